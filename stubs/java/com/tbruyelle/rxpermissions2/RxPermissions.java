// Replacement for RxPermissions, written for this app: requests runtime permissions through a
// headless fragment and reports each result as a Permission.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions2.RxPermissionsFragment";

    private final Activity activity;
    private final RxPermissionsFragment fragment;

    public RxPermissions(Activity activity) {
        this.activity = activity;
        this.fragment = findOrAddFragment(activity);
    }

    private static RxPermissionsFragment findOrAddFragment(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Attach it now, so that the next RxPermissions on this activity finds it by its tag.
            manager.executePendingTransactions();
        }
        return fragment;
    }

    public void setLogging(boolean logging) {
        fragment.setLogging(logging);
    }

    /**
     * Emits one Permission per name, then completes. Names already granted are emitted at once;
     * the others follow once the user has answered the system dialog.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                List<Permission> granted = new ArrayList<Permission>();
                List<String> missing = new ArrayList<String>();
                for (String name : permissions) {
                    if (isGranted(name)) {
                        granted.add(new Permission(name, true, false));
                    } else {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.fromIterable(granted);
                }
                ReplaySubject<Permission> results = ReplaySubject.create();
                fragment.request(missing.toArray(new String[0]), results);
                return Observable.concat(Observable.fromIterable(granted), results);
            }
        });
    }

    private boolean isGranted(String permission) {
        // Before API 23 permissions are granted at install time.
        return Build.VERSION.SDK_INT < 23
                || activity.checkPermission(permission, Process.myPid(), Process.myUid())
                        == PackageManager.PERMISSION_GRANTED;
    }
}
