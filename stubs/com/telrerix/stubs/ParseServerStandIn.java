/*
 * Answers the Parse SDK's user requests from memory: intercept reads each request into parameters
 * and routes it by method and path, and the account, password and session maps, shared under one
 * lock, give the answer or a Parse error.
 */
package com.telrerix.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import static com.parse.ParseException.EMAIL_MISSING;
import static com.parse.ParseException.EMAIL_NOT_FOUND;
import static com.parse.ParseException.EMAIL_TAKEN;
import static com.parse.ParseException.INVALID_EMAIL_ADDRESS;
import static com.parse.ParseException.INVALID_JSON;
import static com.parse.ParseException.INVALID_SESSION_TOKEN;
import static com.parse.ParseException.OBJECT_NOT_FOUND;
import static com.parse.ParseException.OPERATION_FORBIDDEN;
import static com.parse.ParseException.PASSWORD_MISSING;
import static com.parse.ParseException.SESSION_MISSING;
import static com.parse.ParseException.USERNAME_MISSING;
import static com.parse.ParseException.USERNAME_TAKEN;

/**
 * Stand-in for the Parse server that keeps the app's sign-in accounts. It is an OkHttp interceptor
 * handed to the real Parse SDK (Parse.Configuration.Builder.clientBuilder), so every request the SDK
 * sends is answered here, in memory, instead of going over the network: sign up, log in (by user
 * name or email), the current user, fetch, save and delete of a user, log out and password reset
 * requests. Refused requests get Parse's error answer, {"code": .., "error": ..} with HTTP 400
 * (404 for an unknown object or address), which the SDK turns into a ParseException. One instance
 * serves the whole process, as the SDK is set up once per process; clear() empties it for a test
 * that starts anew.
 */
