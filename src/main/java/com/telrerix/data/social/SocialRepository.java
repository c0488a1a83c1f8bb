/*
 * Keeps the signed-in user's relations, blocked users and check-ins, loaded from AppServer on the
 * executor, and answers screens through LiveData. Every server call goes through submit, which
 * reads the user id, runs the work off the calling thread and posts the answer, or a failure, to a
 * fresh LiveData. Changes go through act, which reloads all relations before answering. A reload
 * fills a new Relations object, swaps it in whole, rebuilds UsersCache from it and posts the
 * check-in feed; getters read the current snapshot and hand out copies. Hidden hikers are kept
 * apart, in SharedPreferences.
 */
package com.telrerix.data.social;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrerix.app.AppGraph;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.Checkin2;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.User2;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.services.backend.ActionResult;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.services.backend.ShareResponse;
import com.telrerix.services.backend.StatusCode;
import com.telrerix.stubs.AppServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * The signed-in user's social relations and the check-ins of their hikers. Calls the app's server
 * on the executor, keeps what it loaded, and answers the screens from that through LiveData. Every
 * change the user makes reloads the relations before it answers.
 */
public class SocialRepository {
    /**
     * The SharedPreferences file and key that hold the ids of hikers hidden from the map, as a
     * string set.
     */
    private static final String PREFS = "social";
    private static final String KEY_HIDDEN_HIKERS = "hiddenHikers";

    private final AppServer server;
    private final UserProfileManager profileManager;
    private final ExecutorService executor;
    /**
     * Handed to callers through getUsersCache; rebuilt whole on each reload and added to by typed.
     */
    private final UsersCache usersCache = new UsersCache();
    /**
     * Starts with an empty page, so observers get a value before any load.
     */
    private final MutableLiveData<CheckinPage> checkinFeed = new MutableLiveData<>(new CheckinPage());
    /**
     * Replaced as a whole by reload and by a signed-out refresh. Methods that check several of its
     * fields read the reference once into a local, so all their checks see one load.
     */
    private volatile Relations relations = new Relations();
    /**
     * Null until hiddenHikers() first loads it from preferences.
     */
    private Set<String> hiddenHikers;

    public SocialRepository(AppServer server, UserProfileManager profileManager, ExecutorService executor) {
        this.server = server;
        this.profileManager = profileManager;
        this.executor = executor;
    }

    /**
     * What the last load found for the signed-in user.
     */
    private static class Relations {
        /**
         * A follower who is also a hiker appears in both hikers and followers as the same
         * UserHiker object.
         */
        final List<UserHiker> hikers = new ArrayList<>();
        final List<UserFollower> followers = new ArrayList<>();
        final PendingRelationList pending = new PendingRelationList();
        /**
         * Ids only. getRelationState looks them up to choose CancelInvite, CancelRequest and
         * Unblock.
         */
        final Set<String> sentInvitations = new HashSet<>();
        final Set<String> sentRequests = new HashSet<>();
        final Set<String> blocked = new HashSet<>();
        /**
         * Keyed by hiker id. It is concurrent because loadHikerCheckins writes a page into the
         * current snapshot from an executor thread while screens read it.
         */
        final Map<String, CheckinPage> checkins = new ConcurrentHashMap<>();
        /**
         * The check-ins the server returns for the signed-in user's own id, in the server's order.
         */
        final ArrayList<Checkin> ownCheckins = new ArrayList<>();
    }

    /**
     * Every user the repository has loaded, as the type of their relation with the signed-in user:
     * UserHiker, UserFollower, UserPendingRel, else User2.
     */
    public static class UsersCache {
        /**
         * Volatile, so update can swap in a whole new map that readers on other threads see at
         * once.
         */
        private volatile Map<String, User2> users = new ConcurrentHashMap<>();

        public User2 getUser(String userId) {
            return users.get(userId);
        }

        void put(User2 user) {
            users.put(user.getUserId(), user);
        }

        /**
         * Rebuilds the map from one load, so users known only through put, such as search results,
         * are dropped. Hikers go in last, so an id that is also a follower or a pending relation
         * is cached as the UserHiker. Followers likewise win over pending relations.
         */
        void update(Relations r) {
            Map<String, User2> next = new ConcurrentHashMap<>();
            for (UserPendingRel p : r.pending) {
                next.put(p.getUserId(), p);
            }
            for (UserFollower f : r.followers) {
                next.put(f.getUserId(), f);
            }
            for (UserHiker h : r.hikers) {
                next.put(h.getUserId(), h);
            }
            users = next;
        }
    }

