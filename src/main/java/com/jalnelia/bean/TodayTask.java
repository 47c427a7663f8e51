/*
 * Empty class with no fields or methods.
 */
package com.jalnelia.bean;

public class TodayTask {
}
