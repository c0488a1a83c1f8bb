/*
 * Shows a custom dialog urging the user to move purchases to a companion app, then drives that
 * move. For a signed-out user, the main button pushes the login screen in migration mode. For a
 * signed-in user, it shows progress and restores purchases, and on success opens the companion
 * app's store screen, or its Play Store page when the app is not installed. The dialog field is
 * assigned in show(), so the click handlers and the result handler depend on show() having run
 * first. A support line in the layout carries a clickable span that opens an email composer.
 */
package com.telrerix.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.data.purchases.PurchaseRepository;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.core.logging.ErrorLogger;
import com.telrerix.util.PackageHelper;
import com.telrerix.ui.base.DialogGuard;
import com.telrerix.ui.fragments.MainController;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

public class MigrationDialog {

    private Activity activity;
    private AlertDialog dialog;
    private MainController mainController;
    /**
     * Sign-in state is read again at each decision point rather than kept, so a change during the
     * dialog's life alters which path the handlers take.
     */
    private UserProfileManager userSession;

    public MigrationDialog(Activity activity, MainController mainController) {
        this.activity = activity;
        this.mainController = mainController;
        userSession = AppGraph.getInstance().getUserProfileManager();
    }

    /**
     * The composer starts only when some activity can handle a mailto SENDTO intent; with none
     * available, the tap does nothing.
     */
    private void sendSupportEmail(Context context) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Migration");

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private void onDismissClick(View v) {
        dialog.dismiss();
    }

    /**
     * On the signed-in path the dialog stays open while purchases restore; it is dismissed after a
     * successful restore, while a failure shows an error message over it.
     */
    private void onMigrateClick(View v) {
        if (userSession.isSignedIn()) {
            startMigration();
        } else {

            // open signup screen
            mainController.getFragmentNavigator().pushFragment(FragmentLoginMain.newInstance(FragmentLoginMain.MODE_MIGRATION));
            dialog.dismiss();
        }

    }

    /**
     * Results that are not finished are ignored, so the progress indicator stays up until the
     * final result arrives.
     */
    private void onRestoreResult(ApiResponse result) {
        if (result.isFinished()) {
            // update UI
            mainController.hideProgress();

            if (result.isSuccessful()) {
                openGuthookApp();
            } else {
                // error - purchase restore failed
                MessageDialogs.showMessageRes(activity, R.string.updating_purchases_error);
            }
        }
    }

    /**
     * Sign-in is checked again here, and a signed-out user gets the login screen in migration mode
     * instead; in every branch the dialog is dismissed at the end.
     */
    private void openGuthookApp() {
        if (userSession.isSignedIn()) {

            // make sure we can open the app
            if (PackageHelper.isAppInstalled(activity, "com.telrerix.guthook")) {
                // guthook already installed, open its store screen
                openGuthookStore();
            } else {
                // open Guthook in google play
                PackageHelper.openPlayStorePage(activity, "com.telrerix.guthook");

            }
        } else {
            mainController.getFragmentNavigator().pushFragment(FragmentLoginMain.newInstance(FragmentLoginMain.MODE_MIGRATION));
        }

        dialog.dismiss();
    }

    /**
     * The explicit component targets that package's MainActivity directly. The caller has only
     * checked that the package is installed, so a version without that activity gets the store
     * page, as a missing app does.
     */
    private void openGuthookStore() {
        Intent intent = new Intent();
        intent.setAction("com.telrerix.actions.OPEN_STORE");
        intent.putExtra("post", "refresh");
        intent.setComponent(new ComponentName("com.telrerix.guthook", "com.telrerix.ui.MainActivity"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PackageHelper.openPlayStorePage(activity, "com.telrerix.guthook");
        }
    }

    /**
     * Progress is shown before the restore starts and is hidden by onRestoreResult once a finished
     * result arrives.
     */
    private void startMigration() {
        PurchaseRepository purchaseRepo = AppGraph.getInstance().getPurchaseRepository();

        mainController.showProgress();

        purchaseRepo.restorePurchases().observe(mainController.getLifecycleOwner(), this::onRestoreResult);
    }

    /**
     * Uses the same guards as MessageDialogs: nothing is shown for a finishing activity or one
     * that blocks dialogs.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity instanceof DialogGuard) {
            if (((DialogGuard) activity).isDialogBlocked()) {
                return;
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_legacy_migration, null);

        AppCompatTextView text = dialogLayout.findViewById(R.id.text);
        AppCompatTextView message = dialogLayout.findViewById(R.id.message);
        Button mainButton = dialogLayout.findViewById(R.id.mainButton);
        TextView supportLink = dialogLayout.findViewById(R.id.supportLink);
        TextView dismissLink = dialogLayout.findViewById(R.id.laterLink);

        // This movement method is what lets the ClickableSpan below receive taps.
        supportLink.setMovementMethod(LinkMovementMethod.getInstance());
        // The support_link string must include the address through its format argument. The span
        // is placed by searching the formatted text for the address and covers exactly its
        // characters; for example, if the address starts at index 8, the span runs from 8 to 8
        // plus the address length.
        String supportText = activity.getString(R.string.support_link, "support@company.example");
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(supportText);

        MailLinkSpan mailSpan = new MailLinkSpan(activity);

        int startIndex = supportText.indexOf("support@company.example");
        int endIndex = startIndex + "support@company.example".length();

        spannableBuilder.setSpan(mailSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        supportLink.setText(spannableBuilder);

        // Both branches show the same headline; they differ in which line is bold, in the message
        // text and in the main button's label.
        if (userSession.isSignedIn()) {
            text.setText(activity.getString(R.string.time_to_move_message, activity.getString(R.string.app_name)));
            text.setTypeface(null, Typeface.BOLD);
            message.setText(R.string.message_transfer_purchases);
            message.setTypeface(null, Typeface.NORMAL);
            mainButton.setText(R.string.migrate_to_guthook);
        } else {
            text.setText(activity.getString(R.string.time_to_move_message, activity.getString(R.string.app_name)));
            text.setTypeface(null, Typeface.NORMAL);
            message.setText(R.string.message_account_is_needed);
            message.setTypeface(null, Typeface.BOLD);
            mainButton.setText(R.string.create_an_account);
        }

        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setCancelable(true);
        // The builder gets no buttons, so the layout's main button and later link are the only
        // actions besides cancelling with back or an outside touch.
        dialogBuilder.setPositiveButton(null, null);
        dialogBuilder.setNegativeButton(null, null);

        dialog = dialogBuilder.create();

        dismissLink.setOnClickListener(v -> onDismissClick(v));

        mainButton.setOnClickListener(v -> onMigrateClick(v));

        dialog.show();
    }

    /**
     * Span over the support address; onClick logs any exception from starting the composer instead
     * of letting it escape the click.
     */
    private class MailLinkSpan extends ClickableSpan {
        private Context context;

        MailLinkSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            try {
                sendSupportEmail(context);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);

            // The span is drawn in the theme color, underlined and fake-bold, so the address
            // stands out from the surrounding text.
            ds.setColor(ContextCompat.getColor(context, R.color.themeColorGuthook));
            ds.setUnderlineText(true);
            ds.setFakeBoldText(true);
        }
    }

}
