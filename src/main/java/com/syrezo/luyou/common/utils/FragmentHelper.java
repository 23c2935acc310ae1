package com.syrezo.luyou.common.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {

    /**
     * Adds to the transaction the hiding of every fragment that the manager holds.
     */
    public static void hideFragment(FragmentManager manager, FragmentTransaction transaction) {
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
    }
}
