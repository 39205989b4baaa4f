/*
 * Collects analytics events as small JSON objects in an in-memory list and turns them, together
 * with session, app and device details, into one JSON payload string. Each registerEvent overload
 * checks its input, lowercases names and keys, and appends one object carrying wall-clock time
 * "t", time since boot "ts", name "e" and an optional value "p". generateEventData reads the
 * shared session, key and property state, adds the collected events and their count, then merges
 * custom and caller-supplied entries. The event list is never cleared by generating a payload;
 * callers must call clearEvents themselves.
 */
package com.calvotor.hlsdk.events;

import android.os.SystemClock;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//------------------------------------------------------------------------------
public class Event {
    //------------------------------------------------------------------------------
    private List<JSONObject> mEventData;

    //------------------------------------------------------------------------------
    public Event() {
        mEventData = new ArrayList<>();
    }


    //-------------------------------------------------------------------------------
    private JSONObject createJsonEvent(String eventName) throws Exception {
        // Base shape shared by every event; for example, a name of "level_up" gives {"t": wall ms,
        // "ts": ms since boot, "e": "level_up"} before any value is added.
        JSONObject jo = new JSONObject();
        jo.put("t", System.currentTimeMillis());
        jo.put("ts", SystemClock.elapsedRealtime());
        jo.put("e", eventName);
        return jo;
    }


