// Part of the RxPermissions replacement written for this app: a headless fragment that asks
// for permissions one request at a time and passes the answers to the waiting subjects.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import io.reactivex.subjects.Subject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    private final Queue<Request> pending = new ArrayDeque<Request>();
    private Request current;
    private boolean logging;

    public RxPermissionsFragment() {
        // Keeps the queue and the waiting subjects across configuration changes.
        setRetainInstance(true);
    }

    void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** Queues a request; it is sent once the fragment is attached and no other one is open. */
    void request(String[] permissions, Subject<Permission> results) {
        pending.add(new Request(permissions, results));
        startNext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startNext();
    }

    private void startNext() {
        if (current != null || pending.isEmpty() || getActivity() == null) {
            return;
        }
        current = pending.poll();
        log("requestPermissions " + Arrays.toString(current.permissions));
        requestPermissions(current.permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || current == null) {
            return;
        }
        Request finished = current;
        current = null;
        for (String name : finished.permissions) {
            boolean granted = isGranted(name, permissions, grantResults);
            boolean rationale = !granted && getActivity() != null
                    && getActivity().shouldShowRequestPermissionRationale(name);
            Permission permission = new Permission(name, granted, rationale);
            log("onRequestPermissionsResult " + permission);
            finished.results.onNext(permission);
        }
        finished.results.onComplete();
        startNext();
    }

    private boolean isGranted(String name, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (name.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        // An interrupted request comes back without results; ask the system directly.
        return getActivity() != null
                && getActivity().checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    private void log(String message) {
        if (logging) {
            Log.d(RxPermissions.TAG, message);
        }
    }

    private static final class Request {
        final String[] permissions;
        final Subject<Permission> results;

        Request(String[] permissions, Subject<Permission> results) {
            this.permissions = permissions;
            this.results = results;
        }
    }
}
