/*
 * Extends HomeFragment and fills in its view fields and listeners through the AndroidAnnotations
 * notifier. onCreate registers this instance with its own OnViewChangedNotifier. onCreateView
 * keeps the root view, and onViewCreated fires the notifier, which calls onViewChanged. That
 * method looks up each field by id with internalFindViewById, attaches click, touch and focus
 * listeners that forward to HomeFragment methods, and finally calls init(). onDestroyView drops
 * the root and every field, and builder() produces instances that carry fragment arguments.
 */
package com.jalnelia.fragemnt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelia.widget.LinedEditText;
import com.jalnelia.widget.RoundProgressBar;
import com.jalnelia.widget.SpringProgressView;
import com.fancycoverflow.FancyCoverFlow;
import com.tongbu121.app.stu.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to this instance; it collects the listener registered during onCreate
     * and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used for id lookups; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one while init_ registers, then the
        // previous one is restored, so registration lands here without disturbing an outer
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists, so lookups in onViewChanged come back null and
        // their listeners are skipped.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the home_fragment layout is inflated here instead.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.home_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared along with the root so that the fragment keeps no references
        // to the destroyed views.
        layMsg = null;
        vp = null;
        vVOBase = null;
        lvMsg = null;
        tvDate = null;
        et = null;
        lyt_point = null;
        lvSubject = null;
        roundPB = null;
        main_sp = null;
        fancyCoverFlow = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass's onViewCreated, so the root is already set and onViewChanged
        // can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups can be null when the layout lacks the id; each listener below is
        // attached only when its view was found.
        layMsg = hasViews.internalFindViewById(R.id.layMsg);
        vp = ((ViewPager) hasViews.internalFindViewById(R.id.vp));
        vVOBase = hasViews.internalFindViewById(R.id.vVOBase);
        lvMsg = ((ListView) hasViews.internalFindViewById(R.id.lvMsg));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        et = ((LinedEditText) hasViews.internalFindViewById(R.id.et));
        lyt_point = ((ViewGroup) hasViews.internalFindViewById(R.id.lyt_point));
        lvSubject = ((RecyclerView) hasViews.internalFindViewById(R.id.lvSubject));
        roundPB = ((RoundProgressBar) hasViews.internalFindViewById(R.id.roundPB));
        main_sp = ((SpringProgressView) hasViews.internalFindViewById(R.id.main_sp));
        fancyCoverFlow = ((FancyCoverFlow) hasViews.internalFindViewById(R.id.fancyCoverFlow));
        // These views are needed only to attach listeners, so they are kept in locals rather than
        // fields.
        View view_vBack = hasViews.internalFindViewById(R.id.vBack);
        View view_icon = hasViews.internalFindViewById(R.id.icon);
        View view_vComment = hasViews.internalFindViewById(R.id.vComment);
        View view_vMore = hasViews.internalFindViewById(R.id.vMore);
        View view_lyt_home = hasViews.internalFindViewById(R.id.lyt_home);
        if (view_vBack!= null) {
            view_vBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.vBack();
                }
            }
            );
        }
        if (view_icon!= null) {
            view_icon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.icon();
                }
            }
            );
        }
        // vVOBase uses the field just assigned above, not a local.
        if (vVOBase!= null) {
            vVOBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.vVOBase();
                }
            }
            );
        }
        if (view_vComment!= null) {
            view_vComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.vComment();
                }
            }
            );
        }
        if (view_vMore!= null) {
            view_vMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.vMore();
                }
            }
            );
        }
        if (view_lyt_home!= null) {
            view_lyt_home.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    // The touch result is whatever lyt_home() returns, so that method decides
                    // whether the event is consumed.
                    return HomeFragment_.this.lyt_home();
                }
            }
            );
        }
        if (fancyCoverFlow!= null) {
            fancyCoverFlow.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    return HomeFragment_.this.fancyCoverFlow();
                }
            }
            );
        }
        if (et!= null) {
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean focused) {
                    // et() is called both when the field gains focus and when it loses it, because
                    // the focused flag is ignored.
                    HomeFragment_.this.et();
                }
            }
            );
        }
        // init() runs last, after every field is set and every listener attached.
        init();
    }

    /**
     * build() creates this subclass and hands it the arguments gathered by the builder, so callers
     * get a fully wired fragment typed as HomeFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
