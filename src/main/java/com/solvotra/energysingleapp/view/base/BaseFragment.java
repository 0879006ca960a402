/*
 * Empty Fragment base with no members, so subclasses get plain Fragment behavior.
 */
package com.solvotra.energysingleapp.view.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
