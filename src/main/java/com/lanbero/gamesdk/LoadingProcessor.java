package com.lanbero.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

/**
 * Shows a full-screen, semi-transparent overlay with a spinner on the bound activity's decor view.
 * The overlay also swallows all touches underneath it.
 */
public class LoadingProcessor extends BaseCommandProcessor {

    private ICommandProxy mProxy;

    private View mShadeView;

    public LoadingProcessor(Context context) {
        super(context);
    }

    /**
     * Calling this with no overlay showing still reports success. The overlay is removed from the
     * view it was added to, so this also works once the activity is unbound.
     */
    private boolean handleHideLoading() {
        removeShadeView();
        sendCommand("hide_loading", null);
        return true;
    }

    /**
     * A second show without a hide in between replaces the first overlay, so one hide removes it.
     * This requires a bound activity and must run on the UI thread.
     */
    private boolean handleShowLoading() {
        removeShadeView();
        FrameLayout wrapper = new FrameLayout(mContainerAct);
        wrapper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;

            }
        });

        ProgressBar pb = new ProgressBar(mContainerAct);
        pb.setIndeterminate(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        wrapper.addView(pb, lp);

        ViewGroup.LayoutParams lpm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper.setBackgroundColor(Color.argb(200, 0, 0, 0));
        final ViewGroup group = (ViewGroup) mContainerAct.getWindow().getDecorView();
        group.addView(wrapper, lpm);
        mShadeView = wrapper;
        sendCommand("show_loading", null);
        return true;
    }

    /**
     * Removes the overlay from the view it was added to, if one is showing.
     */
    private void removeShadeView() {
        if (mShadeView != null) {
            ((ViewGroup) mShadeView.getParent()).removeView(mShadeView);
            mShadeView = null;
        }
    }

    private void sendCommand(String action, String error) {
        Command cmd = null;
        if (error == null) {
            cmd = CommandUtil.buildSuccess(action);
        } else {
            cmd = CommandUtil.buildError(action, META_CODE_ERROR, error);
        }
        mProxy.sendCommand(cmd);
    }

    @Override
    public void bindActivity(Activity act) {
        mContainerAct = act;
    }


    @Override
    public void unbindActivity() {
        mContainerAct = null;
    }

    @Override
    public boolean digest(Command cmd, ICommandProxy proxy) {
        // The proxy is captured from the incoming command, so sendCommand only works after at
        // least one digest call.
        this.mProxy = proxy;

        switch (cmd.action) {
            case "show_loading":
                return handleShowLoading();

            case "hide_loading":
                return handleHideLoading();
        }
        return false;
    }

    @Override
    public boolean digestRespCmd(Command command, ICommandProxy proxy) {

        return false;
    }

}
