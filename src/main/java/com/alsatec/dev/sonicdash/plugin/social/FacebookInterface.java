/*
 * Connects the Facebook Android SDK session and Graph API to the Unity side for login, the
 * player's profile, score posting and a friend leaderboard. Results go back either as
 * UnitySendMessage calls to the "Community" object or to a FacebookLeaderboardController through
 * onGetFriend and onGetFriendsComplete. All state is static: the player's id, name, picture and
 * best score are filled in by the login details fetch, and the shared friendList and numAvatarsGot
 * counter track one leaderboard build at a time. FBInit must store the app id before FBLogin
 * builds a session. A session reaching OPENED starts FBFetchLoginDetails, and a successful score
 * post starts a friend scores fetch that feeds a push-notification triggerer instead of a
 * controller.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so every caller shares one player identity, one friend list and one
 * avatar counter.
 */
public final class FacebookInterface {
    /**
     * Name of the Unity object that receives every UnitySendMessage sent from this class.
     */
    private static final String TARGET = "Community";
    /**
     * Set only by FBInit and read only when FBLogin has to build a new Session.
     */
    private static String m_appID;
    /**
     * Taken from the "id" field of the /me response; until then it is null, so getPnoteGUID yields
     * "fb-null" and the friend loops compare ids against null.
     */
    private static String m_userID;
    private static String m_userName;
    private static String m_userPic;
    /**
     * Best known score: the login fetch overwrites it with the server value (0 when absent), and
     * FBSendScore only ever raises it.
     */
    private static long m_userScore;
    /**
     * Rebuilt from scratch by each scoreboard response, then read by GetAllAvatars, by the avatar
     * completion check and by the push-notification triggerer.
     */
    private static Vector<SLSocialInterface.Friend> friendList = new Vector<>();
    /**
     * Counts finished avatar requests; the build counts as complete when this equals
     * friendList.size().
     */
    private static int numAvatarsGot = 0;
    /**
     * One callback instance is added to the session and passed to every open request.
     */
    private static Session.StatusCallback m_statusCallback = new SessionStatusCallback();

