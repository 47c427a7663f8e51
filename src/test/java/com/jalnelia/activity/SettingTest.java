package com.jalnelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void voiceSwitchRoutesSound() {
        SettingActivity aty = Robolectric.setupActivity(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment f = (PreferenceFragment) aty.getFragmentManager().findFragmentById(android.R.id.content);
        ListView lv = f.getView().findViewById(android.R.id.list);
        AudioManager am = (AudioManager) aty.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(true);
        lv.performItemClick(null, 0, 0);
        assertFalse(am.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
        lv.performItemClick(null, 0, 0);
        assertTrue(am.isSpeakerphoneOn());
    }
}
