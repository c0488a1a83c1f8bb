/*
 * Base for help screens, holding the HelpController that FragmentHelpRoot assigns before showing
 * each screen or after a restore.
 */
package com.telrerix.ui.fragments.help;

import com.telrerix.ui.base.BaseFragment;

public abstract class HelpBaseFragment extends BaseFragment {

  private HelpController controller;

  public HelpController getController() {
    return controller;
  }

  void setController(HelpController controller) {
    this.controller = controller;
  }

}
