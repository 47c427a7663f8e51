/*
 * Full-screen image viewer. A ViewPager shows MatrixImageViews loaded by Glide, taking either
 * every url in urlArr or the single url, and opens at index position.
 */
package com.jalnelia.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jalnelia.widget.MatrixImageView;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 全屏看图：一张 url，或 urlArr 从 position 开始左右翻页
 */
@EActivity(R.layout.lay_image)
public class ImageActivity extends BaseActivity {
    @Extra
    String url;
    @Extra
    String[] urlArr;
    @Extra
    int position;
    @ViewById
    ViewPager vpImages;

    @Override
    protected void init() {
        // urlArr wins when both extras are given. With neither, the array holds one null entry, so
        // there is still one page.
        final String[] urls = urlArr != null ? urlArr : new String[]{url};
        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                // Each page gets a new view, and destroyItem removes it, so pages are never
                // reused.
                MatrixImageView iv = new MatrixImageView(aty);
                Glide.with(aty).load(urls[i]).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        // position stays 0 when the extra is missing; it should be a valid index into urls.
        vpImages.setCurrentItem(position);
    }
}
