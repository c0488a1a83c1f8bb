/*
 * Fragment that inherits all its behaviour from BaseFragment and declares nothing else.
 */
package com.telrerix.ui.fragments.social;

import com.telrerix.ui.base.BaseFragment;

public class FragmentSelectUsers extends BaseFragment {
}