public class ParseServerStandIn implements Interceptor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final ParseServerStandIn INSTANCE = new ParseServerStandIn();

    /** Accounts by objectId: the stored user fields, without the password. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    /** Session token to objectId. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** Addresses a password reset mail was sent to, oldest first. */
    private final List<String> resetMails = new ArrayList<>();

    public static ParseServerStandIn get() {
        return INSTANCE;
    }

    /**
     * Forgets every account, session and mail.
     */
    public synchronized void clear() {
        users.clear();
        passwords.clear();
        sessions.clear();
        resetMails.clear();
    }

    /**
     * The addresses that password reset mails went to, oldest first.
     */
    public synchronized List<String> getPasswordResetMails() {
        return new ArrayList<>(resetMails);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int code = 200;
        String body;
        try {
            body = answer(request).toString();
        } catch (ParseError e) {
            code = e.status;
            body = error(e.code, e.getMessage());
        } catch (JSONException e) {
            code = 400;
            body = error(INVALID_JSON, "Invalid JSON: " + e.getMessage());
        }
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(code == 200 ? "OK" : "Error")
                .body(ResponseBody.create(JSON, body))
                .build();
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("error", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JSONObject answer(Request request) throws IOException, JSONException, ParseError {
        JSONObject params = new JSONObject();
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            String text = buffer.readUtf8();
            if (!text.isEmpty()) {
                params = new JSONObject(text);
            }
        }
        for (String name : request.url().queryParameterNames()) {
            params.put(name, request.url().queryParameter(name));
        }
        String method = params.has("_method") ? params.getString("_method") : request.method();
        params.remove("_method");
        String token = request.header("X-Parse-Session-Token");

        List<String> path = request.url().pathSegments();
        int n = path.size();
        String last = path.get(n - 1);
        String previous = n > 1 ? path.get(n - 2) : "";

        if (last.equals("login")) {
            return logIn(params);
        } else if (last.equals("logout") && method.equals("POST")) {
            // Ends the session without looking the token up, so an unknown or missing token still
            // gets an empty success answer.
            sessions.remove(token);
            return new JSONObject();
        } else if (last.equals("requestPasswordReset") && method.equals("POST")) {
            return requestPasswordReset(params);
        } else if (previous.equals("users") && last.equals("me") && method.equals("GET")) {
            String id = sessionUser(token);
            return userJson(id).put("sessionToken", token);
        } else if ((last.equals("users") || (previous.equals("classes") && last.equals("_User"))) && method.equals("POST")) {
            return signUp(params);
        } else if (n > 2 && path.get(n - 3).equals("classes") && previous.equals("_User")) {
            switch (method) {
                case "GET":
                    // Gives the whole stored user, email included, to any caller with no session
                    // check, unlike Parse Server, whose default protected fields hide the email
                    // from everyone but the owner.
                    return userJson(last);
                case "PUT":
                    return update(last, token, params);
                case "DELETE":
                    return delete(last, token);
            }
        }
        // Only user routes are served, so any other class, query, cloud function or file request
        // fails here with OPERATION_FORBIDDEN and 404, while Parse Server serves them.
        throw new ParseError(404, OPERATION_FORBIDDEN, "This server does not serve " + method + " " + request.url().encodedPath());
    }

    private JSONObject signUp(JSONObject params) throws JSONException, ParseError {
        String userName = params.optString("username", "");
        String password = params.optString("password", "");
        if (userName.isEmpty()) {
            throw new ParseError(USERNAME_MISSING, "bad or missing username");
        }
        if (password.isEmpty()) {
            throw new ParseError(PASSWORD_MISSING, "password is required");
        }
        checkUserName(userName, null);
        if (params.has("email")) {
            checkEmail(params.getString("email"), null);
        }

        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String now = now();
        JSONObject user = new JSONObject().put("objectId", id).put("createdAt", now).put("updatedAt", now);
        applyFields(user, params);
        users.put(id, user);
        passwords.put(id, password);
        return new JSONObject().put("objectId", id).put("createdAt", now).put("sessionToken", newSession(id));
    }

    /**
     * Accepts the user name, or the email address in any case, with the account's password.
     */
    private JSONObject logIn(JSONObject params) throws JSONException, ParseError {
        String name = params.optString("username", "");
        String password = params.optString("password", "");
        if (name.isEmpty()) {
            throw new ParseError(USERNAME_MISSING, "username/email is required.");
        }
        if (password.isEmpty()) {
            throw new ParseError(PASSWORD_MISSING, "password is required.");
        }
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            JSONObject user = e.getValue();
            boolean matches = name.equals(user.optString("username")) || name.equalsIgnoreCase(user.optString("email"));
            if (matches && password.equals(passwords.get(e.getKey()))) {
                return userJson(e.getKey()).put("sessionToken", newSession(e.getKey()));
            }
        }
        throw new ParseError(OBJECT_NOT_FOUND, "Invalid username/password.");
    }

    private JSONObject update(String id, String token, JSONObject params) throws JSONException, ParseError {
        checkOwner(id, token);
        if (params.has("username")) {
            if (params.optString("username", "").isEmpty()) {
                throw new ParseError(USERNAME_MISSING, "bad or missing username");
            }
            checkUserName(params.getString("username"), id);
        }
        if (params.has("email")) {
            checkEmail(params.optString("email", ""), id);
        }
        if (params.has("password")) {
            String password = params.optString("password", "");
            if (password.isEmpty()) {
                throw new ParseError(PASSWORD_MISSING, "password is required");
            }
            passwords.put(id, password);
        }
        JSONObject user = users.get(id);
        applyFields(user, params);
        String now = now();
        user.put("updatedAt", now);
        return new JSONObject().put("updatedAt", now);
    }

    /**
     * Removes the account and ends all its sessions.
     */
    private JSONObject delete(String id, String token) throws ParseError {
        checkOwner(id, token);
        users.remove(id);
        passwords.remove(id);
        sessions.values().removeIf(id::equals);
        return new JSONObject();
    }

    /**
     * Sends (here: records) a reset mail to the account with that email address.
     */
    private JSONObject requestPasswordReset(JSONObject params) throws ParseError {
        String email = params.optString("email", "");
        if (email.isEmpty()) {
            throw new ParseError(EMAIL_MISSING, "you must provide an email");
        }
        if (!EMAIL.matcher(email).matches()) {
            throw new ParseError(INVALID_EMAIL_ADDRESS, "Email address format is invalid.");
        }
        if (findByEmail(email, null) == null) {
            throw new ParseError(EMAIL_NOT_FOUND, "No user found with email " + email + ".");
        }
        // No mail is sent: the address is only recorded, for getPasswordResetMails, and the
        // password stays unchanged.
        resetMails.add(email);
        return new JSONObject();
    }

    private void checkUserName(String userName, String ownId) throws ParseError {
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            if (!e.getKey().equals(ownId) && userName.equalsIgnoreCase(e.getValue().optString("username"))) {
                throw new ParseError(USERNAME_TAKEN, "Account already exists for this username.");
            }
        }
    }

    private void checkEmail(String email, String ownId) throws ParseError {
        if (!EMAIL.matcher(email).matches()) {
            throw new ParseError(INVALID_EMAIL_ADDRESS, "Email address format is invalid.");
        }
        if (findByEmail(email, ownId) != null) {
            throw new ParseError(EMAIL_TAKEN, "Account already exists for this email address.");
        }
    }

    private String findByEmail(String email, String exceptId) {
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            if (!e.getKey().equals(exceptId) && email.equalsIgnoreCase(e.getValue().optString("email"))) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Only the account's own session may change or delete it.
     */
    private void checkOwner(String id, String token) throws ParseError {
        if (!users.containsKey(id)) {
            throw new ParseError(404, OBJECT_NOT_FOUND, "Object not found.");
        }
        if (token == null) {
            throw new ParseError(SESSION_MISSING, "Cannot modify user " + id + ".");
        }
        if (!id.equals(sessions.get(token))) {
            throw new ParseError(INVALID_SESSION_TOKEN, "Invalid session token");
        }
    }

    private String sessionUser(String token) throws ParseError {
        String id = token != null ? sessions.get(token) : null;
        if (id == null || !users.containsKey(id)) {
            throw new ParseError(INVALID_SESSION_TOKEN, "Invalid session token");
        }
        return id;
    }

    private String newSession(String id) {
        String token = "r:" + UUID.randomUUID().toString().replace("-", "");
        // Sessions are kept only in this map and never expire, unlike Parse Server's stored
        // sessions, which carry an expiry date; only logout, account deletion or clear() removes
        // one.
        sessions.put(token, id);
        return token;
    }

    private JSONObject userJson(String id) throws JSONException, ParseError {
        JSONObject user = users.get(id);
        if (user == null) {
            throw new ParseError(404, OBJECT_NOT_FOUND, "Object not found.");
        }
        return new JSONObject(user.toString());
    }

    /**
     * Stores the fields as sent; a {"__op": "Delete"} removes one. The password is kept apart.
     */
    private static void applyFields(JSONObject user, JSONObject params) throws JSONException {
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("password") || key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
                continue;
            }
            Object value = params.get(key);
            if (value instanceof JSONObject && "Delete".equals(((JSONObject) value).optString("__op"))) {
                user.remove(key);
            } else {
                user.put(key, value);
            }
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static class ParseError extends Exception {
        final int status;
        final int code;

        ParseError(int code, String message) {
            this(400, code, message);
        }

        ParseError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
