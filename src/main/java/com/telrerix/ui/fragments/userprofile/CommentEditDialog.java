/*
 * Opens an alert dialog with one text field, prefilled with the comment's text. Only Save passes
 * the current text to the SaveCallback; Cancel just closes. The comment object is never changed
 * here.
 */
package com.telrerix.ui.fragments.userprofile;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.telrerix.R;
import com.telrerix.internals.model.Comment;
import com.telrerix.internals.model.Waypoint;

/**
 * Lets the user change the text of a comment or a note, titled with its waypoint's name.
 */
class CommentEditDialog {

    /**
     * Gets the field's full text as it stands when Save is pressed, which may be empty or
     * unchanged.
     */
    interface SaveCallback {
        void onSave(String text);
    }

    static void show(Context context, Comment comment, Waypoint waypoint, SaveCallback callback) {
        // Inflated with a null parent because the dialog, not a view group, hosts the layout.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_comment_edit, null);
        EditText editText = layout.findViewById(R.id.commentEditText);
        editText.setText(comment.getText());

        // When no waypoint is given, the title falls back to the generic edit string.
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(waypoint != null ? waypoint.getWaypointDisplayName() : context.getString(R.string.edit))
                .setView(layout)
                .setPositiveButton(R.string.save, (dialog, which) -> callback.onSave(editText.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
