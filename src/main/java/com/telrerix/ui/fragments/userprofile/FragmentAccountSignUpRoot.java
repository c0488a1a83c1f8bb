/*
 * Declares an empty fragment type that takes all behavior from BaseFragment2.
 */
package com.telrerix.ui.fragments.userprofile;

import com.telrerix.ui.base.BaseFragment2;

public class FragmentAccountSignUpRoot extends BaseFragment2 {

}
