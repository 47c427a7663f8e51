/*
 * Looks up a subject name by serializing Cache.subjects to JSON with Gson and reading the key
 * equal to id.
 */
package com.jalnelia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelia.misc.Cache;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectUtils {
	/**
	 * 返回科目id对应的名字
	 */
	public static String getSubjectNameById(Context context, String id) {
		String subjectNames = null;

		try {
			String subjects = new Gson().toJson(Cache.subjects);

			if (!TextUtils.isEmpty(subjects) && !TextUtils.isEmpty(id)) {
				JSONObject subjectsJSONObject = new JSONObject(subjects);
				// Returns null for an empty id or empty JSON; optString gives "" for a key that is
				// absent.
				if (subjectsJSONObject != null && subjectsJSONObject.length() != 0)
					subjectNames = subjectsJSONObject.optString(id);
			}
		} catch (JSONException e) {

		}

		return subjectNames;
	}
}
