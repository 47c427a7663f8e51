/*
 * Carries one class item (its title, search term, and content as text or image), together with the
 * student's answers and revisions and the teacher's answer and corrections, each with a date
 * string. As a Parcelable, it can travel between components. writeToParcel flattens the fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.jalnelia.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Subject implements Parcelable {
	private String title;
	private String retrievalInfo;//检索词
	private String retrievalDate;//检索日期
	private int dataType; //课堂数据类型：文本，图片
	private String url;
	private String Imageurl;
	private String textContent;//文本内容
	/**
	 * Nullable; a null image is written as flag 0 and is still null after reading.
	 */
	private Bitmap image;
	private String studentAnswerOnClass;
	private String studentAnswerOnClassDate;
	private List<String>studentAnswerAfterClass;
	private String studentAnswerAfterClassDate;
	private List<String>studentRevise;
	private String studentReviseDate;
	private String teacherAnswerOnClass;
	private String teacherAnswerOnClassDate;
	private List<String>teacherCorrect;
	private String teacherCorrectDate;


	/**
	 * Reads fields in exactly the order writeToParcel writes them, including teacher answer before
	 * student answer; adding, removing or reordering a field on one side only makes every later
	 * read take the wrong value.
	 */
	public Subject(Parcel in) {
		setTitle(in.readString());
		setRetrievalInfo(in.readString());
		setRetrievalDate(in.readString());
		setDataType(in.readInt());
		setUrl(in.readString());
		setImageurl(in.readString());
		setTextContent(in.readString());
		// 图片只在写入标记不为0时存在
		if (in.readInt() != 0) {
			setImage(Bitmap.CREATOR.createFromParcel(in));
		}
		setTeacherAnswerOnClass(in.readString());
		setTeacherAnswerOnClassDate(in.readString());
		setStudentAnswerOnClass(in.readString());
		setStudentAnswerOnClassDate(in.readString());
		// A list written as null comes back as null here, not as an empty list.
		setStudentAnswerAfterClass(in.createStringArrayList());
		setStudentAnswerAfterClassDate(in.readString());
		setTeacherCorrect(in.createStringArrayList());
		setTeacherCorrectDate(in.readString());
		setStudentRevise(in.createStringArrayList());
		setStudentReviseDate(in.readString());
	}

	/**
	 * Leaves every field null and dataType 0 until setters are called.
	 */
	public Subject() {

	}

	@Override
	public int describeContents() {
		// 0 says the flattened data carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTitle());
		dest.writeString(getRetrievalInfo());
		dest.writeString(getRetrievalDate());
		dest.writeInt(getDataType());
		dest.writeString(getUrl());
		dest.writeString(getImageurl());
		dest.writeString(getTextContent());
		// Writes 1 or 0 ahead of the image so the reader knows whether Bitmap data follows;
		// without the flag, a null image could not be told apart from pixel data.
		dest.writeInt(image != null ? 1 : 0);
		if (image != null) {
			// The Bitmap is written into the parcel itself, so the parcel grows with the image's
			// pixel count.
			image.writeToParcel(dest,0);
		}
		dest.writeString(getTeacherAnswerOnClass());
		dest.writeString(getTeacherAnswerOnClassDate());
		dest.writeString(getStudentAnswerOnClass());
		dest.writeString(getStudentAnswerOnClassDate());
		// writeStringList accepts null lists and marks them so that createStringArrayList returns
		// null.
		dest.writeStringList(getStudentAnswerAfterClass());
		dest.writeString(getStudentAnswerAfterClassDate());
		dest.writeStringList(getTeacherCorrect());
		dest.writeString(getTeacherCorrectDate());
		dest.writeStringList(getStudentRevise());
		dest.writeString(getStudentReviseDate());
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild a Subject from a Parcel.
	 */
	public static final Parcelable.Creator<Subject> CREATOR = new Parcelable.Creator<Subject>() {
		@Override
		public Subject createFromParcel(Parcel source) {
			return new Subject(source);
		}

		@Override
		public Subject[] newArray(int size) {
			// Returns an array of nulls for the system to fill.
			return new Subject[size];
		}
	};


	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getImageurl() {
		return Imageurl;
	}

	public void setImageurl(String imageurl) {
		Imageurl = imageurl;
	}

	public String getRetrievalDate() {
		return retrievalDate;
	}

	public void setRetrievalDate(String retrievalDate) {
		this.retrievalDate = retrievalDate;
	}

	public String getRetrievalInfo() {
		return retrievalInfo;
	}

	public void setRetrievalInfo(String retrievalInfo) {
		this.retrievalInfo = retrievalInfo;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	     //课后答案
	public List<String> getStudentAnswerAfterClass() {
		// Returns the stored list itself, not a copy, so a caller's changes show up in this
		// Subject and in the next writeToParcel.
		return studentAnswerAfterClass;
	}

	public void setStudentAnswerAfterClass(List<String> studentAnswerAfterClass) {
		this.studentAnswerAfterClass = studentAnswerAfterClass;
	}

	public String getStudentAnswerAfterClassDate() {
		return studentAnswerAfterClassDate;
	}

	public void setStudentAnswerAfterClassDate(String studentAnswerAfterClassDate) {
		this.studentAnswerAfterClassDate = studentAnswerAfterClassDate;
	}

	public String getStudentAnswerOnClass() {
		return studentAnswerOnClass;
	}

	public void setStudentAnswerOnClass(String studentAnswerOnClass) {
		this.studentAnswerOnClass = studentAnswerOnClass;
	}

	public String getStudentAnswerOnClassDate() {
		return studentAnswerOnClassDate;
	}

	public void setStudentAnswerOnClassDate(String studentAnswerOnClassDate) {
		this.studentAnswerOnClassDate = studentAnswerOnClassDate;
	}

	public String getTeacherAnswerOnClass() {
		return teacherAnswerOnClass;
	}

	public void setTeacherAnswerOnClass(String teacherAnswerOnClass) {
		this.teacherAnswerOnClass = teacherAnswerOnClass;
	}

	public String getTeacherAnswerOnClassDate() {
		return teacherAnswerOnClassDate;
	}

	public void setTeacherAnswerOnClassDate(String teacherAnswerOnClassDate) {
		this.teacherAnswerOnClassDate = teacherAnswerOnClassDate;
	}

	public List<String> getStudentRevise() {
		return studentRevise;
	}

	public void setStudentRevise(List<String> studentRevise) {
		this.studentRevise = studentRevise;
	}

	public String getStudentReviseDate() {
		return studentReviseDate;
	}

	public void setStudentReviseDate(String studentReviseDate) {
		this.studentReviseDate = studentReviseDate;
	}

	public List<String> getTeacherCorrect() {
		// Like the other list getters, this hands out the live list.
		return teacherCorrect;
	}

	public void setTeacherCorrect(List<String> teacherCorrect) {
		this.teacherCorrect = teacherCorrect;
	}

	public String getTeacherCorrectDate() {
		return teacherCorrectDate;
	}

	public void setTeacherCorrectDate(String teacherCorrectDate) {
		this.teacherCorrectDate = teacherCorrectDate;
	}
}
