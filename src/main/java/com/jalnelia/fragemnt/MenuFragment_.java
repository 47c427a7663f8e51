/*
 * Subclass of MenuFragment that finds the menu layout's views and attaches their click handlers
 * through the AndroidAnnotations view-notification interfaces. In onCreate it registers itself as
 * a listener on its own OnViewChangedNotifier, and onCreateView keeps the root view in
 * contentView_. onViewCreated then fires that notifier, whose callback onViewChanged looks up the
 * views by id, stores four of them in inherited fields, wires the listeners and finally calls
 * init(). onDestroyView drops the root and those fields, so lookups return null until the next
 * view is created.
 */
package com.jalnelia.fragemnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tongbu121.app.stu.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFragment_
    extends MenuFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy. It is set in onCreateView, cleared in onDestroyView, and
     * is the only place internalFindViewById searches.
     */
    private View contentView_;
    /**
     * Per-instance notifier that receives the registration made in init_ and is fired once for
     * each created view in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Creates fragments with arguments; FragmentBuilder_.build returns this subclass, so the view
     * binding in this class takes effect.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root, before onCreateView or after onDestroyView, every lookup yields null, and
        // onViewChanged then skips all listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current. This
        // instance's notifier is swapped in first and the previous one restored afterwards, so the
        // registration never lands in another fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the listener is already registered when the
        // superclass's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority, and lay_menu is inflated only when it
        // returns null. attachToRoot is false because the fragment manager adds the returned view
        // to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lay_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the root and the bound fields after super lets the old hierarchy be released;
        // they are bound again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        tvName = null;
        vLearning = null;
        vLearningAll = null;
        vUploadImg = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when contentView_ is already set, so onViewChanged can
        // find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MenuFragment>
    {


        @Override
        public MenuFragment build() {
            // Builds this subclass rather than MenuFragment so the lifecycle overrides here run;
            // args holds whatever the builder collected.
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // vLearning and vUploadImg are stored in fields and also get click listeners. vLearningAll
        // is stored without a listener, and the remaining views are kept only as locals that
        // receive listeners.
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        vLearning = ((TextView) hasViews.internalFindViewById(R.id.vLearning));
        vLearningAll = hasViews.internalFindViewById(R.id.vLearningAll);
        vUploadImg = ((ImageView) hasViews.internalFindViewById(R.id.vUploadImg));
        View view_vBack = hasViews.internalFindViewById(R.id.vBack);
        View view_vCourse = hasViews.internalFindViewById(R.id.vCourse);
        View view_vSummaryClass = hasViews.internalFindViewById(R.id.vSummaryClass);
        View view_vCheck = hasViews.internalFindViewById(R.id.vCheck);
        View view_vQuery = hasViews.internalFindViewById(R.id.vQuery);
        View view_vWrong = hasViews.internalFindViewById(R.id.vWrong);
        View view_vBill = hasViews.internalFindViewById(R.id.vBill);
        View view_vSummaryMonth = hasViews.internalFindViewById(R.id.vSummaryMonth);
        View view_vIndividuation = hasViews.internalFindViewById(R.id.vIndividuation);
        View view_vRanking = hasViews.internalFindViewById(R.id.vRanking);
        View view_vSetting = hasViews.internalFindViewById(R.id.vSetting);
        View view_vLogout = hasViews.internalFindViewById(R.id.vLogout);
        // Each listener is attached only when its view exists in the layout, and each one just
        // calls the method of the same name in MenuFragment.
        if (view_vBack!= null) {
            view_vBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vBack();
                }

            }
            );
        }
        if (vUploadImg!= null) {
            vUploadImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vUploadImg();
                }

            }
            );
        }
        if (view_vCourse!= null) {
            view_vCourse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vCourse();
                }

            }
            );
        }
        if (vLearning!= null) {
            vLearning.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vLearning();
                }

            }
            );
        }
        if (view_vSummaryClass!= null) {
            view_vSummaryClass.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vSummaryClass();
                }

            }
            );
        }
        if (view_vCheck!= null) {
            view_vCheck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vCheck();
                }

            }
            );
        }
        if (view_vQuery!= null) {
            view_vQuery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vQuery();
                }

            }
            );
        }
        if (view_vWrong!= null) {
            view_vWrong.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vWrong();
                }

            }
            );
        }
        if (view_vBill!= null) {
            view_vBill.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vBill();
                }

            }
            );
        }
        if (view_vSummaryMonth!= null) {
            view_vSummaryMonth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vSummaryMonth();
                }

            }
            );
        }
        if (view_vIndividuation!= null) {
            view_vIndividuation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vIndividuation();
                }

            }
            );
        }
        if (view_vRanking!= null) {
            view_vRanking.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vRanking();
                }

            }
            );
        }
        if (view_vSetting!= null) {
            view_vSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vSetting();
                }

            }
            );
        }
        if (view_vLogout!= null) {
            view_vLogout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vLogout();
                }

            }
            );
        }
        // init() comes last so it can rely on the fields and listeners being in place; any field
        // whose id is missing from the layout is null at this point.
        init();
    }

}
