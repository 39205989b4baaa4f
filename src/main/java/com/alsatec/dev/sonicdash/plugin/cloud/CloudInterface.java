/*
 * Keeps a list of string key/value pairs in memory and mirrors it to the Play app state service in
 * slot 0, using Java object serialization for the bytes. A save writes the whole list, and each
 * successful load replaces it with the list parsed in the listener. No cloud work starts until
 * both GPNotifySignIn and UnityReadyForCloud have been called, in either order; the second call
 * sets the connected state and, on success, starts the first fetch. Unity reads the pairs by index
 * through the getHashmap methods.
 */
package com.alsatec.dev.sonicdash.plugin.cloud;

import com.google.android.gms.appstate.OnStateLoadedListener;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public final class CloudInterface
{
    /**
     * hasSignedIn, unityReady and signedResult form a two-sided handshake: the sign-in result
     * waits until Unity reports ready, and hasSignedIn is cleared once it is used, so each
     * notification is applied once.
     */
    private static boolean hasSignedIn = false;
    private static boolean unityReady = false;
    private static boolean signedResult = false;
    private static boolean s_cloudConnected = false;
    /**
     * Cleared only after a load parses, so a failed load leaves it set and the next good load
     * still sends the sync event.
     */
    private static boolean s_firstRun = false;
    /**
     * Pairs are appended without checking keys, so one key can appear more than once; each
     * successful load swaps in a new list instance.
     */
    private static List<AbstractMap.SimpleEntry<String, String>> s_map = new ArrayList<>();

    public static boolean isCloudConnected()
    {
        return s_cloudConnected;
    }

    public static void clearCloudData()
    {
        SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD Mapping cleared.");
        s_map.clear();
    }

    public static void addPair(String key, String value)
    {
        s_map.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    public static void fetchCloudData()
    {
        SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD fetchCloudData");

        try
        {
            // The call is asynchronous and the data arrives later in s_stateLoadedListener; the
            // catch only sees errors thrown while the request is issued.
            DashActivity.s_appStateClient.loadState(s_stateLoadedListener, 0);
        }
        catch (Exception e)
        {
            SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD Failed to load and convert cloud data.");
        }
    }

    public static void synchronize()
    {
        SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD synchronize");
        // The save is issued before the load, whose result replaces s_map entirely. If the save is
        // skipped because the client is disconnected or the list is empty, the fetch still runs.
        saveCloudData();
        fetchCloudData();
    }

    public static void saveCloudData()
    {
        SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD saveCloudData");

        // don't bother saving if we're disconnected
        if(!s_cloudConnected)
        {
            SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD saveCloudData failed, cloud disconnected.");
            return;
        }

        // or there is nothing to save
        if(s_map.isEmpty())
        {
            SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD saveCloudData failed, local map empty.");
            return;
        }

        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(s_map);
            // Slot 0 is the same key that fetchCloudData loads, and this call reports no outcome
            // here.
            DashActivity.s_appStateClient.updateState(0, byteOut.toByteArray());
            out.close();
            byteOut.close();
            SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD saveCloudData successful, probably. " + s_map.size() + " pair entries.");
        }
        catch (Exception e)
        {
            SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD saveCloudData Failed to convert cloud data - " + e.getMessage());
        }
    }

    private static final OnStateLoadedListener s_stateLoadedListener = new OnStateLoadedListener()
    {
        @Override
        public void onStateLoaded(int statusCode, int stateKey, byte[] localData)
        {
            SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD onStateLoaded");
            try
            {
                // A null payload throws here and, like malformed bytes, is caught, leaving s_map
                // as it was.
                ByteArrayInputStream byteIn = new ByteArrayInputStream(localData);
                ObjectInputStream in = new ObjectInputStream(byteIn)
                {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                    {
                        // Only the three classes the saved list is built from may be resolved. Any
                        // other class throws InvalidClassException, which the outer catch logs,
                        // leaving s_map unchanged.
                        String name = desc.getName();
                        if (!name.equals(ArrayList.class.getName())
                                && !name.equals(AbstractMap.SimpleEntry.class.getName())
                                && !name.equals(String.class.getName()))
                        {
                            throw new InvalidClassException(name, "Unsupported class in cloud data");
                        }
                        return super.resolveClass(desc);
                    }
                };
                s_map = (List<AbstractMap.SimpleEntry<String, String>>) in.readObject();
                in.close();
                byteIn.close();

                SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD Probably parsed hashmap - " + s_map.size() + " entries.");
                if(s_firstRun)
                {
                    UnityPlayer.UnitySendMessage("PlugIns", "EventCompletedGoogleSync", "");
                    s_firstRun = false;
                }
            }
            catch (Exception e)
            {
                SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD Failed parsing loaded cloud data - " + e.getMessage());
            }
        }

        @Override
        public void onStateConflict(final int stateKey, final String resolvedVersion, byte[] localData, byte[] serverData)
        {
            SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD onStateConflict - "
                    + localData.length + " bytes vs "
                    + serverData.length + " bytes - "
                    + resolvedVersion);

            // Resolves the conflict by keeping the local bytes under the resolved version; the
            // same listener is passed, so the result comes back through these callbacks.
            DashActivity.s_appStateClient.resolveState(s_stateLoadedListener, stateKey, resolvedVersion, localData);
        }
    };

    public static int getHashmapSize()
    {
        SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD getHashmapSize = " + s_map.size());
        return s_map.size();
    }

    public static String getHashmapKey(int index)
    {
        // index must be from 0 to getHashmapSize() - 1, otherwise List.get throws
        // IndexOutOfBoundsException.
        return s_map.get(index).getKey();
    }

    public static String getHashmapValue(int index)
    {
        return s_map.get(index).getValue();
    }

    public static void GPNotifySignIn(boolean connected)
    {
        hasSignedIn = true;
        signedResult = connected;
        // If Unity is already ready, the new result is applied at once; otherwise
        // UnityReadyForCloud applies it when it is called.
        if (unityReady)
        {
            UnityReadyForCloud();
        }
    }

    public static void UnityReadyForCloud()
    {
        unityReady = true;
        if (hasSignedIn)
        {
            hasSignedIn = false;
            if (signedResult)
            {
                s_cloudConnected = true;
                s_firstRun = true; // the first successful load notifies Unity that sync completed
                SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD Cloud connected.");
                fetchCloudData();
            }
            else
            {
                // A failed sign-in only marks the client disconnected: s_map keeps its pairs, and
                // saveCloudData will not write until a later sign-in succeeds.
                s_cloudConnected = false;
                SLGlobal.DebugLog(DebugLogType.Log_Cloud, "CLOUD Cloud disconnected.");
            }
        }
    }
}