    /**
     * The work runs on the executor with the signed-in id read before submission. An IOException
     * it throws becomes a server-error failure.
     */
    private interface Work<T> {
        T run(String me) throws IOException;
    }

    private interface Action {
        void run(String me) throws IOException;
    }

    /**
     * Builds the failure value for each answer type, so submit can report a failure as an
     * ApiResponse, an ActionResult, a ShareResponse or an empty search result.
     */
    private interface Failure<T> {
        T answer(StatusCode status, String message);
    }

    private static ApiResponse failed(StatusCode status, String message) {
        return new ApiResponse(status, message, true);
    }

    /**
     * Runs the work for the signed-in user on the executor and posts its answer; signed out, posts
     * that failure without calling the server.
     */
    private <T> LiveData<T> submit(Work<T> work, Failure<T> failure) {
        MutableLiveData<T> result = new MutableLiveData<>();
        // The id is read once, on the calling thread, so the work runs for the user who was signed
        // in when the call was made.
        String me = profileManager.getUserId();
        if (me == null) {
            // When signed out, the answer is posted with a null message, and neither the executor
            // nor the server is used.
            result.postValue(failure.answer(StatusCode.StatusNotSignedIn, null));
        } else {
            executor.execute(() -> {
                try {
                    // Uses postValue because this runs on an executor thread. Only an IOException
                    // is turned into a failure answer.
                    result.postValue(work.run(me));
                } catch (IOException e) {
                    result.postValue(failure.answer(StatusCode.StatusServerError, e.getMessage()));
                }
            });
        }
        return result;
    }

    /**
     * A change on the server, followed by a reload of the relations.
     */
    private LiveData<ApiResponse> act(Action action) {
        return submit(me -> {
            action.run(me);
            // The reload runs in the same task after the change, so success is posted only once
            // the relations, the cache and the feed reflect it. If the change succeeds but the
            // reload throws, the answer is a server error.
            reload(me);
            return ApiResponse.success();
        }, SocialRepository::failed);
    }

    private static <T extends User2> void sortByName(List<T> users) {
        // Case-insensitive by getFinalName, which is the display name where set, else the user
        // name; for example "anna" sorts before "Bert".
        users.sort(Comparator.comparing(u -> u.getUserInfo().getFinalName(), String.CASE_INSENSITIVE_ORDER));
    }

    private CheckinPage loadCheckins(String me, String ownerId) throws IOException {
        CheckinPage page = new CheckinPage();
        for (Checkin c : server.getCheckins(me, ownerId)) {
            // A server check-in that is not a Checkin2 is copied field by field into one, since a
            // CheckinPage holds only Checkin2. The server's order is kept.
            page.add(c instanceof Checkin2 ? (Checkin2) c : new Checkin2(c.getId(), c.getUserId(), c.getRouteGlobId(),
                    c.getLocationMessage(), c.getLatitude(), c.getLongitude(), c.getDistance(), c.getDateCreated()));
        }
        return page;
    }

    /**
     * The latest check-in of each hiker, newest first.
     */
    private static CheckinPage feedOf(Relations r) {
        CheckinPage feed = new CheckinPage();
        for (UserHiker hiker : r.hikers) {
            CheckinPage page = r.checkins.get(hiker.getUserId());
            // Only hikers with at least one loaded check-in add to the feed. The first entry of
            // each page is taken as the latest.
            if (page != null && !page.isEmpty()) {
                feed.add(page.get(0));
            }
        }
        // Descending by creation date: of two check-ins, the one with the later date comes first.
        feed.sort((a, b) -> b.getDateCreated().compareTo(a.getDateCreated()));
        return feed;
    }

