package com.jalnelia.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnelia.activity.CommunityActivity;
import com.tongbu121.app.stu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Test
    public void listShowsPostsWithPicturesAndRepliesAndBackCloses() {
        CommunityActivity aty = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = ((PullToRefreshListView) aty.findViewById(R.id.rlv)).getRefreshableView();
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("人生在世，各司其职，你负责貌美如花，我负责赚钱养家庸人自扰~", ((TextView) row.findViewById(R.id.tvComment)).getText().toString());
        ListView replies = row.findViewById(R.id.lv);
        assertTrue(((GridView) row.findViewById(R.id.gv)).getAdapter().getCount() > 0);
        assertEquals("李妮 回复 小叮当: 对呀",
                ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString());
        aty.findViewById(R.id.img_back).performClick();
        assertTrue(aty.isFinishing());
    }
}
