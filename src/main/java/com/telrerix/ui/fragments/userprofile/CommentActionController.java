package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.data.social.CheckinPage;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.Checkin2;
import com.telrerix.internals.model.Comment;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.Waypoint;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.stubs.AppServer;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.ui.fragments.details.WaypointCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * The signed-in user's own content on the app's server: check-ins, comments, notes and custom
 * waypoints. Comments load when the user signs in, the other kinds when a download is requested.
 * Edits and deletions of comments and notes are held here, and shown at once, until synchronize()
 * sends them to the server. Notes are comments that the server keeps apart.
 */
public class CommentActionController {
    private final AppServer server;
    private final UserProfileManager userProfileManager;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The user the content below belongs to; null when signed out.
     */
    private String userId;
    private List<Comment> comments = new ArrayList<>();
    private CheckinPage checkins;
    private List<Comment> notes;
    private List<WaypointCustom> waypoints;
    /**
     * Edited or deleted copies not yet sent, by id.
     */
    private final Map<String, Comment> heldComments = new LinkedHashMap<>();
    private final Map<String, Comment> heldNotes = new LinkedHashMap<>();
    /**
     * The reload of the content screen shown last; each screen registers its own when it is made.
     */
    private Runnable reloadAction;
    private MainActivity host;

    public CommentActionController(AppServer server, UserProfileManager userProfileManager, ExecutorService executor) {
        this.server = server;
        this.userProfileManager = userProfileManager;
        this.executor = executor;
        // Starts once the app is up; a session restored at start may post no state, so its user is
        // checked then too.
        mainHandler.post(() -> {
            userProfileManager.getProfileState().observeForever(state -> onUserChanged());
            onUserChanged();
        });
    }

    /**
     * On sign in, sign out or a change of user, drops what belonged to the one before and loads
     * the new user's comments.
     */
    private void onUserChanged() {
        String id = userProfileManager.getUserId();
        if (Objects.equals(id, userId)) {
            return;
        }
        userId = id;
        comments = new ArrayList<>();
        checkins = null;
        notes = null;
        waypoints = null;
        heldComments.clear();
        heldNotes.clear();
        if (id != null) {
            download(id, false, null);
        }
    }

    /**
     * What one download brought; the kinds not asked for stay null.
     */
    private static class Content {
        List<Comment> comments;
        CheckinPage checkins;
        List<Comment> notes;
        List<WaypointCustom> waypoints;
    }

    /**
     * Runs on the executor.
     */
    private Content fetch(String id, boolean everything) throws IOException {
        Content content = new Content();
        content.comments = server.getComments(id);
        if (everything) {
            content.checkins = new CheckinPage();
            for (Checkin c : server.getCheckins(id, id)) {
                content.checkins.add(new Checkin2(c.getId(), c.getUserId(), c.getRouteGlobId(), c.getLocationMessage(),
                        c.getLatitude(), c.getLongitude(), c.getDistance(), c.getDateCreated()));
            }
            content.notes = server.getNotes(id);
            content.waypoints = server.getCustomWaypoints(id);
        }
        return content;
    }

    /**
     * Runs on the main thread; content of a user no longer signed in is dropped.
     */
    private void apply(String id, Content content) {
        if (!id.equals(userId)) {
            return;
        }
        comments = content.comments;
        if (content.checkins != null) {
            checkins = content.checkins;
            notes = content.notes;
            waypoints = content.waypoints;
        }
    }

    /**
     * Runs done, if any, on the main thread afterwards; a failure is shown only then, since no
     * one waits for a load without it.
     */
    private void download(String id, boolean everything, Runnable done) {
        executor.execute(() -> {
            try {
                Content content = fetch(id, everything);
                mainHandler.post(() -> {
                    apply(id, content);
                    if (done != null) {
                        done.run();
                    }
                });
            } catch (IOException e) {
                if (done != null) {
                    mainHandler.post(() -> {
                        showError(e);
                        done.run();
                    });
                }
            }
        });
    }

    private void showError(IOException e) {
        ToastUtils.showError(AppGraph.getInstance().getContext(), e.getMessage());
    }

    /**
     * Downloads every kind of content, then runs done on the main thread (also when it failed).
     */
    public void requestDownload(Runnable done) {
        download(userId, true, done);
    }

    public boolean hasNotes() {
        return notes != null;
    }

