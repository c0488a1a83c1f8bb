/*
 * Keeps every relation as a "from>to" string in one of four sets (follows, invitations, requests
 * and blocks), so a check or removal is a set operation on pair(from, to), and ends() splits those
 * strings to list the other side for one user. Every public method is synchronized, and most first
 * run checkUsers, which throws once setReachable(false) was called or when an id was never given
 * to putUser, so putUser must come before any other call naming that user. Comments and notes
 * share the add and update helpers and are handed out as copies, so a caller's change reaches the
 * store only through updateComment or updateNote, which throw when the id is not in that user's
 * list. Another owner's check-ins are filtered by the follow and by the saved array of show flag,
 * from date and to date, then sorted newest first.
 */
package com.telrerix.stubs;

import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.Comment;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.WaypointCustom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's own server: social relations, check-ins, comments, notes, custom
 * waypoints and invite links, kept in memory. It starts empty and answers each call from what
 * earlier calls put in; other people's apps reach it through the same calls. A call that the
 * server refuses throws IOException with the server's message.
 */
public class AppServer {
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Set<String> follows = new HashSet<>();
    private final Set<String> invitations = new HashSet<>();
    private final Set<String> requests = new HashSet<>();
    private final Set<String> blocks = new HashSet<>();
    private final Map<String, List<Checkin>> checkins = new HashMap<>();
    private final Map<String, Object[]> checkinSettings = new HashMap<>();
    private final Map<String, List<Comment>> comments = new HashMap<>();
    private final Map<String, List<Comment>> notes = new HashMap<>();
    private final Map<String, List<WaypointCustom>> waypoints = new HashMap<>();
    private final Map<String, String> inviteLinks = new HashMap<>();
    private boolean reachable = true;

    private static String pair(String from, String to) {
        return from + ">" + to;
    }

    private void check(boolean condition, String message) throws IOException {
        if (!condition) {
            throw new IOException(message);
        }
    }

    private void checkReachable() throws IOException {
        check(reachable, "The server cannot be reached.");
    }

    private void checkUsers(String... ids) throws IOException {
        checkReachable();
        for (String id : ids) {
            check(users.containsKey(id), "Unknown user.");
        }
    }

    private boolean blockedBetween(String a, String b) {
        return blocks.contains(pair(a, b)) || blocks.contains(pair(b, a));
    }

    private List<String> ends(Set<String> pairs, String id, boolean from) {
        List<String> result = new ArrayList<>();
        for (String p : pairs) {
            String[] parts = p.split(">");
            if (parts[from ? 0 : 1].equals(id)) {
                result.add(parts[from ? 1 : 0]);
            }
        }
        return result;
    }

    /**
     * Lets a test take the server off the network and back.
     */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    // region users

    public synchronized void putUser(String id, User profile) throws IOException {
        checkReachable();
        users.put(id, profile);
    }

    /**
     * Removes a deleted account and every relation it had.
     */
    public synchronized void deleteUser(String id) throws IOException {
        checkUsers(id);
        users.remove(id);
        for (Set<String> set : Arrays.asList(follows, invitations, requests, blocks)) {
            set.removeIf(p -> p.startsWith(id + ">") || p.endsWith(">" + id));
        }
    }

    public synchronized User getUser(String id) throws IOException {
        checkUsers(id);
        return users.get(id);
    }

