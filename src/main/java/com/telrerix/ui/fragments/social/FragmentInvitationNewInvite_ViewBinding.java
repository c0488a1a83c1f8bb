/*
 * Butter Knife binding for FragmentInvitationNewInvite. The constructor lets the base binding bind
 * the inherited views first, then finds the subtitle and share button, failing if either is
 * missing or of the wrong type, and attaches a debouncing click listener that calls
 * onInviteShareButtonClick. unbind clears this class's fields and listener before calling the base
 * unbind, and throws on a second call.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentInvitationNewInvite_ViewBinding extends FragmentInvitationBase_ViewBinding {
    private FragmentInvitationNewInvite target;

    private View inviteShareButtonView;

    @UiThread
    public FragmentInvitationNewInvite_ViewBinding(final FragmentInvitationNewInvite target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitleTextView, "field 'subTitleTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.inviteShareButton, "field 'inviteShareButton' and method 'onInviteShareButtonClick'");
        target.inviteShareButton = Utils.castView(view, R.id.inviteShareButton, "field 'inviteShareButton'", AppCompatButton.class);
        // Kept so unbind can remove the click listener after the target's field is nulled.
        inviteShareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onInviteShareButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentInvitationNewInvite target = this.target;
        // A null target marks that unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subTitleTextView = null;
        target.inviteShareButton = null;

        inviteShareButtonView.setOnClickListener(null);
        inviteShareButtonView = null;

        // Called last so the base binding clears the inherited fields after this class's own.
        super.unbind();
    }
}
