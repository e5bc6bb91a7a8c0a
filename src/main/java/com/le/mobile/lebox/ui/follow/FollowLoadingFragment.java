/*
 * Base fragment that owns a modal loading dialog and treats the host activity as a
 * RefreshListener. The dialog is built in onCreateView, shown or hidden by subclasses, and
 * cancelled whenever the fragment pauses. The host must implement RefreshListener, because
 * onAttach casts it.
 */
package com.le.mobile.lebox.ui.follow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.view.MessageDialog;

/**
 *   加载进度对话框的公共基类，负责进度对话框的显示与隐藏，
 *   并把刷新请求转交给所在的 Activity。
 * **/
public class FollowLoadingFragment extends Fragment {

    public Context context;

    public MessageDialog loadingDialog;

    public RefreshListener refreshListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = AppContext.getApplication();
        // Built from the activity here, so the dialog exists only once this onCreateView has run.
        loadingDialog = new MessageDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Shows the dialog when it is hidden and cancels it otherwise; any exception, including a null
     * dialog, is printed and swallowed.
     */
    public void toggleLoading() {
        try {
            if (loadingDialog.isShowing() == false) {
                loadingDialog.show();
                return;
            }
            loadingDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null-checked, so it can be called before the dialog exists.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels a showing dialog so it is not left over a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface RefreshListener {
        void refreshPage(int position);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // Throws ClassCastException if the activity does not implement RefreshListener.
            refreshListener = (RefreshListener) activity;
        }
    }


}