    private void reload(String me) throws IOException {
        // Filled in a fresh object and published only at the end, so readers never see a
        // half-filled load. An IOException part way through leaves the previous snapshot in place.
        Relations r = new Relations();
        for (String id : server.getReceivedInvitations(me)) {
            // Each received invitation or request costs one extra getUser call for its profile.
            r.pending.add(new UserPendingRel(id, server.getUser(id), UserPendingRel.RECEIVED_INVITE));
        }
        for (String id : server.getReceivedRequests(me)) {
            r.pending.add(new UserPendingRel(id, server.getUser(id), UserPendingRel.RECEIVED_REQUEST));
        }
        r.sentInvitations.addAll(server.getSentInvitations(me));
        r.sentRequests.addAll(server.getSentRequests(me));
        r.blocked.addAll(server.getBlocked(me));

        // Hikers are keyed by id, so a follower who is also a hiker reuses that UserHiker below
        // instead of getting a new UserFollower.
        Map<String, UserHiker> hikers = new HashMap<>();
        for (String id : server.getHikers(me)) {
            hikers.put(id, new UserHiker(id, server.getUser(id)));
            // One check-in request per hiker, made inside this loop.
            r.checkins.put(id, loadCheckins(me, id));
        }
        // HashMap order is arbitrary; the sort below puts the hikers in order.
        r.hikers.addAll(hikers.values());
        for (String id : server.getFollowers(me)) {
            UserHiker hiker = hikers.get(id);
            // A UserHiker can go into this list, which means UserHiker is a kind of UserFollower.
            r.followers.add(hiker != null ? hiker : new UserFollower(id, server.getUser(id)));
        }
        sortByName(r.pending);
        sortByName(r.hikers);
        sortByName(r.followers);
        r.ownCheckins.addAll(server.getCheckins(me, me));

        // Order: cache first, then the snapshot, then the feed. By the time a feed observer runs,
        // the getters already return this load.
        usersCache.update(r);
        relations = r;
        checkinFeed.postValue(feedOf(r));
    }

    /**
     * The user as the type the cache knows them by, with the given profile.
     */
    private User2 typed(String id, User profile) {
        // Takes the relation type from the last load or an earlier typed call, so a refreshed
        // profile still shows as hiker, follower or pending relation.
        User2 known = usersCache.getUser(id);
        User2 user;
        // UserHiker is tested before UserFollower because a hiker is also a follower type. In the
        // other order, hikers would be rebuilt as plain followers.
        if (known instanceof UserHiker) {
            user = new UserHiker(id, profile);
        } else if (known instanceof UserFollower) {
            user = new UserFollower(id, profile);
        } else if (known instanceof UserPendingRel) {
            // Keeps the pending relation's kind: received invitation or received request.
            user = new UserPendingRel(id, profile, ((UserPendingRel) known).getKind());
        } else {
            user = new User2(id, profile);
        }
        // Overwrites the cached entry with the new profile; the next reload replaces the whole map
        // again.
        usersCache.put(user);
        return user;
    }

