/*
 * Checks the order in which RDBaseActivity, RDBaseFragment and RDBaseDialogFragment call their
 * template hooks, and how RDPresenterImpl builds and drops its model. The hook subclasses append
 * their names to the static RDTestSupport.calls, which is cleared before each test and compared
 * with an expected list. rd_float_ball_menu is the layout used because it contains iv_logo, whose
 * presence shows whether a layout was inflated.
 */
package org.garvario.rdp.core.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.garvario.rdp.RDTestSupport;
import org.garvario.rdp.core.R;
import org.garvario.rdp.core.base.mvp.IRDModel;
import org.garvario.rdp.core.base.mvp.IRDView;
import org.garvario.rdp.core.base.mvp.RDBaseModelImpl;
import org.garvario.rdp.core.base.mvp.RDPresenterImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Hook order of the base activity, fragment and dialog fragment; presenter attach and detach. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RDTestSupport.App.class)
public class RDBaseScreensTest {

    /**
     * Expected order for both fragment types. The activity's list differs: it has getIntent
     * instead of attachViewMvpView.
     */
    private static final List<String> HOOKS = Arrays.asList("initMvp", "attachViewMvpView", "initContentViews", "initData", "initListener");

    public static class HookFragment extends RDBaseFragment {
        /**
         * The view passed to initContentViews, kept to check it is the fragment's root view.
         */
        View contentView;

        @Override
        protected void initMvp(Bundle savedInstanceState) {
            RDTestSupport.calls.add("initMvp");
        }

        @Override
        protected void attachViewMvpView(Bundle savedInstanceState) {
            RDTestSupport.calls.add("attachViewMvpView");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.rd_float_ball_menu;
        }

        @Override
        protected void initContentViews(View contentView, Bundle savedInstanceState) {
            this.contentView = contentView;
            RDTestSupport.calls.add("initContentViews");
        }

        @Override
        protected void initData() {
            RDTestSupport.calls.add("initData");
        }

        @Override
        protected void initListener() {
            RDTestSupport.calls.add("initListener");
        }
    }

    public static class HookDialogFragment extends RDBaseDialogFragment {
        /**
         * The dialog passed to configDialog, kept to check it is the fragment's own dialog.
         */
        Dialog configured;

        @Override
        protected void initMvp(Bundle savedInstanceState) {
            RDTestSupport.calls.add("initMvp");
        }

        @Override
        protected void attachViewMvpView(Bundle savedInstanceState) {
            RDTestSupport.calls.add("attachViewMvpView");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.rd_float_ball_menu;
        }

        @Override
        protected void configDialog(Dialog dialog) {
            configured = dialog;
            RDTestSupport.calls.add("configDialog");
        }

        @Override
        protected void initContentViews(View contentView, Bundle savedInstanceState) {
            RDTestSupport.calls.add("initContentViews");
        }

        @Override
        protected void initData() {
            RDTestSupport.calls.add("initData");
        }

        @Override
        protected void initListener() {
            RDTestSupport.calls.add("initListener");
        }
    }

    /**
     * Minimal model; addDisposable, used below, comes from RDBaseModelImpl.
     */
    static class Model extends RDBaseModelImpl implements IRDModel {
    }

    /**
     * attachView obtains its model through createModel.
     */
    static class Presenter extends RDPresenterImpl<IRDView, Model> {
        @Override
        protected Model createModel() {
            return new Model();
        }
    }

    @Before
    public void clearCalls() {
        RDTestSupport.calls.clear();
    }

    @Test
    public void activityRunsHooksInOrderAndLayoutZeroSkipsLayout() {
        RDTestSupport.HookActivity.layoutId = R.layout.rd_float_ball_menu;
        RDTestSupport.HookActivity activity = Robolectric.buildActivity(RDTestSupport.HookActivity.class).create().get();
        // With a layout, getIntent runs first and the rest follow in the order initMvp,
        // initContentViews, initData, initListener.
        assertEquals(Arrays.asList("getIntent", "initMvp", "initContentViews", "initData", "initListener"), RDTestSupport.calls);
        assertNotNull(activity.findViewById(R.id.iv_logo));

        RDTestSupport.calls.clear();
        RDTestSupport.HookActivity.layoutId = 0;
        activity = Robolectric.buildActivity(RDTestSupport.HookActivity.class).create().get();
        // With a layout id of 0, the getIntent hook is not called and no layout is inflated, while
        // the other four hooks keep their order.
        assertEquals(Arrays.asList("initMvp", "initContentViews", "initData", "initListener"), RDTestSupport.calls);
        assertNull(activity.findViewById(R.id.iv_logo));
    }

    @Test
    public void fragmentsRunHooksInOrder() {
        RDTestSupport.HookActivity.layoutId = 0;
        // setup() brings the host to resumed so fragment transactions can commit; layout 0 leaves
        // android.R.id.content empty for the fragment.
        FragmentActivity activity = Robolectric.buildActivity(RDTestSupport.HookActivity.class).setup().get();
        // Drops the host's own hooks so only the fragment's remain.
        RDTestSupport.calls.clear();
        HookFragment fragment = new HookFragment();
        // commitNow runs the fragment's lifecycle before returning, so calls is complete on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(HOOKS, RDTestSupport.calls);
        assertSame(fragment.getView(), fragment.contentView);
        // mActivity is set to the host activity.
        assertSame(activity, fragment.mActivity);

        RDTestSupport.calls.clear();
        HookDialogFragment dialogFragment = new HookDialogFragment();
        // showNow also runs synchronously, creating and showing the dialog before it returns.
        dialogFragment.showNow(activity.getSupportFragmentManager(), "dialog");
        // configDialog is expected at index 1, right after initMvp; once it is removed, the
        // remaining list equals HOOKS, e.g. [initMvp, configDialog, attachViewMvpView, ...]
        // becomes HOOKS.
        assertEquals("configDialog", RDTestSupport.calls.remove(1));
        assertEquals(HOOKS, RDTestSupport.calls);
        assertSame(dialogFragment.getDialog(), dialogFragment.configured);
        assertTrue(dialogFragment.getDialog().isShowing());
    }

    @Test
    public void presenterBuildsModelOnAttachAndClearsItOnDetach() {
        RDTestSupport.HookActivity.layoutId = 0;
        final RDTestSupport.HookActivity activity = Robolectric.buildActivity(RDTestSupport.HookActivity.class).create().get();
        // Stub view whose only real part is the context; getLifecycle returns null and the HUD
        // methods do nothing.
        IRDView view = new IRDView() {
            public android.content.Context getContext() {
                return activity;
            }

            public void showProgressHUD() {
            }

            public void hideProgressHUD() {
            }

            public android.arch.lifecycle.Lifecycle getLifecycle() {
                return null;
            }
        };
        Presenter presenter = new Presenter();
        // The first attach creates the model through createModel.
        presenter.attachView(view);
        Model model = presenter.getModel();
        assertNotNull(model);
        // The presenter's context is the one the view returns.
        assertSame(activity, presenter.getContext());
        // A second attach keeps the existing model rather than making a new one.
        presenter.attachView(view);
        assertSame(model, presenter.getModel());

        Disposable disposable = Disposables.empty();
        model.addDisposable(disposable);
        // Detaching disposes what the model collected and sets the model to null.
        presenter.detachView();
        assertTrue(disposable.isDisposed());
        assertNull(presenter.getModel());
    }
}
