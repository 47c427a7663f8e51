/*
 * Wraps a list of CourseInfoBean in the single field tongbu, storing the caller's list reference
 * as given.
 */
package com.jalnelia.bean;

import java.util.List;

public class CourseTongBu
{
	public CourseTongBu(List<CourseInfoBean> tongbu){
		this.tongbu = tongbu;
	}
	public CourseTongBu(){};
	public List<CourseInfoBean> tongbu;

	public List<CourseInfoBean> getTongbu()
	{
		return tongbu;
	}

	public void setTongbu(List<CourseInfoBean> tongbu)
	{
		this.tongbu = tongbu;
	}

}
