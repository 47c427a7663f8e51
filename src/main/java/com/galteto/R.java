package com.galteto;

public final class R {
    public static final class attr {
        public static final int layoutManager=0x7f01010c;
        public static final int reverseLayout=0x7f01010e;
        public static final int spanCount=0x7f01010d;
        public static final int stackFromEnd=0x7f01010f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020126;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f08006d;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f08006e;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f08006f;
    }
    public static final class id {
        public static final int action_settings=0x7f0d01ff;
        public static final int item_touch_helper_previous_elevation=0x7f0d0007;
    }
    public static final class menu {
        public static final int main=0x7f0f0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070154;
        public static final int app_name=0x7f070156;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09000c;
        public static final int AppTheme=0x7f09009b;
    }
    public static final class styleable {
        public static final int[] RecyclerView={
                0x010100c4, 0x010100f1, 0x7f01010c, 0x7f01010d,
                0x7f01010e, 0x7f01010f
        };
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_reverseLayout=4;
        public static final int RecyclerView_spanCount=3;
        public static final int RecyclerView_stackFromEnd=5;
    }
}
