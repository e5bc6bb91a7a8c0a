/*
 * Gives video-cache fragments a shared loading dialog, built in onCreateView, that touches outside
 * it cannot dismiss. showLoading paints the host's root layout white before showing the dialog,
 * and hideLoading paints it black again after cancelling. This happens only when the host is a
 * StorageAllMainActivity or a VideoCacheMainActivity. onPause hides a dialog that is still
 * showing, so the black background is also restored on pause. getBatchActivity hands subclasses
 * their host as a BaseBatchDelActivity.
 */
package com.le.mobile.lebox.ui.video_cache;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.storage.StorageAllMainActivity;
import com.le.mobile.lebox.view.MessageDialog;

public abstract class BaseVideoCacheFragment extends Fragment {

    public Context context;
    public MessageDialog loadingDialog;

    private static final String TAG = BaseVideoCacheFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This is the application context, not the hosting activity, so it stays usable after the
        // fragment detaches.
        context = AppContext.getApplication();
        // The dialog is tied to the activity attached at view creation.
        loadingDialog = new MessageDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    public void showLoading() {
        try {
            // An already showing dialog is left alone, so the background change and show happen
            // once per showing.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                if (getActivity() instanceof StorageAllMainActivity) {
                    getActivity().findViewById(R.id.lebox_storage_main_ll).setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                if (getActivity() instanceof VideoCacheMainActivity) {
                    getActivity().findViewById(R.id.lebox_video_cache_ll).setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            if (loadingDialog != null) {
                // The background is reset only when a showing dialog was actually cancelled.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                    if (getActivity() instanceof StorageAllMainActivity) {
                        getActivity().findViewById(R.id.lebox_storage_main_ll).setBackgroundColor(Color.parseColor("#000000"));
                    }
                    if (getActivity() instanceof VideoCacheMainActivity) {
                        getActivity().findViewById(R.id.lebox_video_cache_ll).setBackgroundColor(Color.parseColor("#000000"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            if(loadingDialog.isShowing()){
                hideLoading();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public BaseBatchDelActivity getBatchActivity() {
        // A detached fragment falls back to the static instance; otherwise the host is cast, which
        // throws ClassCastException if it is not a BaseBatchDelActivity.
        return getActivity() == null ? BaseBatchDelActivity.getInstance() : (BaseBatchDelActivity) getActivity();
    }
}
