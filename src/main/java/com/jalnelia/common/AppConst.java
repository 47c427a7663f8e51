/*
 * Integer codes 1 to 4 that tag subject data as HTML, audio, text or image.
 */
package com.jalnelia.common;

public class AppConst {
	public final static int SubjectDataType_HTML = 1;
	public final static int SubjectDataType_Audio = 2;
	public final static int SubjectDataType_Text = 3;
	public final static int SubjectDataType_Image = 4;
}
