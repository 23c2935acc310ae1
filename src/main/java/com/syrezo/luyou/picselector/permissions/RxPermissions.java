package com.syrezo.luyou.picselector.permissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands on one {@link Permission} per permission asked, in the
 * shape of the RxPermissions library ({@code requestEach(..).subscribe(permission -> ..)}) but
 * without RxJava: {@code subscribe} takes a plain callback. Permissions already held are answered
 * at once; the others are asked through a small fragment without a view added to the activity,
 * and answered when the user has chosen.
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Nothing is asked until {@link Request#subscribe} is called. */
    public Request requestEach(String... permissions) {
        return new Request(permissions);
    }

    /** Receives the answer for each permission asked. */
    public interface Consumer {
        void accept(Permission permission);
    }

    /** A request for some permissions, made when subscribed to. */
    public class Request {
        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        public void subscribe(Consumer consumer) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    consumer.accept(new Permission(permission, true));
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.consumer = consumer;
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** The fragment without a view that receives the answer, then removes itself. */
    public static class PermissionsFragment extends Fragment {
        Consumer consumer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_CODE && consumer != null) {
                for (int i = 0; i < permissions.length; i++) {
                    consumer.accept(new Permission(permissions[i],
                            i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED));
                }
            }
            consumer = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
