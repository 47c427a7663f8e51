/*
 * Groups a subject name and slogan with arrays of MessageItem and VOTaskItem and one ScoreItem.
 * All five fields are private and stay null until their setters run.
 */
package com.jalnelia.bean;

public class SubjectItem {

	private String subject;

	private String slogan;

	private MessageItem[] messages;

	private VOTaskItem[] tasks;

	private ScoreItem score;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public MessageItem[] getMessages() {
		return messages;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show through
	 * getMessages.
	 */
	public void setMessages(MessageItem[] messages) {
		this.messages = messages;
	}

	public VOTaskItem[] getTasks() {
		return tasks;
	}

	public void setTasks(VOTaskItem[] tasks) {
		this.tasks = tasks;
	}

	public ScoreItem getScore() {
		return score;
	}

	public void setScore(ScoreItem score) {
		this.score = score;
	}
}
