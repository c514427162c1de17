/*
 * A shared support-library Fragment base. It adds no behavior of its own.
 */
package com.vallebex.mob.framework.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
