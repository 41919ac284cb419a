/*
 * Base fragment offering the same no-data and progress helpers as BaseActivity. It looks the views
 * up by fixed id in the fragment's root view and only logs when they are missing.
 */
package com.evrabex.ysy_android.lib.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evrabex.ysy_android.lib.R;

public class BaseFragment extends Fragment {
	private LinearLayout mProgressContainer;

	public void setNoDataView(boolean isShow) {
		// getView() is null before onCreateView or after the view is destroyed, so call this only
		// while the view exists.
		View noDataImage = getView().findViewById(R.id.no_data_layout);
		if (noDataImage == null) {
			Log.i("BaseFragment", "缺少no_data_layout");
			return;
		}
		if (isShow) {
			noDataImage.setVisibility(View.VISIBLE);
		} else {
			noDataImage.setVisibility(View.GONE);
		}
	}

	public void setProgressShown(boolean show) {

		// Like setNoDataView, this needs the fragment's view to exist; the lookup is repeated on
		// each call.
		mProgressContainer = getView().findViewById(
				R.id.progress_container);
		if (mProgressContainer == null) {
			Log.i("BaseFragment", "mProgressContainer是空");
			return;
		}
		if (show) {
			mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), android.R.anim.fade_in));
			mProgressContainer.setVisibility(View.VISIBLE);
		} else {
			mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_out));
			mProgressContainer.setVisibility(View.GONE);
		}
	}
}
