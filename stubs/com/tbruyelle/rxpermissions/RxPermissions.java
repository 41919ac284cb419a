// Stand-in for RxPermissions (RxJava 1): a small replacement written from this app's callers.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks Android for runtime permissions. Those already granted are emitted at once; the rest are
 * requested through a headless fragment and emitted when the system answers.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission per name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(Subscriber<? super Permission> subscriber) {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                        subscriber.onNext(new Permission(name, true, false));
                    } else {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    subscriber.onCompleted();
                } else {
                    fragment().request(missing.toArray(new String[0]), subscriber);
                }
            }
        });
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that owns the system permission requests. */
    public static class RequestFragment extends Fragment {
        private final Map<Integer, String[]> names = new HashMap<>();
        private final Map<Integer, Subscriber<? super Permission>> subscribers = new HashMap<>();
        private int nextCode = 1;

        void request(String[] permissions, Subscriber<? super Permission> subscriber) {
            int code = nextCode++;
            names.put(code, permissions);
            subscribers.put(code, subscriber);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String[] asked = names.remove(requestCode);
            Subscriber<? super Permission> subscriber = subscribers.remove(requestCode);
            if (asked == null || subscriber.isUnsubscribed()) {
                return;
            }
            // The answer may list the names in another order; a name missing from it (an
            // interrupted request) counts as denied.
            Map<String, Boolean> answers = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                answers.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            for (String name : asked) {
                boolean granted = Boolean.TRUE.equals(answers.get(name));
                subscriber.onNext(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
            }
            subscriber.onCompleted();
        }
    }
}
