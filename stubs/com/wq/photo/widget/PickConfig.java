// Stand-in for the photo picker library's PickConfig: build() opens the picking screen com.wq.photo.PickActivity
// for request code 10607; the chosen paths come back as the ArrayList<String> extra "data".
package com.wq.photo.widget;

import android.app.Activity;
import android.content.Intent;

import com.wq.photo.PickActivity;
import com.yalantis.ucrop.UCrop;

public class PickConfig {

    public static final int MODE_SINGLE_PICK = 1;
    public static final int PICK_REQUEST_CODE = 10607;

    private PickConfig() {
    }

    public static class Builder {

        private final Activity activity;
        private final Intent intent;
        private int maxPickSize = 1;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, PickActivity.class);
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        /** The stand-in lists files only: it has no camera row. */
        public Builder isneedcamera(boolean needCamera) {
            return this;
        }

        /** The stand-in shows a one-column list, not a grid. */
        public Builder spanCount(int spanCount) {
            return this;
        }

        public Builder actionBarcolor(int color) {
            intent.putExtra(PickActivity.EXTRA_BAR_COLOR, color);
            return this;
        }

        public Builder statusBarcolor(int color) {
            intent.putExtra(PickActivity.EXTRA_STATUS_BAR_COLOR, color);
            return this;
        }

        /** The stand-in hands back the picked files uncropped. */
        public Builder isneedcrop(boolean needCrop) {
            return this;
        }

        public Builder setUropOptions(UCrop.Options options) {
            return this;
        }

        public Builder isSqureCrop(boolean squareCrop) {
            return this;
        }

        /** In MODE_SINGLE_PICK one picture is picked, whatever maxPickSize says. */
        public Builder pickMode(int mode) {
            if (mode == MODE_SINGLE_PICK) maxPickSize = 1;
            return this;
        }

        public PickConfig build() {
            intent.putExtra(PickActivity.EXTRA_MAX_PICK_SIZE, maxPickSize);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
            return new PickConfig();
        }
    }
}
