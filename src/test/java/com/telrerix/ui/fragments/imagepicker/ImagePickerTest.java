/*
 * Drives the image picker end to end through the profile editor under Robolectric, with real PNG
 * files in the app's files directory. Each test clicks a cover or avatar link, or pushes a picker
 * fragment directly, and then answers the permission request and the chooser by feeding activity
 * results back to the activity. It checks the outcome through the crop file the picker writes, the
 * URI handed to the listener and the fragment left on top. The shared fields hold the activity,
 * the source image written before each test and the last URI a pushed picker reported.
 */
package com.telrerix.ui.fragments.imagepicker;

import static com.telrerix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.userprofile.FragmentAccountEditUserProfile;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * Both permissions that grant() grants, in the order the avatar flow is expected to request
     * them.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * These match Android's Activity.RESULT_OK and RESULT_CANCELED and
     * PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED values.
     */
    private static final int OK = -1, CANCELED = 0, GRANTED = 0, DENIED = -1;
    private MainActivity activity;
    private Uri image;
    private Uri got;

    @Before
    public void openTheEditor() throws IOException {
        // Runs each AsyncTask inline on the calling thread, so the picker's background image work
        // is done before settle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = startApp();
        // Signs up first so the drawer's profile item leads to a profile screen with the edit
        // button clicked next.
        AppGraph.getInstance().getUserProfileManager().signUp("erin", "erin@example.com", "secret5");
        settle();
        click(activity, R.id.drawerProfile);
        click(activity, R.id.editUserProfile);
        // Every pick in the tests defaults to this 300x100 source unless a test passes another
        // URI.
        image = Uri.fromFile(write(file("pick.png")));
    }

    private File file(String path) {
        return new File(activity.getFilesDir(), path);
    }

    /** 300x100: left half blue, right half red. */
    private static File write(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        int[] blue = new int[15000];
        Arrays.fill(blue, Color.BLUE);
        // Writes a block 150 wide and 100 high at (0,0) with a stride of 150, so the 15000 blue
        // values cover columns 0-149 and columns 150-299 stay red.
        bitmap.setPixels(blue, 0, 150, 0, 0, 150, 100);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
    }

    private String[] answerPermissions(int result) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Robolectric delivers the permission request as an activity result, so the next
        // started-for-result intent is the permission request itself. Both result slots get the
        // same value.
        shadowOf(activity).receiveResult(chooser().intent, OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        settle();
        return asked;
    }

    private ShadowActivity.IntentForResult chooser() {
        // Each call takes the next recorded intent off the queue, so consecutive calls see later
        // launches and null once none is left.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void answerChooser(int result, Intent data) {
        shadowOf(activity).receiveResult(chooser().intent, result, data);
        settle();
    }

    private void pick(int link) {
        grant();
        click(activity, link);
        answerChooser(OK, new Intent().setData(image));
    }

    private void push(ImagePickerBuilder builder, Uri picked) {
        grant();
        FragmentImagePicker picker = FragmentImagePicker.newInstance(builder);
        // Records the URI only if the picker has already left the top when the callback runs; a
        // callback while it is still on top stores null.
        picker.setListener(uri -> got = top(activity) instanceof FragmentImagePicker ? null : uri);
        activity.getNavigator().push(picker);
        settle();
        answerChooser(OK, new Intent().setData(picked));
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private void choose(int... items) {
        for (int item : items) {
            activity.onOptionsItemSelected(menu().findItem(item));
            settle();
        }
    }

    private Bitmap crop() {
        return BitmapFactory.decodeFile(file("temp/imagePickerCrop").getPath());
    }

    private void assertCrop(int width, int height) {
        // Comparing "WxH" strings makes a failure show both dimensions at once, e.g. "100x66"
        // against "150x100".
        assertEquals(width + "x" + height, crop().getWidth() + "x" + crop().getHeight());
    }

    private void assertEditorOnTop() {
        assertTrue(top(activity) instanceof FragmentAccountEditUserProfile);
    }

    private void assertMessage(int text) {
        assertEquals(activity.getString(text), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void deniedClosesGrantedOpensTheChooserCancelCloses() {
        click(activity, R.id.changeCoverLink);
        answerPermissions(DENIED);
        // A denial shows the no-permissions dialog and starts nothing after it, as the null
        // chooser below confirms.
        assertMessage(R.string.no_permissions_message);
        assertEditorOnTop();
        assertNull(chooser());

        click(activity, R.id.changeAvatarLink);
        grant();
        // With permissions now granted, the request still lists both in order and the chooser
        // follows it.
        assertArrayEquals(PERMISSIONS, answerPermissions(GRANTED));
        answerChooser(CANCELED, null);
        assertEditorOnTop();
        // A cancelled chooser leaves the edited user without a photo.
        assertNull(AppGraph.getInstance().getUserProfileManager().getEditedUser().getPhoto());

        click(activity, R.id.changeAvatarLink);
        // Once granted, a fresh click goes straight to the chooser with no new permission request
        // in front of it.
        assertNotNull(chooser());
    }

    @Test
    public void aPickNeedingStorageIsPreviewed() throws IOException {
        File later = file("later.png");
        // The picked file does not exist yet when the chooser answers, so it is written just
        // before the storage permission is granted.
        push(new ImagePickerBuilder(), Uri.fromFile(later));
        write(later);
        // Picking an outside file makes the picker ask for READ_EXTERNAL_STORAGE; once granted,
        // the preview shows the full 300-pixel-wide bitmap.
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", answerPermissions(GRANTED)[0]);
        ImageView shown = activity.findViewById(R.id.imagePreview);
        assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void doneHandsOverTheTempFile() {
        push(new ImagePickerBuilder(), image);
        choose(1);
        assertEquals(Uri.fromFile(file("temp/imagePicker")), got);
    }

    @Test
    public void coverCropKeepsThreeToTwoAndEditsApply() {
        pick(R.id.changeCoverLink);
        // Menu item 4 is absent for a cover pick.
        assertNull(menu().findItem(4));
        choose(3, 1);
        assertEditorOnTop();
        // The 3:2 cover crop comes out 100x66, since 100 * 2 / 3 = 66.67 truncates to 66.
        assertCrop(100, 66);
        assertNotNull(AppGraph.getInstance().getUserProfileManager().getEditedUser().getCover());

        pick(R.id.changeCoverLink);
        choose(3, 9, 2, 1);
        assertCrop(150, 100);
        // The left edge is red and the right edge blue, the reverse of the source, after items 9
        // and 2 are applied.
        assertEquals(Color.RED, crop().getPixel(0, 50));
        assertEquals(Color.BLUE, crop().getPixel(149, 50));
    }

    @Test
    public void avatarCropIsRoundAndBackLeavesThePicker() {
        pick(R.id.changeAvatarLink);
        activity.onBackPressed();
        settle();
        assertEditorOnTop();

        pick(R.id.changeAvatarLink);
        choose(1);
        assertCrop(100, 100);
        // A transparent corner and a red centre show the avatar crop is masked to a circle.
        assertEquals(Color.TRANSPARENT, crop().getPixel(0, 0));
        assertEquals(Color.RED, crop().getPixel(50, 50));
    }

    @Test
    public void aFreeRatioSwitchesToPortrait() {
        ImagePickerBuilder builder = new ImagePickerBuilder();
        builder.cropperFreeRatioAllowed = true;
        push(builder, image);
        choose(0, 6, 1);
        assertEquals(Uri.fromFile(file("temp/imagePickerCrop")), got);
        // 75x100 is a 3:4 portrait result from the free-ratio cropper, and its file is what the
        // listener received.
        assertCrop(75, 100);
    }

    @Test
    public void cameraShotTakesTheLowestFreeGalleryName() throws IOException {
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Waypoints");
        // photo00001 and photo00003 are taken, so the lowest free name is photo00002.
        write(new File(gallery, "photo00001.png"));
        write(new File(gallery, "photo00003.png"));
        // The camera result is read from this cache file when the chooser returns OK with no data.
        write(new File(activity.getExternalCacheDir(), "pickImageResult.jpeg"));
        grant();
        click(activity, R.id.changeAvatarLink);
        answerChooser(OK, null);
        assertMessage(R.string.copy_camera_photos_to_gallery);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the copy dialog saves the shot under the first unused number and hands that
        // path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(gallery, "photo00002.png").getPath()));
    }
}