    /**
     * Users whose user name or display name contains the query, but for the one asking and those
     * who blocked them.
     */
    public synchronized List<String> searchUsers(String viewerId, String query) throws IOException {
        checkReachable();
        String q = query.toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, User> e : users.entrySet()) {
            User u = e.getValue();
            boolean matches = (u.getUserName() != null && u.getUserName().toLowerCase(Locale.ROOT).contains(q))
                    || (u.getDisplayName() != null && u.getDisplayName().toLowerCase(Locale.ROOT).contains(q));
            if (matches && !e.getKey().equals(viewerId) && !blocks.contains(pair(e.getKey(), viewerId))) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    // endregion

    // region relations: a follow "a>b" means a follows b

    /**
     * Invites another user to follow the sender.
     */
    public synchronized void sendInvitation(String from, String to) throws IOException {
        checkUsers(from, to);
        check(!from.equals(to) && !blockedBetween(from, to), "This user cannot be invited.");
        check(!follows.contains(pair(to, from)), "This user already follows you.");
        invitations.add(pair(from, to));
    }

    /**
     * Asks to follow another user.
     */
    public synchronized void sendRequest(String from, String to) throws IOException {
        checkUsers(from, to);
        check(!from.equals(to) && !blockedBetween(from, to), "This user cannot be followed.");
        check(!follows.contains(pair(from, to)), "You already follow this user.");
        requests.add(pair(from, to));
    }

    public synchronized void cancelInvitation(String from, String to) throws IOException {
        checkUsers(from, to);
        check(invitations.remove(pair(from, to)), "There is no such invitation.");
    }

    public synchronized void cancelRequest(String from, String to) throws IOException {
        checkUsers(from, to);
        check(requests.remove(pair(from, to)), "There is no such request.");
    }

    /**
     * The invited user accepts: they now follow the sender.
     */
    public synchronized void acceptInvitation(String me, String from) throws IOException {
        checkUsers(me, from);
        check(invitations.remove(pair(from, me)), "There is no such invitation.");
        follows.add(pair(me, from));
    }

    /**
     * The asked user accepts: the sender now follows them.
     */
    public synchronized void acceptRequest(String me, String from) throws IOException {
        checkUsers(me, from);
        check(requests.remove(pair(from, me)), "There is no such request.");
        follows.add(pair(from, me));
    }

    public synchronized void rejectInvitation(String me, String from) throws IOException {
        checkUsers(me, from);
        check(invitations.remove(pair(from, me)), "There is no such invitation.");
    }

    public synchronized void rejectRequest(String me, String from) throws IOException {
        checkUsers(me, from);
        check(requests.remove(pair(from, me)), "There is no such request.");
    }

    public synchronized void unfollow(String me, String hiker) throws IOException {
        checkUsers(me, hiker);
        check(follows.remove(pair(me, hiker)), "You do not follow this user.");
    }

    public synchronized void removeFollower(String me, String follower) throws IOException {
        checkUsers(me, follower);
        check(follows.remove(pair(follower, me)), "This user does not follow you.");
    }

    /**
     * Blocking ends every relation between the two.
     */
    public synchronized void block(String me, String other) throws IOException {
        checkUsers(me, other);
        for (Set<String> set : Arrays.asList(follows, invitations, requests)) {
            set.remove(pair(me, other));
            set.remove(pair(other, me));
        }
        blocks.add(pair(me, other));
    }

    public synchronized void unblock(String me, String other) throws IOException {
        checkUsers(me, other);
        check(blocks.remove(pair(me, other)), "This user is not blocked.");
    }

    /** Users that me follows. */
    public synchronized List<String> getHikers(String me) throws IOException {
        checkUsers(me);
        return ends(follows, me, true);
    }

    /** Users that follow me. */
    public synchronized List<String> getFollowers(String me) throws IOException {
        checkUsers(me);
        return ends(follows, me, false);
    }

    public synchronized List<String> getSentInvitations(String me) throws IOException {
        checkUsers(me);
        return ends(invitations, me, true);
    }

    public synchronized List<String> getReceivedInvitations(String me) throws IOException {
        checkUsers(me);
        return ends(invitations, me, false);
    }

    public synchronized List<String> getSentRequests(String me) throws IOException {
        checkUsers(me);
        return ends(requests, me, true);
    }

    public synchronized List<String> getReceivedRequests(String me) throws IOException {
        checkUsers(me);
        return ends(requests, me, false);
    }

    public synchronized List<String> getBlocked(String me) throws IOException {
        checkUsers(me);
        return ends(blocks, me, true);
    }

    // endregion

    // region check-ins

    public synchronized void addCheckin(String userId, Checkin checkin) throws IOException {
        checkUsers(userId);
        checkins.computeIfAbsent(userId, k -> new ArrayList<>()).add(checkin);
    }

    /**
     * What the owner shares with their followers: whether they show check-ins, and from and to
     * which date (null for no limit).
     */
    public synchronized void saveCheckinSettings(String userId, boolean show, Date from, Date to) throws IOException {
        checkUsers(userId);
        checkinSettings.put(userId, new Object[]{show, from, to});
    }

    /**
     * An owner's check-ins, newest first. Others see them only while they follow the owner, and
     * only those the owner's settings share.
     */
    public synchronized List<Checkin> getCheckins(String viewerId, String ownerId) throws IOException {
        checkUsers(viewerId, ownerId);
        List<Checkin> result = new ArrayList<>();
        boolean own = viewerId.equals(ownerId);
        if (!own && !follows.contains(pair(viewerId, ownerId))) {
            return result;
        }
        Object[] settings = checkinSettings.get(ownerId);
        for (Checkin c : checkins.getOrDefault(ownerId, new ArrayList<>())) {
            if (!own && settings != null) {
                Date from = (Date) settings[1];
                Date to = (Date) settings[2];
                if (!(Boolean) settings[0] || (from != null && c.getDateCreated().before(from)) || (to != null && c.getDateCreated().after(to))) {
                    continue;
                }
            }
            result.add(c);
        }
        result.sort((a, b) -> b.getDateCreated().compareTo(a.getDateCreated()));
        return result;
    }

    // endregion

    // region comments, notes and custom waypoints

    private static List<Comment> copies(List<Comment> list) {
        List<Comment> result = new ArrayList<>();
        if (list != null) {
            for (Comment c : list) {
                result.add(c.copy());
            }
        }
        return result;
    }

    private static Comment find(List<Comment> list, String id) throws IOException {
        if (list != null) {
            for (Comment c : list) {
                if (c.getId().equals(id)) {
                    return c;
                }
            }
        }
        throw new IOException("There is no such item.");
    }

    private String add(Map<String, List<Comment>> items, String userId, String routeId, String waypointId, String text, Date date) throws IOException {
        checkUsers(userId);
        String id = UUID.randomUUID().toString();
        items.computeIfAbsent(userId, k -> new ArrayList<>()).add(new Comment(id, routeId, waypointId, text, date, false));
        return id;
    }

    private void update(Map<String, List<Comment>> items, String userId, String id, String text, boolean deleted) throws IOException {
        checkUsers(userId);
        Comment c = find(items.get(userId), id);
        c.setText(text);
        c.setDeleted(deleted);
    }

    public synchronized String addComment(String userId, String routeId, String waypointId, String text, Date date) throws IOException {
        return add(comments, userId, routeId, waypointId, text, date);
    }

    public synchronized List<Comment> getComments(String userId) throws IOException {
        checkUsers(userId);
        return copies(comments.get(userId));
    }

    public synchronized void updateComment(String userId, String id, String text, boolean deleted) throws IOException {
        update(comments, userId, id, text, deleted);
    }

    public synchronized String addNote(String userId, String routeId, String waypointId, String text, Date date) throws IOException {
        return add(notes, userId, routeId, waypointId, text, date);
    }

    public synchronized List<Comment> getNotes(String userId) throws IOException {
        checkUsers(userId);
        return copies(notes.get(userId));
    }

    public synchronized void updateNote(String userId, String id, String text, boolean deleted) throws IOException {
        update(notes, userId, id, text, deleted);
    }

    public synchronized void addCustomWaypoint(String userId, WaypointCustom waypoint) throws IOException {
        checkUsers(userId);
        waypoints.computeIfAbsent(userId, k -> new ArrayList<>()).add(waypoint);
    }

    public synchronized List<WaypointCustom> getCustomWaypoints(String userId) throws IOException {
        checkUsers(userId);
        return new ArrayList<>(waypoints.getOrDefault(userId, new ArrayList<>()));
    }

    // endregion

    /**
     * A link that invites others to follow this user; the same link on every call.
     */
    public synchronized String createInviteLink(String userId) throws IOException {
        checkUsers(userId);
        return inviteLinks.computeIfAbsent(userId, k -> "http://localhost/invite/" + UUID.randomUUID());
    }
}