    //-------------------------------------------------------------------------------
    private JSONObject formatEventDataAsJsonObject(String key, String value, Logging.DebugChannel eventDebugChannel) {
        JSONObject jo;

        try {
            // Null and empty strings are both rejected here, so a string event never carries an
            // empty "p".
            if (key == null || key.length() == 0 || value == null || value.length() == 0) {
                Logging.log(eventDebugChannel, Logging.Level.ERROR, "Unable to format JSON object if Event or Value is null");
                Error.setLastError(Error.Type.INVALID_PARAMETERS);
                jo = null;
            } else {
                jo = this.createJsonEvent(key);
                jo.put("p", value);
            }
        } catch (JSONException e) {
            // Any failure makes this method return null, which the registerEvent callers treat as
            // a failed registration.
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "JSONException exception raised when restoring event logs %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        } catch (Throwable t) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "Throwable exception raised when restoring event logs %s", t.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        }
        return jo;
    }


    //-------------------------------------------------------------------------------
    private JSONObject formatEventDataAsJsonObject(String key, JSONObject value, Logging.DebugChannel eventDebugChannel) {
        JSONObject jo;
        try {
            // Unlike the string overload, a missing key here is logged but does not set the last
            // error.
            if (key == null || key.length() == 0) {
                Logging.log(eventDebugChannel, Logging.Level.ERROR, "Unable to format JSON object with null data");
                jo = null;
            } else {
                jo = this.createJsonEvent(key);
                // A null value is allowed and gives an event with no "p" field, which is how the
                // name-only registerEvent is built.
                if (value != null) {
                    jo.put("p", value);
                }
            }
        } catch (JSONException e) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "JSONException exception raised when restoring event logs %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        } catch (Throwable t) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "Throwable exception raised when restoring event logs %s", t.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        }
        return jo;
    }


    //------------------------------------------------------------------------------
    public void appendEventData(List<JSONObject> data) {
        // Entries are added as they are, without the lowercasing or checks that registerEvent
        // applies.
        mEventData.addAll(data);
    }


    //------------------------------------------------------------------------------
    public void clearEvents() {
        mEventData.clear();
    }


    //------------------------------------------------------------------------------
    public boolean eventsRegistered() {
        // True once at least one event is held, whether it was registered or appended.
        return !(mEventData.size() == 0);
    }


    //------------------------------------------------------------------------------
    public String generateEventData(Map<String, String> additionalData, String optionalLaunchIdentifier) {
        // Without a context, current keys or a launch identifier, no payload can be built and null
        // is returned.
        if (Properties.context() == null) {
            return null;
        }

        final KeysListener.Components currentComponentsData = KeysListener.currentKeys();
        if (currentComponentsData == null) {
            return null;
        }

        // A caller-supplied launch identifier is passed through SessionState; otherwise the
        // current session identifier is used.
        String launchIdentifier = (optionalLaunchIdentifier == null) ? SessionState.identifier() : SessionState.identifier(optionalLaunchIdentifier);
        if (launchIdentifier == null) {
            return null;
        }

        String packageName;
        String manufacturer;
        String keyIdentifier;
        String osVersion;
        String language;
        try {
            // getISO3Language throws MissingResourceException when no three-letter code exists, so
            // "Unknown" is used instead.
            language = Locale.getDefault().getISO3Language().replace('"', '\'');
        } catch (java.util.MissingResourceException e) {
            language = "Unknown";
        }
        // Double quotes in the text values taken from the device and app are swapped for single
        // quotes.
        String localeString = Locale.getDefault().getCountry().replace('"', '\'');

        keyIdentifier = currentComponentsData.KeyIdentifier;
        boolean trackingLimitState = currentComponentsData.TrackingLimited;
        osVersion = android.os.Build.VERSION.RELEASE.replace('"', '\'');

        packageName = Properties.context().getApplicationContext().getPackageName().replace('"', '\'');

        manufacturer = android.os.Build.MANUFACTURER.replace('"', '\'');
        String model = android.os.Build.MODEL.replace('"', '\'');

        // Keyed by the names in Keys.ReservedKeys, selected by the SessionParameters indexes.
        LinkedHashMap eventData = new LinkedHashMap<String, Object>();

        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.SESSION_ID], launchIdentifier);
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.EPOCH_TIME], System.currentTimeMillis());
        // Together with the session start time, this gives two readings on the same since-boot
        // clock, so session length is their difference.
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.SESSION_END_LAST_BOOT], SystemClock.elapsedRealtime());
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.SESSION_START_LAST_BOOT], SessionState.sessionStartTime());
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.BUNDLE_IDENTIFIER], packageName);
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.JAIL_BROKEN], "no");
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.GAME_ID], Properties.gameId());
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.PLATFORM], Platform.getShortCode(Properties.platform()));
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.LOCALE], localeString);
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.KEY_IDENTIFIER], keyIdentifier);
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.TRACKING_LIMITED], (trackingLimitState) ? "yes" : "no");
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.LANGUAGE], language);
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.OS_VERSION], osVersion);
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.SDK_VERSION], "3.1.3");

        try {
            // If the package cannot be found, the stack trace is printed and the game version key
            // is simply left out.
            String bundleVersion = Properties.context().getPackageManager().getPackageInfo(Properties.context().getApplicationContext().getPackageName(), 0).versionName;
            eventData.put(Keys.ReservedKeys[Keys.SessionParameters.GAME_VERSION], bundleVersion);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For example, a manufacturer of "Acme" and a model of "X1" give "Acme X1".
        String deviceName = String.format("%s %s", manufacturer, model);
        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.DEVICE_TYPE], deviceName);

        // The metrics array is only added when events exist, but event_count is always written, so
        // an empty list gives event_count 0 and no array.
        if (mEventData.size() > 0) {
            JSONArray eventsArray = new JSONArray();
            for (JSONObject jo : mEventData) {
                eventsArray.put(jo);
            }
            eventData.put(Keys.ReservedKeys[Keys.SessionParameters.METRICS_DATA], eventsArray);
        }

        eventData.put(Keys.ReservedKeys[Keys.SessionParameters.EVENT_COUNT], mEventData.size());

        // Custom entries are put after the reserved ones, so one with the same key would replace
        // the reserved value.
        Map<String, String> customData = Properties.customKeyData();
        if (customData != null && customData.size() > 0) {
            for (Map.Entry<String, String> entry : customData.entrySet()) {
                eventData.put(entry.getKey(), entry.getValue());
            }
        }

        // Caller data goes in last and overrides any earlier entry with the same key, reserved or
        // custom.
        if (additionalData != null && additionalData.size() > 0) {
            for (Map.Entry<String, String> entry : additionalData.entrySet()) {
                eventData.put(entry.getKey(), entry.getValue());
            }
        }

        // The events stay in the list after this call.
        return new JSONObject(eventData).toString();
    }


    //------------------------------------------------------------------------------
    public List<JSONObject> getEventData() {
        // Returns the live list rather than a copy, so changes made by the caller affect this
        // instance.
        return mEventData;
    }


    //------------------------------------------------------------------------------
    public boolean registerEvent(String eventName, Logging.DebugChannel eventDebugChannel) {
        if (eventName == null || eventName.length() == 0) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "Event name is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }

        // The cast chooses the JSONObject overload, which accepts a null value and builds a
        // name-only event.
        JSONObject event = formatEventDataAsJsonObject(eventName.toLowerCase(Locale.UK), (JSONObject) null, eventDebugChannel);
        // Only a successfully built event is added; ArrayList.add always reports true, so the
        // result depends on formatting succeeding.
        return ((event != null) && mEventData.add(event));
    }


    //------------------------------------------------------------------------------
    public boolean registerEvent(String eventName, String eventValue, Logging.DebugChannel eventDebugChannel) {
        if (eventName == null || eventName.length() == 0) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "Event name is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        } else if (eventValue == null || eventValue.length() == 0) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "Event value is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }

        // For example, name "Level_Up" with value "3" gives an event with "e" set to "level_up"
        // and "p" set to "3".
        JSONObject event = formatEventDataAsJsonObject(eventName.toLowerCase(Locale.UK), eventValue, eventDebugChannel);
        return ((event != null) && mEventData.add(event));
    }


    //------------------------------------------------------------------------------
    public boolean registerEvent(String eventName, Map<String, String> valueMap, Logging.DebugChannel eventDebugChannel) {
        JSONObject event;

        if (eventName == null || eventName.length() == 0) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "Event name is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        } else if (valueMap == null || valueMap.size() == 0) {
            Logging.log(eventDebugChannel, Logging.Level.ERROR, "Param Map is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }

        // Keys that differ only in case, such as "Score" and "score", collapse into one entry, and
        // which value survives depends on iteration order.
        Map<String, String> lowercaseMap = new HashMap<>(valueMap.size());
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            lowercaseMap.put(entry.getKey().toLowerCase(Locale.UK), entry.getValue());
        }
        event = formatEventDataAsJsonObject(eventName.toLowerCase(Locale.UK), new JSONObject(lowercaseMap), eventDebugChannel);
        return ((event != null) && mEventData.add(event));
    }
}
