/*
 * Shared constants: a database-save switch, a timeout of 20*1000 (20000), a page size of 15 and
 * the UTF-8 charset name.
 */
package com.jalnelia.constants;

/** 
 * 类别:基本常量
 */
public class Constants {

	/* 是否存入数据库 */
	public static final boolean ISSAVEDB = true;
	
	/*超时时间*/
	public static final int TIME_OUT = 20*1000;
	
	public static final int PAGE_NUM = 15;
	
	/*指定字符集*/
	public static final String CHARSET = "UTF-8";
}
