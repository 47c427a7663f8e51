/*
 * Subclass of DynamicFragment, created through builder(), that binds each view field by id, routes
 * clicks, text changes and two broadcasts to the parent's methods, and finally calls init().
 * Binding works through an OnViewChangedNotifier: init_ registers this instance during onCreate,
 * onViewCreated fires the notifier, and onViewChanged does the lookups. The receivers for
 * "pubActivity" and "dynaFrag" live from onCreate to onDestroy, while the view references live
 * from onViewCreated to onDestroyView.
 */
package com.jalnelia.fragemnt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tongbu121.app.stu.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicFragment_ extends DynamicFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, which makes
     * every internal lookup return null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own while init_ registers the
        // listener, then restored, so the registration lands on onViewChangedNotifier_ and not on
        // whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and released in onDestroy before super.onDestroy.
        getActivity().registerReceiver(receiveSendReceiver_, intentFilter1_);
        getActivity().registerReceiver(receiveSoftInputReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class wins; otherwise the fragment's layout is inflated
        // without attaching, since the fragment manager adds it to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_tabhost_dynamic, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are dropped so the fragment does not keep the destroyed view tree while it
        // stays alive, for example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        tvSel = null;
        tvName = null;
        tv_table = null;
        et = null;
        pb = null;
        layET = null;
        rlv = null;
        layError = null;
        layTask = null;
        layPaper = null;
        layNote = null;
        vMove = null;
        ivErrorSel = null;
        ivTaskSel = null;
        ivTaskCommunity = null;
        ivPaperSel = null;
        ivPaperAdd = null;
        ivNoteSel = null;
        vSubject = null;
        vSend = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Everything set here is ready before super.onCreate runs; the filters already exist
        // because field initialisers run before any method.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        intentFilter1_.addAction("pubActivity");
        intentFilter2_.addAction("dynaFrag");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the fields and then runs init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build() creates this subclass with the collected arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; each listener below is set only
        // when its view was found.
        tvSel = (TextView) hasViews.internalFindViewById(R.id.tvSel);
        tvName = (TextView) hasViews.internalFindViewById(R.id.tvName);
        tv_table = (TextView) hasViews.internalFindViewById(R.id.tv_table);
        et = (EditText) hasViews.internalFindViewById(R.id.et);
        pb = hasViews.internalFindViewById(R.id.pb);
        layET = hasViews.internalFindViewById(R.id.layET);
        rlv = (PullToRefreshListView) hasViews.internalFindViewById(R.id.rlv);
        layError = hasViews.internalFindViewById(R.id.layError);
        layTask = hasViews.internalFindViewById(R.id.layTask);
        layPaper = hasViews.internalFindViewById(R.id.layPaper);
        layNote = hasViews.internalFindViewById(R.id.layNote);
        vMove = hasViews.internalFindViewById(R.id.vMove);
        ivErrorSel = (ImageView) hasViews.internalFindViewById(R.id.ivErrorSel);
        ivTaskSel = (ImageView) hasViews.internalFindViewById(R.id.ivTaskSel);
        ivTaskCommunity = (ImageView) hasViews.internalFindViewById(R.id.ivTaskCommunity);
        ivPaperSel = (ImageView) hasViews.internalFindViewById(R.id.ivPaperSel);
        ivPaperAdd = (ImageView) hasViews.internalFindViewById(R.id.ivPaperAdd);
        ivNoteSel = (ImageView) hasViews.internalFindViewById(R.id.ivNoteSel);
        vSubject = (ImageView) hasViews.internalFindViewById(R.id.vSubject);
        vSend = hasViews.internalFindViewById(R.id.vSend);
        // vBack and vUploadImg have no fields here; their clicks go to inherited methods.
        View view_vBack = hasViews.internalFindViewById(R.id.vBack);
        View view_vUploadImg = hasViews.internalFindViewById(R.id.vUploadImg);
        if (view_vBack != null) {
            view_vBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.vBack();
                }
            });
        }
        if (view_vUploadImg != null) {
            view_vUploadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.vUploadImg();
                }
            });
        }
        if (vSend != null) {
            vSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.vSend();
                }
            });
        }
        if (tvSel != null) {
            tvSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.tvSel();
                }
            });
        }
        if (ivTaskCommunity != null) {
            ivTaskCommunity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.ivTaskCommunity();
                }
            });
        }
        if (ivErrorSel != null) {
            ivErrorSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.ivErrorSel();
                }
            });
        }
        if (ivTaskSel != null) {
            ivTaskSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.ivTaskSel();
                }
            });
        }
        if (ivPaperAdd != null) {
            ivPaperAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.ivPaperAdd();
                }
            });
        }
        if (ivPaperSel != null) {
            ivPaperSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.ivPaperSel();
                }
            });
        }
        if (ivNoteSel != null) {
            ivNoteSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.ivNoteSel();
                }
            });
        }
        if (vSubject != null) {
            vSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFragment_.this.vSubject();
                }
            });
        }
        // et is looked up again as a TextView; each text change calls et(s), which toggles the
        // send button.
        TextView view = (TextView) hasViews.internalFindViewById(R.id.et);
        if (view != null) {
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    DynamicFragment_.this.et(s);
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });
        }
        // init() runs last because it reads the views bound above, such as tvName, rlv, vMove and
        // pb.
        init();
    }

    @Override
    public void onDestroy() {
        // These receivers go away before super.onDestroy, which in turn unregisters the adapter's
        // "refreshComment" receiver.
        getActivity().unregisterReceiver(receiveSendReceiver_);
        getActivity().unregisterReceiver(receiveSoftInputReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DynamicFragment> {

        @Override
        public DynamicFragment build() {
            DynamicFragment_ fragment_ = new DynamicFragment_();
            // args holds what the builder collected; setting it before returning makes it
            // available through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receiveSendReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; any "pubActivity" broadcast triggers a clearing
            // reload.
            DynamicFragment_.this.receiveSend();
        }
    };

    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver receiveSoftInputReceiver_ = new BroadcastReceiver() {

        public static final String POSITION_EXTRA = "position";

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without extras gets an empty Bundle, so getInt falls back to 0 and picks
            // the first row when the list is non-empty; receiveSoftInput then range-checks the
            // value.
            Bundle bundle_ = ((intent.getExtras() != null)?intent.getExtras():new Bundle());
            int position = bundle_.getInt(POSITION_EXTRA);
            DynamicFragment_.this.receiveSoftInput(position);
        }
    };
}
