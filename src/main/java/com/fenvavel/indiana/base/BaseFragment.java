/*
 * Base for fragments hosted by a BaseActivity. On attach it keeps the host as mActivity. On create
 * it builds a toast on the application context and registers with IndianaData as an observer,
 * removed again in onDestroy. Request results reach bHandler, which dismisses the host's loading
 * dialog and hands each message to the onPostHandle hook. Subclasses must implement onBackPressed,
 * and startActivity goes through the host so its slide transition applies.
 */
package com.fenvavel.indiana.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.myview.supertoasts.SuperToast;
import com.fenvavel.indiana.utils.L;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment extends Fragment implements Observer {

    protected SuperToast bSuperToast;

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mActivity = ((BaseActivity) getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes; onAttach hands it each new
        // host, and the toast holds the application, not the first host.
        setRetainInstance(true);

        bSuperToast = new SuperToast(getActivity().getApplicationContext());
        bSuperToast.setAnimations(SuperToast.Animations.POPUP);
        bSuperToast.setDuration(100);
        bSuperToast.setIcon(R.drawable.icon_dark_info, SuperToast.IconPosition.LEFT);

        IndianaData.getInstance().

                addObserver(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unlike the activity handler, this has no progress branch, so arg2 == 100 goes to
     * onPostHandle. A reply that arrives once the fragment has left its host is dropped.
     */
    protected Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            L.v("receive msg.what = " + msg.what + " msg.arg2 = " + msg.arg2 + " msg.obj = " + msg.obj);
            L.e("simpleName:" + getActivity().getClass().getSimpleName());
            // The dialog belongs to the host activity, so dismissing it here also closes a dialog
            // the host itself opened.
            if (((BaseActivity) getActivity()).loadingDialog.isShowing()) {
                ((BaseActivity) getActivity()).loadingDialog.dismiss();
            }
            // Same order as the activity: arg2 99 is checked before what 404, so a message
            // carrying both is not reported as an error.
            if (msg.arg2 == 99) {
                onPostHandle(msg.what, msg.obj, false, 0, null, null);
            } else if (msg.what == 404) {
                onPostHandle(msg.what, msg.obj, true, 0, null, null);
            } else if (msg.obj != null) {
                onPostHandle(msg.what, msg.obj, false, 0, null, null);
            } else {
                onPostHandle(msg.what, msg.obj, false, 0, null, null);
            }
        }

    };

    /**
     * Empty by default; subclasses override it to handle results from bHandler.
     */
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {

    }

    public abstract boolean onBackPressed();

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * 回刷新UI
     */
    public void refreshUI() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with addObserver in onCreate, or IndianaData keeps notifying a
        // destroyed fragment.
        IndianaData.getInstance().

                deleteObserver(this); // 注销观察者

    }

    @Override
    public void startActivity(Intent intent) {
        // Delegating to the host applies BaseActivity's slide-in transition; getActivity() must
        // not be null when this is called.
        getActivity().startActivity(intent);

    }

}
