/*
 * Delays a fragment's data load until its view is created and it is visible to the user, then
 * calls lazyLoad once. onViewCreated runs init and marks the view ready, and setUserVisibleHint
 * tracks visibility. Both paths call isCanLoadData, which loads only when both flags are set and
 * then clears them.
 */
package com.evrabex.ysy_android.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 解决数据预加载问题
 */
public abstract class LazyLoadFragment extends BaseFragment {
    protected View rootView;
    private boolean isInitView = false;
    private boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so a later onCreateView returns the same view instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(setContentView(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before isInitView is set, so views are ready before any lazyLoad.
        init();
        isInitView = true;
        isCanLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }

    }

    // 视图已初始化且对用户可见时才加载数据，只加载一次
    private void isCanLoadData() {
        if (isInitView && isVisible) {
            lazyLoad();
            // Clearing both flags means a visibility change alone cannot reload; a reload needs
            // onViewCreated to run again while the fragment becomes visible.
            isInitView = false;
            isVisible = false;
        }

    }

    protected abstract int setContentView();


    protected abstract void init();


    protected abstract void lazyLoad();
}