    /**
     * Maps session state changes to Unity messages. Only OPENED carries the flow on, by fetching
     * the player's details; CLOSED_LOGIN_FAILED reports a failed login; OPENED_TOKEN_UPDATED
     * reports the new permission list; the other states are only logged.
     */
    private static class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.equals(SessionState.OPENED)) {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook login open, fetching details");
                FacebookInterface.FBFetchLoginDetails(session);
            } else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
                UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookAuthenticateComplete", "false");
                SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook returned OnFacebookAuthenticateComplete - false");
            } else if (state.equals(SessionState.CLOSED)) {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook session closed.");
            } else if (state.equals(SessionState.OPENING)) {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook login opening...");
            } else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook permissions updated...");
                // The permission re-ask methods end in this state, and Unity gets the same
                // comma-terminated string that GetSerializedPermissions builds.
                UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookPermissionReaskingComplete", FacebookInterface.GetSerializedPermissions());
            } else {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "Unsupported Status Callback? " + state.toString());
            }
        }
    }

    /**
     * Only stores the id; no SDK call is made until FBLogin.
     */
    public static void FBInit(String applicationID) {
        m_appID = applicationID;
    }

    /**
     * Clearing the token information, not just closing, stops a later FBLogin from reopening
     * silently from the cache. Unity is told about the logout even when no session was active.
     */
    public static void FBLogout() {
        Session openSession = Session.getActiveSession();
        if (openSession != null) {
            openSession.closeAndClearTokenInformation();
        }
        DashActivity.SetPushNotif();
        UnityPlayer.UnitySendMessage(TARGET, "OnFacebookLogout", "");
    }

    public static void FBShutdown() {
    }

    /**
     * Gate used by the friend and score methods: true only for an active session in an opened
     * state.
     */
    public static boolean FBIsLoggedIn() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * Reports failure at once when offline. A cached token always reopens, whatever allowWriting
     * says. Without one, a session opens only when allowWriting is true, asking for both
     * user_friends and publish_actions. With allowWriting false and no cached token, nothing opens
     * and no message is sent.
     */
    public static void FBLogin(boolean allowWriting) {
        if (!SLGlobal.IsConnected()) {
            UnityPlayer.UnitySendMessage(TARGET, "OnFacebookAuthenticateComplete", "false");
            return;
        }
        Session session = Session.getActiveSession();
        // An opened or closed session cannot be opened again, so a fresh one is built and made
        // active. A created session that is not yet opened is reused.
        if (session == null || session.isOpened() || session.isClosed()) {
            session = new Session.Builder(DashActivity.s_activity).setApplicationId(m_appID).build();
            Session.setActiveSession(session);
        }
        // Registering the callback on the session itself means later state changes, such as
        // permission updates, also reach it.
        session.addCallback(m_statusCallback);
        // A cached token reopens silently with the permissions it already had
        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
            List<String> permissions = new ArrayList<>();
            // Example: cached permissions [user_friends, publish_actions] reopen for publish with
            // both; [user_friends] alone reopens for read with [user_friends]; an empty set
            // reopens for read with an empty list.
            if (session.getPermissions().contains("user_friends")) {
                permissions.add("user_friends");
            }
            if (!session.getPermissions().contains("publish_actions")) {
                // Every open and permission request in this class uses the same request code,
                // 11001.
                session.openForRead(new Session.OpenRequest(DashActivity.s_activity).setCallback(m_statusCallback).setRequestCode(11001).setPermissions(permissions));
                return;
            } else {
                permissions.add("publish_actions");
                session.openForPublish(new Session.OpenRequest(DashActivity.s_activity).setCallback(m_statusCallback).setRequestCode(11001).setPermissions(permissions));
                return;
            }
        }
        if (allowWriting) {
            session.openForPublish(new Session.OpenRequest(DashActivity.s_activity).setCallback(m_statusCallback).setRequestCode(11001).setPermissions(Arrays.asList("user_friends", "publish_actions")));
        }
    }

    /**
     * Prefixes the stored id, so id "123" gives "fb-123".
     */
    public static String getPnoteGUID() {
        return "fb-" + m_userID;
    }

    /**
     * Sends an async GET to /me for first_name, picture and score. "id" and "first_name" are
     * required: if either is missing, Unity gets "false". The picture URL and score are optional
     * and fall back to "" and 0. Once login succeeds, every later call reads the player state
     * stored here.
     */
    public static void FBFetchLoginDetails(Session session) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,picture,score");
        Request req = new Request(session, "me", parameters, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "FBFetchLoginDetails - onCompleted");
                // A null response or a Graph error fails the login even though the session itself
                // opened.
                if (response == null) {
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "FBFetchLoginDetails - no response");
                    UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookAuthenticateComplete", "false");
                    return;
                }
                FacebookRequestError error = response.getError();
                if (error != null) {
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "FBFetchLoginDetails failed - " + response.getError().toString());
                    UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookAuthenticateComplete", "false");
                    return;
                }
                GraphObject graphResponse = response.getGraphObject();
                // Wrapping the map in a JSONObject lets the nested picture and score structures be
                // walked with org.json getters.
                JSONObject jResult = new JSONObject(graphResponse.asMap());
                try {
                    FacebookInterface.m_userID = jResult.getString("id");
                    FacebookInterface.m_userName = jResult.getString("first_name");
                    // The default network is the constant "fb", so the first operand always holds.
                    if (SLSocialInterface.defaultPushNotifNetwork == "fb" || !GooglePlayInterface.GPIsSignedIn()) {
                        // Reached only after both id and name have been parsed and stored.
                        DashActivity.SetPushNotif();
                    }
                } catch (JSONException e) {
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook returned OnFacebookAuthenticateComplete - false");
                    UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookAuthenticateComplete", "false");
                    return;
                }
                try {
                    // Reads picture.data.url; any missing level leaves the picture empty rather
                    // than failing the login.
                    FacebookInterface.m_userPic = jResult.getJSONObject("picture").getJSONObject("data").getString("url");
                } catch (JSONException e2) {
                    FacebookInterface.m_userPic = "";
                }
                try {
                    // Reads score.data[0].score, so {"score":{"data":[{"score":1500}]}} gives
                    // 1500; a player who has no score yet gets 0.
                    FacebookInterface.m_userScore = jResult.getJSONObject("score").getJSONArray("data").getJSONObject(0).getLong("score");
                } catch (JSONException e3) {
                    FacebookInterface.m_userScore = 0L;
                }
                // Example: id "42", name "Ann" and permissions [user_friends, publish_actions]
                // give "true\n42\nAnn\n|user_friends,publish_actions,". The "|" marks where the
                // permission list starts.
                String retMessage = "true\n" + FacebookInterface.m_userID + "\n" + FacebookInterface.m_userName + "\n|" + FacebookInterface.GetSerializedPermissions();
                UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookAuthenticateComplete", retMessage);
                // Analytics gets the id only on the success path.
                SLAnalytics.AnalyticsSetCustomSessionData("facebook_id", FacebookInterface.m_userID);
            }
        });
        req.executeAsync();
    }

    /**
     * Base callback whose own onCompleted does nothing. Each anonymous subclass overrides it and
     * reads the values captured through one of the constructors. (entries, sc) serves the
     * scoreboard requests, (id, name, score) the avatar request, and (oldScore, newScore) the
     * score post.
     */
    public static class MyRequestCallback implements Request.Callback {
        String id = "";
        String name = "";
        long score = 0;
        /**
         * A value of 0 or less means the scoreboard loop takes every scored friend.
         */
        int maxEntries = 0;
        /**
         * Non-null only for push-notification runs; the scoreboard callbacks treat its presence as
         * scores-only mode.
         */
        SLSocialInterface.PushNotificationTriggerer sc = null;
        long oldScore = 0;

        public MyRequestCallback(int entries, SLSocialInterface.PushNotificationTriggerer sc) {
            this.maxEntries = entries;
            this.sc = sc;
        }

        public MyRequestCallback(SLSocialInterface.PushNotificationTriggerer sc) {
            this.sc = sc;
        }

        public MyRequestCallback(String id, String name, long score) {
            this.id = id;
            this.name = name;
            this.score = score;
        }

        public MyRequestCallback(long oldScore, long newScore) {
            this.oldScore = oldScore;
            this.score = newScore;
        }

        @Override
        public void onCompleted(Response response) {
        }
    }

    /**
     * Asks for the friend's picture with redirect=false, so the reply is JSON whose data.url holds
     * the address instead of the image itself. The friend is always passed to the controller, with
     * an empty url on any failure, so each avatar request moves the completion counter forward
     * exactly once.
     */
    public static void FBGetFriendAvatar(SLSocialInterface.Friend friend, final FacebookLeaderboardController controller) {
        Bundle parameters = new Bundle();
        parameters.putBoolean("redirect", false);
        new Request(Session.getActiveSession(), "/" + friend.id + "/picture", parameters, HttpMethod.GET, new MyRequestCallback(friend.id, friend.name, friend.score) {
            @Override
            public void onCompleted(Response response) {
                String url = "";
                if (response == null) {
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "GetAvatar - No response");
                } else {
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching avatar - " + response.getError().toString());
                    } else {
                        GraphObject graphResponse = response.getGraphObject();
                        JSONObject jResult = new JSONObject(graphResponse.asMap());
                        try {
                            url = jResult.getJSONObject("data").getString("url");
                        } catch (JSONException jsonException) {
                            SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing avatar entry - " + jsonException.toString());
                        }
                    }
                }
                controller.onGetFriend(this.id, this.name, this.score, url);
                FacebookInterface.numAvatarsGot++;
                // Example: with 3 friends, the third callback to arrive makes the count 3, which
                // equals the size, so Success is sent once. The check depends on friendList
                // staying unchanged while the avatars load.
                if (FacebookInterface.numAvatarsGot == FacebookInterface.friendList.size()) {
                    controller.onGetFriendsComplete(Leaderboard.LBResult.Success);
                }
            }
        }).executeAsync();
    }

    /**
     * Called after a successful score post. It runs the friend fetch with no controller and no
     * cap, passing old and new scores to a triggerer tagged "fb".
     */
    private static void FBSendPushNotifications(long oldScore, long newScore) {
        FBGetFriends(new SLSocialInterface.PushNotificationTriggerer("fb", oldScore, newScore));
    }

    private static void FBGetFriends(SLSocialInterface.PushNotificationTriggerer sc) {
        // -1 lifts the entry cap, and the null controller means only the triggerer receives
        // results.
        FBGetFriends(null, -1, sc);
    }

    /**
     * Leaderboard entry point: controller mode with a cap of entries friends, not counting the
     * player.
     */
    public static void FBGetFriends(FacebookLeaderboardController theController, int entries) {
        FBGetFriends(theController, entries, null);
    }

    /**
     * Works in two modes. A non-null sc means scores-only mode with no controller. The player is
     * reported first, then GET /{appId}/scores collects friends with a positive score. If that
     * isn't enough for the controller, /me/friends tops the list up with random unscored friends.
     * It ends by loading avatars for the controller or by handing the list to sc.ScoresGot.
     */
    private static void FBGetFriends(final FacebookLeaderboardController theController, final int maxEntries, final SLSocialInterface.PushNotificationTriggerer sc) {
        SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends");
        if (!FBIsLoggedIn()) {
            SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - not logged in");
            if (theController != null) {
                theController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
            }
            return;
        }
        Session session = Session.getActiveSession();
        if (session != null) {
            if (theController != null) {
                // The player's own entry goes to the controller before any request, with the
                // picture and score stored at login, and is never placed in friendList.
                theController.onGetFriend(m_userID, m_userName, m_userScore, m_userPic);
            }
            Bundle parameters = new Bundle();
            parameters.putString("fields", "score, user");
            SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - firing request");
            Request req = new Request(session, "/" + session.getApplicationId() + "/scores", parameters, HttpMethod.GET, new MyRequestCallback(maxEntries, sc) {
                @Override
                public void onCompleted(Response response) {
                    boolean gettingOnlyScores;
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetScores - onCompleted");
                    if (this.sc != null) {
                        gettingOnlyScores = true;
                    } else {
                        gettingOnlyScores = false;
                    }
                    // Clearing happens before the response is checked, so after a failure the list
                    // is empty rather than holding a previous build.
                    FacebookInterface.friendList.clear();
                    FacebookInterface.numAvatarsGot = 0;
                    if (response == null) {
                        SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetScores - No response");
                        if (theController != null) {
                            theController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
                            return;
                        }
                        return;
                    }
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching scoreboard - " + response.getError().toString());
                        if (theController != null) {
                            theController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
                            return;
                        }
                        return;
                    }
                    GraphObject graphResponse = response.getGraphObject();
                    JSONObject jResult = new JSONObject(graphResponse.asMap());
                    try {
                        JSONArray friendArray = jResult.getJSONArray("data");
                        int numElements = friendArray.length();
                        // The cap applies only when maxEntries is positive. Example: maxEntries 5
                        // with 8 positive-score entries keeps the first 5 non-player entries in
                        // response order; maxEntries -1 keeps all of them.
                        for (int i = 0; i < numElements && (this.maxEntries <= 0 || FacebookInterface.friendList.size() < this.maxEntries); i++) {
                            JSONObject element = friendArray.getJSONObject(i);
                            long score = element.getLong("score");
                            // Entries with zero or negative scores are skipped here, but those
                            // friends can still be added by the /me/friends top-up.
                            if (score > 0) {
                                JSONObject user = element.getJSONObject("user");
                                // A bad user object only skips that entry. A missing score or user
                                // field throws to the outer catch and fails the whole build.
                                try {
                                    String name = user.getString("name");
                                    String id = user.getString("id");
                                    if (!id.equals(FacebookInterface.m_userID)) {
                                        FacebookInterface.friendList.add(new SLSocialInterface.Friend(id, name, score));
                                    }
                                } catch (JSONException jsonException) {
                                    SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing scoreboard entry - " + jsonException.toString());
                                }
                            }
                        }
                        // Scores-only mode never fetches the friend list. Because the size is
                        // never negative, a maxEntries of 0 or less also goes straight to avatars.
                        // Example: maxEntries 5 with 3 scored friends gives 3 < 5, so the top-up
                        // request runs.
                        if (gettingOnlyScores || FacebookInterface.friendList.size() >= this.maxEntries) {
                            if (!gettingOnlyScores) {
                                FacebookInterface.GetAllAvatars(theController);
                                return;
                            }
                            this.sc.ScoresGot(FacebookInterface.friendList, FacebookInterface.m_userID);
                            return;
                        }
                        // Reached only in controller mode when fewer than maxEntries scored
                        // friends were found.
                        Bundle parameters2 = new Bundle();
                        parameters2.putString("fields", "id, name");
                        // The outer callback's maxEntries is handed on for the fill loop below.
                        new Request(Session.getActiveSession(), "/me/friends", parameters2, HttpMethod.GET, new MyRequestCallback(this.maxEntries, this.sc) {
                            @Override
                            public void onCompleted(Response response2) {
                                boolean gettingOnlyScores2;
                                if (this.sc != null) {
                                    gettingOnlyScores2 = true;
                                } else {
                                    gettingOnlyScores2 = false;
                                }
                                // Holds friends from /me/friends who are neither the player nor
                                // already in the list, found through contains, which compares
                                // using Friend.equals.
                                Vector<SLSocialInterface.Friend> chooseFromRest = new Vector<>();
                                SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - onCompleted");
                                if (response2 == null) {
                                    SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - No response");
                                    theController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
                                    return;
                                }
                                FacebookRequestError error2 = response2.getError();
                                if (error2 != null) {
                                    SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching scoreboard - " + response2.getError().toString());
                                    theController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
                                    return;
                                }
                                GraphObject graphResponse2 = response2.getGraphObject();
                                JSONObject jResult2 = new JSONObject(graphResponse2.asMap());
                                try {
                                    JSONArray friendArray2 = jResult2.getJSONArray("data");
                                    int numElements2 = friendArray2.length();
                                    for (int i2 = 0; i2 < numElements2; i2++) {
                                        JSONObject friend = friendArray2.getJSONObject(i2);
                                        String id2 = friend.getString("id");
                                        String name2 = friend.getString("name");
                                        if (!id2.equals(FacebookInterface.m_userID)) {
                                            SLSocialInterface.Friend thisFriend = new SLSocialInterface.Friend(id2, name2);
                                            if (!FacebookInterface.friendList.contains(thisFriend)) {
                                                chooseFromRest.add(thisFriend);
                                            }
                                        }
                                    }
                                    // Fill the remaining slots with randomly chosen friends that have no score
                                    if (chooseFromRest.size() > 0) {
                                        // Example: 3 listed, maxEntries 5 and 4 candidates give
                                        // two random picks. Each pick is removed, so nobody is
                                        // picked twice. With a single candidate, one pick is made
                                        // and the loop breaks, leaving 4 entries. Math.random()
                                        // times the size, cast to int, is always a valid index.
                                        for (int i3 = FacebookInterface.friendList.size(); i3 < this.maxEntries; i3++) {
                                            int choice = (int) (Math.random() * chooseFromRest.size());
                                            SLSocialInterface.Friend friend2 = chooseFromRest.elementAt(choice);
                                            chooseFromRest.removeElementAt(choice);
                                            FacebookInterface.friendList.add(friend2);
                                            if (chooseFromRest.size() == 0) {
                                                break;
                                            }
                                        }
                                    }
                                    if (!gettingOnlyScores2) {
                                        FacebookInterface.GetAllAvatars(theController);
                                    } else {
                                        this.sc.ScoresGot(FacebookInterface.friendList, FacebookInterface.m_userID);
                                    }
                                } catch (JSONException jsonException2) {
                                    SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing scoreboard - " + jsonException2.toString());
                                    theController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
                                }
                            }
                        }).executeAsync();
                    } catch (JSONException jsonException2) {
                        // Reached when the scoreboard has no "data" array or an entry lacks score
                        // or user; the controller, if any, is told the build failed.
                        SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing scoreboard - " + jsonException2.toString());
                        if (theController != null) {
                            theController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
                        }
                    }
                }
            });
            req.executeAsync();
        }
    }

    /**
     * Starts one avatar request per listed friend; the last avatar callback reports Success. With
     * an empty list no callback will ever fire, so Success is sent here instead.
     */
    private static void GetAllAvatars(FacebookLeaderboardController theController) {
        for (int i = 0; i < friendList.size(); i++) {
            FBGetFriendAvatar(friendList.get(i), theController);
        }
        if (friendList.size() == 0 && theController != null) {
            theController.onGetFriendsComplete(Leaderboard.LBResult.Success);
        }
    }

    /**
     * Null until a login details fetch succeeds.
     */
    public static String FBGetID() {
        return m_userID;
    }

    public static String FBGetName() {
        return m_userName;
    }

    /**
     * Hands the "apprequests" dialog its recipient, title and message through DashActivity; no
     * result is reported back from here.
     */
    public static void FBInviteFriend(String friendID, String messageHeading, String message) {
        SLGlobal.DebugLog(DebugLogType.Log_Social, "FBInviteFriend userID=" + friendID + " heading=" + messageHeading + " message=" + message);
        Bundle parameters = new Bundle();
        parameters.putString("to", friendID);
        parameters.putString("title", messageHeading);
        parameters.putString("message", message);
        DashActivity.s_dashActivity.showDialogWithoutNotificationBar("apprequests", parameters);
    }

    /**
     * Raises the local best score before any checks, so that happens even offline. Posting needs
     * an open session holding publish_actions. The current server score is read first, then the
     * new score is posted to me/scores whether or not it is higher. sendMessage decides only
     * whether Unity hears the outcome.
     */
    public static void FBSendScore(final long score, final boolean sendMessage) {
        if (score > m_userScore) {
            m_userScore = score;
        }
        if (!FBIsLoggedIn()) {
            SLGlobal.DebugLog(DebugLogType.Log_Social, "FBSendScore - Not Logged in?!");
            if (sendMessage) {
                UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");
                return;
            }
            return;
        }
        Session session = Session.getActiveSession();
        // Unlike FBLogin, a missing write permission is not re-asked here; the call just fails.
        if (!session.getPermissions().contains("publish_actions")) {
            SLGlobal.DebugLog(DebugLogType.Log_Social, "FBSendScore - Don't have post permission?!");
            if (sendMessage) {
                UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");
                return;
            }
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields", "score");
        Request getReq = new Request(session, "me", parameters, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "FBSendScore - onCompleted");
                if (response == null) {
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "No response to FBSendScore.");
                    if (sendMessage) {
                        UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookSendScoreComplete", "false");
                        return;
                    }
                    return;
                }
                FacebookRequestError error = response.getError();
                if (error != null) {
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching previous score data - " + response.getError().toString());
                    if (sendMessage) {
                        UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookSendScoreComplete", "false");
                        return;
                    }
                    return;
                }
                // Stays 0 when the player has no server score yet, so a first post gives push
                // notifications an old score of 0.
                long oldScore = 0;
                GraphObject graphResponse = response.getGraphObject();
                // When there is no graph object, nothing is posted and Unity gets no message, even
                // when sendMessage is true.
                if (graphResponse != null) {
                    JSONObject jResult = new JSONObject(graphResponse.asMap());
                    if (jResult.has("score")) {
                        try {
                            JSONObject scoreElement = jResult.getJSONObject("score");
                            JSONArray scoreDataArray = scoreElement.getJSONArray("data");
                            // Only the first entry of score.data is treated as the player's
                            // previous score.
                            JSONObject scoreDataElement = scoreDataArray.getJSONObject(0);
                            oldScore = scoreDataElement.getLong("score");
                            SLGlobal.DebugLog(DebugLogType.Log_Social, "Old score found = " + oldScore);
                        } catch (JSONException je) {
                            SLGlobal.DebugLog(DebugLogType.Log_Social, "Failed to pull old score - " + je.toString());
                            if (sendMessage) {
                                UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookSendScoreComplete", "false");
                                return;
                            }
                            return;
                        }
                    }
                    Bundle postParams = new Bundle();
                    // The score goes as a decimal string, for example 1500 becomes "1500".
                    postParams.putString("score", String.valueOf(score));
                    Request postReq = new Request(Session.getActiveSession(), "me/scores", postParams, HttpMethod.POST, new MyRequestCallback(oldScore, score) {
                        @Override
                        public void onCompleted(Response response2) {
                            FacebookRequestError error2 = response2.getError();
                            if (error2 != null) {
                                SLGlobal.DebugLog(DebugLogType.Log_Social, "Posting Score failed: " + error2.getErrorMessage());
                                if (sendMessage) {
                                    UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookSendScoreComplete", "false");
                                }
                            } else {
                                SLGlobal.DebugLog(DebugLogType.Log_Social, "Score posted successfully.");
                                if (sendMessage) {
                                    UnityPlayer.UnitySendMessage(FacebookInterface.TARGET, "OnFacebookSendScoreComplete", "true");
                                }
                                // Push notifications start only after a successful post, using the
                                // old and new values captured by the MyRequestCallback
                                // constructor.
                                FacebookInterface.FBSendPushNotifications(this.oldScore, this.score);
                            }
                        }
                    });
                    postReq.executeAsync();
                }
            }
        });
        getReq.executeAsync();
    }

    /**
     * Asks the active session for user_friends; the outcome reaches Unity through the status
     * callback's permission-update branch.
     */
    public static void FBReaskForReadPermissions() {
        Session openSession = Session.getActiveSession();
        openSession.requestNewReadPermissions(new Session.NewPermissionsRequest(DashActivity.s_activity, "user_friends").setRequestCode(11001));
    }

    /**
     * Asks for publish_actions, which FBSendScore requires before it will post.
     */
    public static void FBReaskForWritePermissions() {
        Session session = Session.getActiveSession();
        session.requestNewPublishPermissions(new Session.NewPermissionsRequest(DashActivity.s_activity, "publish_actions").setRequestCode(11001));
    }

    /**
     * Appends a comma after every permission, so [user_friends, publish_actions] gives
     * "user_friends,publish_actions," and an empty list gives an empty string.
     */
    public static String GetSerializedPermissions() {
        Session session = Session.getActiveSession();
        List<String> permissions = session.getPermissions();
        String permissions_serialized = "";
        for (int i = 0; i < permissions.size(); i++) {
            permissions_serialized = permissions_serialized + permissions.get(i) + ",";
        }
        return permissions_serialized;
    }
}