    public boolean hasCheckIns() {
        return checkins != null;
    }

    public boolean hasWaypoints() {
        return waypoints != null;
    }

    /**
     * The user's check-ins, newest first; null before they are downloaded.
     */
    public LiveData<CheckinPage> getCheckIns() {
        return new MutableLiveData<>(checkins);
    }

    private static List<Comment> withHeld(List<Comment> list, Map<String, Comment> held) {
        List<Comment> result = new ArrayList<>();
        if (list != null) {
            for (Comment c : list) {
                Comment edited = held.get(c.getId());
                result.add(edited != null ? edited : c);
            }
        }
        return result;
    }

    public List<Comment> getComments() {
        return withHeld(comments, heldComments);
    }

    public List<Comment> getNotes() {
        return withHeld(notes, heldNotes);
    }

    public List<WaypointCustom> getCustomWaypoints() {
        return waypoints != null ? new ArrayList<>(waypoints) : new ArrayList<>();
    }

    /**
     * The screen's reload, run when its content changed here or after a synchronization.
     */
    public void registerReloadAction(Runnable reloadAction) {
        this.reloadAction = reloadAction;
    }

    public void setOnChangedListener(Runnable listener) {
        registerReloadAction(listener);
    }

    private void reload() {
        if (reloadAction != null) {
            reloadAction.run();
        }
    }

    /**
     * The activity of the list shown, which the map and the edit dialog need; set by the adapters.
     */
    void setHost(Context context) {
        host = (MainActivity) context;
    }

    /**
     * True while an edit or deletion is held.
     */
    public boolean isSyncNeeded() {
        return !heldComments.isEmpty() || !heldNotes.isEmpty();
    }

    /**
     * Sends the held edits to the server, then reloads everything from it and runs the reload
     * action. Edits made while they were sent stay held.
     */
    public void synchronize() {
        String id = userId;
        Map<String, Comment> sentComments = new LinkedHashMap<>(heldComments);
        Map<String, Comment> sentNotes = new LinkedHashMap<>(heldNotes);
        executor.execute(() -> {
            try {
                for (Comment c : sentComments.values()) {
                    server.updateComment(id, c.getId(), c.getText(), c.isDeleted());
                }
                for (Comment c : sentNotes.values()) {
                    server.updateNote(id, c.getId(), c.getText(), c.isDeleted());
                }
                Content content = fetch(id, true);
                mainHandler.post(() -> {
                    sentComments.forEach(heldComments::remove);
                    sentNotes.forEach(heldNotes::remove);
                    apply(id, content);
                    reload();
                });
            } catch (IOException e) {
                mainHandler.post(() -> showError(e));
            }
        });
    }

    public void showOnMap() {
        host.getNavigator().popToRoot();
        host.getMainController().showCheckinsOnMap(host.getString(R.string.my_checkins), checkins);
    }

    public Route findRoute(String routeId) {
        return AppGraph.getInstance().getPurchaseRepository().getRouteStore().findByKey(routeId);
    }

    public Waypoint findWaypoint(String waypointId) {
        return WaypointCache.get(waypointId);
    }

    /**
     * A route can be opened on the map once it is downloaded.
     */
    public boolean canGoToWaypoint(Route route) {
        return route != null && route.isDownloaded();
    }

    /**
     * Back on the main screen, shows the waypoint's panel on the map page; the map page alone
     * when the waypoint is unknown.
     */
    public void goToWaypoint(Waypoint waypoint) {
        host.getNavigator().popToRoot();
        if (waypoint != null) {
            host.getMainController().showWaypoint(waypoint);
        } else {
            host.getMainController().showMapPage();
        }
    }

    public void editComment(Comment comment, Waypoint waypoint) {
        CommentEditDialog.show(host, comment, waypoint, text -> {
            Comment edited = comment.copy();
            edited.setText(text);
            hold(edited);
        });
    }

    public void deleteComment(Comment comment) {
        Comment deleted = comment.copy();
        deleted.setDeleted(true);
        hold(deleted);
    }

    private boolean isNote(Comment comment) {
        if (notes != null) {
            for (Comment note : notes) {
                if (note.getId().equals(comment.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void hold(Comment comment) {
        (isNote(comment) ? heldNotes : heldComments).put(comment.getId(), comment);
        reload();
    }
}