    /**
     * A linear scan by id, because the relation lists hold user objects rather than id sets.
     */
    private static boolean contains(List<? extends User2> users, String id) {
        for (User2 u : users) {
            if (u.getUserId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // region loading and the cache

    /**
     * Reloads hikers, followers, pending relations, blocked users and the check-ins; signed out,
     * forgets what was loaded.
     */
    public LiveData<ApiResponse> refresh() {
        // When signed out, the previous user's relations and feed are cleared at once. submit then
        // answers StatusNotSignedIn if the id is still null.
        if (profileManager.getUserId() == null) {
            relations = new Relations();
            checkinFeed.postValue(new CheckinPage());
        }
        return submit(me -> {
            reload(me);
            return ApiResponse.success();
        }, SocialRepository::failed);
    }

    public List<UserHiker> getHikers() {
        // This getter and the next two return copies, so callers can sort or edit them without
        // touching the snapshot.
        return new ArrayList<>(relations.hikers);
    }

    public List<UserFollower> getFollowers() {
        return new ArrayList<>(relations.followers);
    }

    public PendingRelationList getPendingRelations() {
        PendingRelationList result = new PendingRelationList();
        result.addAll(relations.pending);
        return result;
    }

    /**
     * The latest check-in of each hiker, newest first.
     */
    public LiveData<CheckinPage> getCheckinFeed() {
        return checkinFeed;
    }

    public UsersCache getUsersCache() {
        return usersCache;
    }

    /**
     * The hiker's loaded check-ins, newest first.
     */
    public CheckinPage getHikerCheckins(UserHiker hiker) {
        CheckinPage page = relations.checkins.get(hiker.getUserId());
        // A copy of the loaded page, or an empty page for a hiker whose check-ins were never
        // loaded.
        return page != null ? new CheckinPage(page) : new CheckinPage();
    }

    public int getCheckinsCount(UserHiker hiker) {
        // Counts only the loaded check-ins; zero when none are loaded.
        return getHikerCheckins(hiker).size();
    }

    /**
     * Up to count check-ins that come after the given one, or the first ones when it is null;
     * empty when the given one is not among the hiker's check-ins.
     */
    public CheckinPage getCheckins(UserHiker hiker, Checkin2 after, int count) {
        CheckinPage all = getHikerCheckins(hiker);
        // -1 means "not found yet". When after is null the loop never runs, so after.getId() is
        // not reached.
        int start = after == null ? 0 : -1;
        for (int i = 0; start < 0 && i < all.size(); i++) {
            Checkin2 c = all.get(i);
            // Matches the same object or, when after has an id, any check-in with that id.
            if (c == after || (after.getId() != null && after.getId().equals(c.getId()))) {
                start = i + 1;
            }
        }
        if (start < 0) {
            return new CheckinPage();
        }
        // Example: with ids A, B, C, D, after B and count 2, start is 2 and the page is C, D. A
        // count of 5 is clipped at the end and also gives C, D. After D gives an empty page.
        return new CheckinPage(all.subList(start, Math.min(start + count, all.size())));
    }

    /**
     * The user's latest check-in, null when none is loaded (only hikers' check-ins are).
     */
    public Checkin getLatestCheckin(UserFollower user) {
        CheckinPage page = relations.checkins.get(user.getUserId());
        // The first entry of the page, which loadCheckins keeps in the server's order.
        return page != null && !page.isEmpty() ? page.get(0) : null;
    }

    public LiveData<ApiResponse> loadHikerCheckins(UserHiker hiker) {
        return submit(me -> {
            // Writes into the snapshot that is current when the task runs. A later reload replaces
            // it with its own freshly loaded pages.
            Relations r = relations;
            r.checkins.put(hiker.getUserId(), loadCheckins(me, hiker.getUserId()));
            // Rebuilds the feed, so a newer check-in from this hiker shows at once.
            checkinFeed.postValue(feedOf(r));
            return ApiResponse.success();
        }, SocialRepository::failed);
    }

    /**
     * The signed-in user's own check-ins, newest first.
     */
    public ArrayList<Checkin> getUserCheckins(UserProfilePrivate profile) {
        // A copy of the list from the last reload. It is empty before the first load and after a
        // signed-out refresh.
        return new ArrayList<>(relations.ownCheckins);
    }

    // endregion

    // region relation states

    public RelationState getRelationState(User2 user, boolean inviteMode) {
        // The snapshot is read once, so every check below sees the same load.
        Relations r = relations;
        String id = user.getUserId();
        // Blocking wins over every other state, in both modes.
        if (r.blocked.contains(id)) {
            return RelationState.Unblock;
        }
        if (inviteMode) {
            // In invite mode a current follower wins over a pending invitation; in follow mode a
            // current hiker wins over a pending request.
            if (contains(r.followers, id)) {
                return RelationState.Remove;
            }
            if (r.sentInvitations.contains(id)) {
                return RelationState.CancelInvite;
            }
        } else {
            if (contains(r.hikers, id)) {
                return RelationState.Unfollow;
            }
            if (r.sentRequests.contains(id)) {
                return RelationState.CancelRequest;
            }
        }
        return RelationState.Unknown;
    }

    public RelationState getRelationAction(User2 user, boolean inviteMode) {
        return getRelationState(user, inviteMode);
    }

    // endregion

    // region users

    public LiveData<UserSearchResult> searchUsers(String query) {
        // Any failure, signed out or server error, answers with an empty result, so the caller
        // cannot tell it apart from no match.
        return submit(me -> {
            UserSearchResult result = new UserSearchResult();
            // One getUser call per result id. typed gives each result the relation type known from
            // the last load and caches it.
            for (String id : server.searchUsers(me, query)) {
                result.add(typed(id, server.getUser(id)));
            }
            return result;
        }, (status, message) -> new UserSearchResult());
    }

    /**
     * The user as the server has them now; from the cache instead when asked and known there.
     */
    public LiveData<ActionResult> fetchUser(String userId, boolean fromCache) {
        User2 cached = usersCache.getUser(userId);
        // A cache hit answers without the executor or the server. With fromCache false the server
        // is always asked.
        if (fromCache && cached != null) {
            MutableLiveData<ActionResult> result = new MutableLiveData<>();
            result.postValue(new ActionResult(StatusCode.StatusSuccess, null, cached));
            return result;
        }
        // The server's profile goes through typed, which also refreshes the cache entry.
        return submit(me -> new ActionResult(StatusCode.StatusSuccess, null, typed(userId, server.getUser(userId))),
                (status, message) -> new ActionResult(status, message, null));
    }

    public LiveData<ActionResult> refreshUser(User2 user) {
        // Always bypasses the cache.
        return fetchUser(user.getUserId(), false);
    }

    // endregion

    // region changes

    /**
     * inviteMode true invites the user to follow the signed-in user; false asks to follow them.
     */
    public LiveData<ApiResponse> sendRelationRequest(User2 user, boolean inviteMode) {
        String id = user.getUserId();
        // Goes through act, so the answer comes after the reload, and the state then reads
        // CancelInvite or CancelRequest if the server lists the user as sent.
        return act(me -> {
            if (inviteMode) {
                server.sendInvitation(me, id);
            } else {
                server.sendRequest(me, id);
            }
        });
    }

    public LiveData<ApiResponse> sendFollowInvitation(User2 user, boolean inviteMode) {
        return sendRelationRequest(user, inviteMode);
    }

    /**
     * inviteMode true withdraws an invitation; false a follow request.
     */
    public LiveData<ApiResponse> cancelFollowRequest(String userId, boolean inviteMode) {
        return act(me -> {
            if (inviteMode) {
                server.cancelInvitation(me, userId);
            } else {
                server.cancelRequest(me, userId);
            }
        });
    }

    public LiveData<ApiResponse> cancelRequest(String userId, boolean inviteMode) {
        return cancelFollowRequest(userId, inviteMode);
    }

    /**
     * inviteMode true removes a follower; false unfollows a hiker.
     */
    public LiveData<ApiResponse> removeFollow(User2 user, boolean inviteMode) {
        String id = user.getUserId();
        return act(me -> {
            if (inviteMode) {
                server.removeFollower(me, id);
            } else {
                server.unfollow(me, id);
            }
        });
    }

    public LiveData<ApiResponse> removeRelation(User2 user, boolean inviteMode) {
        return removeFollow(user, inviteMode);
    }

    public LiveData<ApiResponse> acceptRelation(UserPendingRel rel) {
        String id = rel.getUserId();
        return act(me -> {
            // A received invitation is answered with the invitation calls and anything else as a
            // received request; reload set the kind.
            if (rel.isReceivedInvite()) {
                server.acceptInvitation(me, id);
            } else {
                server.acceptRequest(me, id);
            }
        });
    }

    public LiveData<ApiResponse> rejectRelation(UserPendingRel rel) {
        String id = rel.getUserId();
        return act(me -> {
            if (rel.isReceivedInvite()) {
                server.rejectInvitation(me, id);
            } else {
                server.rejectRequest(me, id);
            }
        });
    }

    public LiveData<ApiResponse> blockUser(User2 user) {
        String id = user.getUserId();
        // After the reload, getRelationState answers Unblock for this user in both modes if the
        // server lists them as blocked.
        return act(me -> server.block(me, id));
    }

    public LiveData<ApiResponse> unblockUser(User2 user) {
        String id = user.getUserId();
        return act(me -> server.unblock(me, id));
    }

    public LiveData<ShareResponse> createInviteLink() {
        // Not run through act, so no reload follows: creating a link changes no relation.
        return submit(me -> new ShareResponse(StatusCode.StatusSuccess, null, server.createInviteLink(me)),
                (status, message) -> new ShareResponse(status, message, null));
    }

    // endregion

    // region settings

    private SharedPreferences prefs() {
        // Opened through AppGraph's context on each call; the repository holds no Context of its
        // own.
        return AppGraph.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> hiddenHikers() {
        if (hiddenHikers == null) {
            // Copied because the set getStringSet returns must not be changed in place. The copy
            // is kept for the life of this repository.
            hiddenHikers = new HashSet<>(prefs().getStringSet(KEY_HIDDEN_HIKERS, new HashSet<>()));
        }
        return hiddenHikers;
    }

    /**
     * Whether the hiker's check-ins show on the map; save keeps the choice across starts.
     */
    public void setHikerVisibility(UserHiker hiker, boolean visible, boolean save) {
        // The in-memory set changes at once, so isHikerVisible reflects the choice even when it is
        // not saved.
        if (visible) {
            hiddenHikers().remove(hiker.getUserId());
        } else {
            hiddenHikers().add(hiker.getUserId());
        }
        if (save) {
            // Writes a copy of the whole set; apply stores it in the background.
            prefs().edit().putStringSet(KEY_HIDDEN_HIKERS, new HashSet<>(hiddenHikers())).apply();
        }
    }

    public boolean isHikerVisible(UserHiker hiker) {
        return !hiddenHikers().contains(hiker.getUserId());
    }

    /**
     * Whether the user shares their check-ins; save stores the profile's settings on the server.
     */
    public void updateCheckinsVisibility(UserProfilePrivate profile, boolean visible, boolean save) {
        // The profile changes in memory whether or not it is saved.
        profile.setShowCheckins(visible);
        if (save) {
            profile.saveSettings();
        }
    }

    // endregion
}
