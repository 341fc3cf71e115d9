/*
 * Base fragment that ties each instance to the default EventBus for its lifetime and creates an
 * analytics tracker from the ga_trackingId string. Registration happens in onCreate and
 * unregistration in onDestroy, so subclasses receive their onEventMainThread calls between the
 * two.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.mobile.target.dev.R;

import de.greenrobot.event.EventBus;

public class AQueryBaseFragment extends Fragment {

    private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        mGaInstance = GoogleAnalytics.getInstance(getActivity());

        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
