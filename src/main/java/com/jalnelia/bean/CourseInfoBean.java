/*
 * Holds one course entry as public mutable fields, each also reachable through a getter and setter
 * pair. The full constructor fills all seven fields, and the empty constructor leaves them at
 * their defaults for later setting.
 */
package com.jalnelia.bean;

public class CourseInfoBean {
	public int planEnd;
	public int minutes;
	public String status;
	public String subject;
	public int dayofweek;
	public Long date;
	public int planBegin;
	/**
	 * Leaves planEnd, minutes, dayofweek and planBegin at 0 and status, subject and date null, so
	 * getDate() returns null until setDate or the full constructor runs.
	 */
	public CourseInfoBean(){};
	/**
	 * Arguments follow field declaration order, planEnd first and planBegin last; swapping those
	 * two ints still compiles.
	 */
	public CourseInfoBean(int planEnd, int minutes, String status,
			String subject, int dayofweek, Long date, int planBegin) {
		super();
		this.planEnd = planEnd;
		this.minutes = minutes;
		this.status = status;
		this.subject = subject;
		this.dayofweek = dayofweek;
		this.date = date;
		this.planBegin = planBegin;
	}
	public int getPlanEnd() {
		return planEnd;
	}
	public void setPlanEnd(int planEnd) {
		this.planEnd = planEnd;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public int getDayofweek() {
		return dayofweek;
	}
	public void setDayofweek(int dayofweek) {
		this.dayofweek = dayofweek;
	}
	/**
	 * Returns a boxed Long that may be null; unboxing it into a primitive long then throws
	 * NullPointerException.
	 */
	public Long getDate() {
		return date;
	}
	public void setDate(Long date) {
		this.date = date;
	}
	public int getPlanBegin() {
		return planBegin;
	}
	public void setPlanBegin(int planBegin) {
		this.planBegin = planBegin;
	}
}
