package com.telrerix.ui.base;

/**
 * A screen with the same services as BaseFragment.
 */
public class BaseFragment2 extends BaseFragment {
}
