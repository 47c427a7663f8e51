package com.jalnelia.fragemnt;

import android.media.AudioManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EFragment
public class SettingFragment extends PreferenceFragment {

	@SystemService
	AudioManager audioManager;
	@StringRes
	String spVoice;


	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.lay_setting);

		// The preference key is the spVoice string resource. The cast requires that key to be a
		// SwitchPreference in R.xml.lay_setting.
		SwitchPreference boxVoice = (SwitchPreference) findPreference(spVoice);
		boxVoice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object nweValue) {
				boolean on = (Boolean) nweValue;


				// On leaves MODE_IN_CALL and sends audio to the speakerphone. Off routes it to the
				// earpiece by entering MODE_IN_CALL. Returning true lets the preference store the new value.
				if (on) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setSpeakerphoneOn(on);
				} else {
					audioManager.setSpeakerphoneOn(false);//关闭扬声器
					//把声音设定成Earpiece（听筒）出来，设定为正在通话中
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				}

				return true;
			}
		});

	}

}
