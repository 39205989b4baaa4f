/*
 * Names the fixed reserved keys of the event payload and lets them be addressed by index, keeps a
 * runtime list of extra reserved keys, and stores custom key/value data. Every check and stored
 * key is lowercased with Locale.UK, so matches ignore case. setCustomEventData uses isKeyReserved
 * so that custom data cannot take a name that is already reserved. All state is static and shared
 * by every caller.
 */
package com.calvotor.hlsdk.events;

import com.calvotor.hlsdk.error.Error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Keys {
    //---------------------------------------------------------------------------------------------------------------------
    public final static String[] ReservedKeys = {"session_id",                  //    0
            "dv_t",                        //    1
            "dvs_t",                       //    2
            "dvss_t",                      //    3
            "event_count",		     	       //    4
            "l",       		     	          //    5
            "bi",       		    	       //    6
            "jbd", 						           //    7
            "ping", 		    		         //    8
            "saved_event",               //    9
            "key_identifier", 					 //   10
            "tracking_limited",        	 //   11
            "gid",          		    	   //   12
            "bsv",             	         //   13
            "lang",       					       //   14
            "dv",                        //   15
            "osv",                       //   16
            "sdkv",                      //   17
            "platform",                  //   18
            "country_short",             //   19
            "ping_sent"};                //   20


    //---------------------------------------------------------------------------------------------------------------------
    public final class SessionParameters {
        /**
         * Each constant is an index into ReservedKeys, not a key string.
         */
        public static final int SESSION_ID = 0;
        public static final int EPOCH_TIME = 1;
        public static final int SESSION_END_LAST_BOOT = 2;
        public static final int SESSION_START_LAST_BOOT = 3;
        public static final int EVENT_COUNT = 4;
        public static final int METRICS_DATA = 5;
        public static final int BUNDLE_IDENTIFIER = 6;
        public static final int JAIL_BROKEN = 7;
        public static final int PING_EVENT = 8;
        public static final int SAVED_EVENT = 9;
        public static final int KEY_IDENTIFIER = 10;
        public static final int TRACKING_LIMITED = 11;
        public static final int GAME_ID = 12;
        public static final int GAME_VERSION = 13;
        public static final int LANGUAGE = 14;
        public static final int DEVICE_TYPE = 15;
        public static final int OS_VERSION = 16;
        public static final int SDK_VERSION = 17;
        public static final int PLATFORM = 18;
        public static final int LOCALE = 19;
        public static final int PING_SENT = 20;
    }

    /**
     * Extra reserved names, stored lowercased; they are added by registerReservedKeyList and
     * emptied by clearRegisteredKeyList.
     */
    private static List<String> sAdditionalReservedKeys = new ArrayList<>();
    /**
     * Custom entries keyed by lowercased name; a later set with the same name replaces the earlier
     * value.
     */
    private static Map<String, String> sCustomData = new HashMap<>();


    //---------------------------------------------------------------------------------------------------------------------
    public static void clearCustomEventData() {
        sCustomData.clear();
    }


    //---------------------------------------------------------------------------------------------------------------------
    public static void clearRegisteredKeyList() {
        sAdditionalReservedKeys.clear();
    }


    //---------------------------------------------------------------------------------------------------------------------
    public final static Map<String, String> customEventData() {
        // Returns the live map itself, so changes made by the caller change the stored custom
        // data.
        return sCustomData;
    }


    //------------------------------------------------------------------------------
    public static boolean isKeyReserved(String someKey) {
        // Both the fixed and the extra lists hold lowercase names, so comparing the lowercased key
        // makes the check ignore case; for example, "Session_ID" is reserved.
        String lowercaseKey = someKey.toLowerCase(Locale.UK);
        for (String key : Keys.ReservedKeys) {
            if (lowercaseKey.equals(key)) {
                return true;
            }
        }

        // Keys added through registerReservedKeyList are stored lowercased.
        for (String key : Keys.sAdditionalReservedKeys) {
            if (lowercaseKey.equals(key)) {
                return true;
            }
        }
        return false;
    }


    //------------------------------------------------------------------------------
    public static boolean registerReservedKeyList(String[] theReservedKeys) {
        // Duplicates are not filtered out and are added again each time, and the method always
        // reports success.
        for (String key : theReservedKeys) {
            sAdditionalReservedKeys.add(key.toLowerCase(Locale.UK));
        }
        return true;
    }


    //---------------------------------------------------------------------------------------------------------------------
    public static boolean setCustomEventData(String key, String value) {
        if (key == null || key.length() == 0) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }

        if (value == null || value.length() == 0) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }

        // Reserved names are refused even though the stored key is lowercased below, because
        // isKeyReserved lowercases the key before comparing it.
        if (isKeyReserved(key)) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }

        String lowerKey = key.toLowerCase(Locale.UK);
        sCustomData.put(lowerKey, value);
        return true;
    }
}
