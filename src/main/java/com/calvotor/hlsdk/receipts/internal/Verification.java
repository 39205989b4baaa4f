package com.calvotor.hlsdk.receipts.internal;

import android.content.Context;
import android.util.Base64;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.debug.Logging.DebugChannel;
import com.calvotor.hlsdk.debug.Logging.Level;
import com.calvotor.hlsdk.encryption.Encryption;
import com.calvotor.hlsdk.events.Event;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.receipts.Receipts;
import com.calvotor.hlsdk.receipts.Receipts.Results;
import com.calvotor.hlsdk.receipts.Receipts.VerificationStatus;
import com.calvotor.hlsdk.utilities.Base64Coder;
import com.calvotor.hlsdk.utilities.Compression;
import com.calvotor.hlsdk.utilities.HiddenString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The Verification class contains the internal functionality that is used to
 * verify transactions via an external server. This core information contains
 * the internal reference to our main data storage list and is used as the base
 * of the receipt verification system.
 * <p/>
 * This class should only be used by the core system itself to work with the
 * verification processing.
 */
public class Verification {
    /**
     * The InvalidOrderId attribute defines the default string to return as the
     * order ID in the event that it cannot be read from the data block. This is
     * usually because the data is corrupt.
     */
    private static final String InvalidOrderId = "Invalid Order ID";
    /**
     * The version of the stored receipts maintained by the saving process. This
     * selects the key set used when storing data.
     */
    private static final int KeyVersion = 0;
    /**
     * The name of the file used to store the outstanding transactions for
     * verification with the external server.
     */
    public static final String SAVE_PENDING_VERIFICATIONS_FILE_NAME = "pending.hlsdk.r.data";
    /**
     * The list of available keys that can be used when storing the required
     * data on the device, grouped by key version.
     */
    private static final ArrayList<String[]> KeyList = new ArrayList<String[]>() {
        private static final long serialVersionUID = 3247862347862376832L;

        {
            add(new String[] {
                    "KEY_PLACEHOLDER_0",
                    "KEY_PLACEHOLDER_1",
                    "KEY_PLACEHOLDER_2",
                    "KEY_PLACEHOLDER_3",
                    "KEY_PLACEHOLDER_4"
            });
        }
    };
    /**
     * The Logging object that we use to output any issues that arise when
     * attempting to complete a transaction verification (or any part of the
     * same) during the data parsing process.
     */
    private DebugChannel mDebugChannel = null;
    /**
     * The address (probably a URL) to send any incoming requests to for
     * receipt verification before processing them.
     */
    private String mServerAddress = null;
    /**
     * The Random instance that is used to pick which key encrypts each
     * stored request.
     */
    private Random mRandom = new Random();
    /**
     * Defines the setting flags for the library such as the security level
     * and the notifications that are sent so as to ensure appropriate feedback
     * is sent.
     */
    private int mBehaviourFlags = 0;
    /**
     * Defines whether the library is currently processing a request. This is an
     * important aspect as we need to ensure that only one verification request
     * is processed at a given time when running on a recursive basis.
     */
    private boolean mIsProcessing = false;
    /**
     * Defines whether to approve every request that is sent into the manager.
     * This is a failover option that can be used when a server is temporarily
     * out of context but we still want to provide the expected feedback.
     * <p/>
     * Note that this can be set in the constructor or via the method call
     * "approveAllVerificationRequests" that is provided.
     */
    private boolean mApproveAll = false;
    /**
     * Defines the index within the known receipt list that is currently being
     * processed.
     */
    private int mPendingIndex = 0;
    /**
     * The pendingRequests variable stores the list of cached requests that
     * are to be passed off to the server for verification.
     */
    private List<String[]> mPendingRequests = null;

    /**
     * The Verification constructor is responsible for constructing the
     * Verification system with the basic data required for it to work. All we
     * need to get started is a debug channel, the address meant to receive
     * any incoming requests and finally the behaviour flags.
     * <p/>
     * Note that approving all requests defaults to true if the matching flag is set.
     *
     * @param debugChannel   The debug channel to output any errors to.
     * @param serverAddress  The server address to send requests to.
     * @param behaviourFlags The behaviour flags for the verification system.
     */
    public Verification(DebugChannel debugChannel, String serverAddress, int behaviourFlags) {
        mDebugChannel = debugChannel;
        mServerAddress = serverAddress;
        mBehaviourFlags = behaviourFlags;
        mRandom.setSeed(System.currentTimeMillis());
        // Bit 4 of the behaviour flags turns approve-all on. When it is clear, approve-all is
        // explicitly set to false.
        approveAllVerificationRequests((behaviourFlags & 4) != 0);
        // Never null: loadPendingTransactions substitutes an empty list when there is no file or
        // it cannot be read.
        mPendingRequests = loadPendingTransactions();
    }

    /**
     * The completeVerificationProcessForProduct is responsible for
     * triggering any callback messages for a given product along with
     * processing any forward requests should any remain for verification.
     *
     * @param productId           The product ID returned with the result.
     * @param spoofedId           The product ID for user feedback.
     * @param productProperties   The game properties set against the product.
     * @param requestId           The request Id passed to the server.
     * @param callback            The callback reference to transmit the result.
     * @param verificationStatus  The complete verification result status to use.
     * @param triggerCallback     Should we trigger the callback or not?
     */
    private synchronized void completeVerificationProcessForProduct(String productId,
                                                       String spoofedId,
                                                       Map<String, Object> productProperties,
                                                       String requestId,
                                                       Results callback,
                                                       VerificationStatus verificationStatus,
                                                       boolean triggerCallback) {
        /* First, fire off the callback that will inform the recipient as to the result of the receipt. For
           unverified results the callback is only fired when requested. */
        if (verificationStatus != VerificationStatus.UNVERIFIED || triggerCallback) {
            // Final results (VALID or INVALID) always reach the callback. An UNVERIFIED result
            // reaches it only when triggerCallback is true. startTransactionVerification sets that
            // only while the stored flag is still "0", so a receipt that keeps failing to reach
            // the server reports UNVERIFIED just once.
            callback.onVerificationComplete(productId, spoofedId, productProperties, verificationStatus, requestId);
        }
        /* Set us back into a non-triggered state, allowing the system to run again. */
        mIsProcessing = false;
        /* Remove the transactional receipt from the save data once we have a final result from the server. This
           removes the item completely, ensuring we don't process it again. Unverified items are kept for later
           processing. */
        if (verificationStatus != VerificationStatus.UNVERIFIED) {
            // Removing the entry without advancing mPendingIndex is deliberate: the next stored
            // request slides into the same index, so the recursive call below picks it up. Only
            // VALID and INVALID results reach this branch.
            mPendingRequests.remove(mPendingIndex);
        } else {
            /* This transaction has failed the initial authentication by NOT receiving a verification response. Flag
               the item as such so that we can trigger the callback appropriate when the item is found again next time. */
            mPendingRequests.get(mPendingIndex)[StorageIndicies.PREVIOUSLY_UNVERIFIED] = "1";
            // An UNVERIFIED entry stays in the list and the index moves past it, so this pass does
            // not retry it straight away. Entries skipped this way are only retried by a later
            // pass that starts below them, such as processVerificationRequests(callback), which
            // starts at 0.
            mPendingIndex++;
        }
        /* Save the updated transaction list back to storage. */
        savePendingTransactions();
        /* Process the next receipt in the system, if any. */
        processVerificationRequests(callback, mPendingIndex);
    }

    /**
     * The decodePendingRequest is used to convert a stored pending request
     * into an internal map object so that we can use it appropriately with
     * the server.
     *
     * @param data The stored pending request to decode.
     * @return A Map containing the decoded result.
     */
    private Map<String, String> decodePendingRequest(String[] data) {
        /* Extract the version key into the value we need to decrypt the external data and verify
           it against the version that we have locally, ensuring it is good and only continuing if it is.*/
        int keyVersion = 0;
        int keyIndex = 0;
        /* Get our key version and the index that the key is used from at the same time, since it's easier to
           manage exceptions and make the code look neater when we handle them in the same area. */
        try {
            // If either value fails to parse, both are set to -1. A stored value of "-1" is
            // treated the same as unreadable data.
            keyIndex = Integer.parseInt(data[StorageIndicies.KEY_INDEX]);
            keyVersion = Integer.parseInt(data[StorageIndicies.KEY_VERSION]);
        }
        catch (Exception e) {
            Logging.log(mDebugChannel, Level.ERROR, "Unable to read the key index and version from the pending request");
            Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
            keyVersion = -1;
            keyIndex = -1;
        }
        /* If we have either an invalid key version or index, then we cannot decode the data. Otherwise we can go
           ahead and process the decoding of the data appropriately. */
        Map<String, String> result = null;
        if (keyIndex != -1 && keyVersion != -1) {
            /* Fetch the key used to encrypt the stored data. */
            String key = KeyList.get(keyVersion)[keyIndex];
            /* Get the encrypted data block from the stored request. */
            String encryptedData = data[StorageIndicies.DATA];
            /* Decode and decrypt the data so as to prepare it for parsing and processing. */
            byte[] rawData = null;
            byte[] compressedData = null;
            try {
                // Any exception from decoding or decrypting clears compressedData, and the method
                // then returns null. The caller treats that as corrupt data.
                compressedData = Base64.decode(encryptedData, Base64.DEFAULT);
                rawData = Encryption.decodeAes(compressedData, key, mDebugChannel);
            }
            catch (Exception e) {
                compressedData = null;
            }
            /* If we have succeeded in decoding and decrypting the stored data then we can deserialise it. Otherwise
               the data is treated as corrupt. */
            if (compressedData != null && rawData != null) {
                /* Rebuild the map data and attach the previously unverified flag to it. */
                result = (Map<String, String>) deserialiseMapData(new String(rawData));
                if (result == null) {
                    result = null;
                } else {
                    // The stored flag overrides the "unverified" value sealed inside the encrypted
                    // map, which is always "0".
                    result.put("unverified", data[StorageIndicies.PREVIOUSLY_UNVERIFIED]);
                }
            }
        }
        /* Return the now decoded value to the external system. */
        return result;
    }

    /**
     * Used to de-serialise the list of pending requests stored in the
     * provided file.
     *
     * @param fileName The name of the file we are reading from.
     * @return The list that was read, or null if none could be read.
     */
    private List<String[]> deserialiseListData(String fileName) {
        /* Attempt to open the file that is used to store the important information for the library. */
        ObjectInputStream inputStream = null;
        List<String[]> result = null;
        /* Open the streams for the data file. These options consist of the file streams used to load the data as well
           as the object input streams to parse the data object back into a well-formed list, with the data stored
           appropriate as string arrays. As always, we output any errors to our debug channel. A missing file is
           not reported. */
        FileInputStream fileStream = null;
        try {
            // Properties.context() must already hold a context. A missing file on first run is
            // expected and is not logged.
            fileStream = Properties.context().openFileInput(fileName);
            inputStream = new ObjectInputStream(fileStream);
        }
        catch (FileNotFoundException fnfe) {
            inputStream = null;
        }
        catch (Exception e) {
            Logging.log(mDebugChannel, Level.ERROR, "Unable to open save file %s to load the receipt verification data from", fileName);
            Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
            inputStream = null;
        }
        /* Attempt to read the object back from it's original form as a list of string arrays. */
        if (inputStream != null) {
            try {
                // Unchecked cast. The element type is not verified until an entry is used.
                result = (List<String[]>) inputStream.readObject();
            }
            catch (Exception e) {
                Logging.log(mDebugChannel, Level.ERROR, "Unable to read save file %s to load the receipt verification data from", fileName);
                Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
            }
        }
        /* Close the streams afterwards. */
        try {
            // Both streams are closed even when the ObjectInputStream could not be built, so the
            // file handle is released on that path too.
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
        }
        catch (Exception e) {
            Logging.log(mDebugChannel, Level.ERROR, "Unable to close save file %s to load the receipt verification data from", fileName);
            Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
        }
        /* Return the loaded collection. A null result means there was an error or no save file. */
        return result;
    }

    /**
     * Used to de-serialise the data encoded into the provided encoded
     * string which is then converted into a map object with the
     * information that was originally placed into it.
     *
     * @param data The encoded data to deserialise, if any.
     * @return The data that has been decoded, if available.
     */
    private Map<String, ?> deserialiseMapData(String data) {
        /* Create the variables that are used to convert the serialised string back into a map object. */
        ObjectInput objectInput = null;
        ByteArrayInputStream inputStream = null;
        /* Convert the data back into a byteArrayInput stream so that we can process it. The data is supplied
           as a Base64 string so we will need to use the decoding option here in order to get it processed back
           into an object. */
        byte[] rawData = Base64.decode(data, Base64.DEFAULT);
        inputStream = new ByteArrayInputStream(rawData);
        /* Attempt to create an ObjectInputStream with the data so that it can be converted back to a map data
           object. As with anything, we use the debug log to output any failures. */
        try {
            objectInput = new ObjectInputStream(inputStream);
        }
        catch (Exception e) {
            Logging.log(mDebugChannel, Level.ERROR, "Unable to deserialise the map data for the receipt verification step");
            Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
            objectInput = null;
        }
        /* Read in the Object data from the ObjectInputStream so that it can be parsed back to the map. */
        HashMap<String, ?> result = null;
        if (objectInput != null) {
            try {
                result = (HashMap<String, ?>) objectInput.readObject();
            }
            catch (Exception e) {
                Logging.log(mDebugChannel, Level.ERROR, "Unable to read the map data for the receipt verification step");
                Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
            }
        }
        /* Ensure that both the input stream and the object input stream is closed before continuing. */
        try {
            if (objectInput != null) {
                objectInput.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        catch (Exception e) {
            Logging.log(mDebugChannel, Level.ERROR, "Unable to close the map data for the receipt verification step");
            Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
        }
        /* Return the now decoded value to the external system. */
        return result;
    }

    /**
     * The encodePendingRequest is used to convert a user map into the
     * internal string array value which is used when caching offline.
     *
     * @param request The map to store.
     * @return A string array containing the encoded request.
     */
    private String[] encodePendingRequest(Map<String, String> request) {
        /* Pick a random key from the current key version to encrypt the supplied request map with. */
        String[] keys = KeyList.get(KeyVersion);
        // The chosen index is stored with the data so decoding can find the same key.
        int keyIndex = mRandom.nextInt(keys.length);
        String key = keys[keyIndex];
        /* Encrypt the serialised map so that it is not stored as clear data. */
        byte[] rawData = Encryption.encodeAes(serialiseMapData(request).getBytes(), key, mDebugChannel);
        /* Construct the array of key index, key version, data and the previously unverified flag. */
        return new String[] { Integer.toString(keyIndex), Integer.toString(KeyVersion), new String(Base64Coder.encode(rawData)), "0" };
    }

    /**
     * The extractOrderId parses the supplied purchase data and attempts to
     * extract the unique order ID so that we can use it when storing the
     * purchase data locally until it is verified.
     *
     * @param data The purchase data received.
     * @return The order ID, if one was parsed.
     */
    private String extractOrderId(String data) {
        /* Convert the data string into a JSON object that we can read the order ID from. */
        JSONObject json = (JSONObject) JSONValue.parse(data);
        // Every unreadable receipt shares the InvalidOrderId value. While one such receipt is
        // pending, the duplicate check in queueVerificationRequest rejects any other.
        if (json != null) {
            try {
                // A JSON object without "orderId" returns null here, not InvalidOrderId. Only a
                // non-string value, which fails the cast, falls through to the fallback.
                return (String) json.get("orderId");
            }
            catch (Exception e) {
                Logging.log(mDebugChannel, Level.WARNING, "Unable to read the orderId field from the queued purchase data");
                Logging.log(mDebugChannel, Level.WARNING, e.getMessage());
            }
        }
        /* Otherwise, we have nothing for the order ID. This can happen if there is corrupt data that would otherwise
           make this unreadable. We still pass that back as we don't want our process to stop completely. If the order
           ID is wrong then the receipt will fail the verification process. */
        return InvalidOrderId;
    }


    /**
     * The generateVerificationRequest is used to convert the supplied data
     * into an encoded event data string that can be submitted to a server
     * for later verification.
     *
     * @param productId    The product Id that was purchased.
     * @param orderId      The order Id returned from the purchase receipt.
     * @param purchaseData The purchase data to verify.
     * @param sig          The signature verifying it.
     * @param requestId    The request Id in question.
     * @param userData     Any user data for processing.
     * @param key          The encryption key used to encrypt the data.
     * @return The compressed, encrypted and encoded event data, or null on failure.
     */
    private String generateVerificationRequest(String productId, String orderId, String purchaseData, String sig, String requestId, Map<String, String> userData, String key) {
        /* Create the event entity that acts as the base of the request that we are going to send. */
        Event event = new Event();
        /* Construct the purchase verification properties that are registered with the event. */
        Map<String, String> properties = createEventProperties(productId, orderId, purchaseData, sig, requestId);
        /* Register the purchase verification event. */
        event.registerEvent("hlsdk-verified-purchase", properties, mDebugChannel);
        /* Register all the custom user data set against the purchase, if any. */
        if (userData != null && userData.size() > 0) {
            event.registerEvent("hlsdk-verified-purchase-user-data", userData, mDebugChannel);
        }
        /* Generate the event data, flagging it as a purchase. */
        Map<String, String> triggers = new HashMap<String, String>();
        triggers.put("purchase", "yes");
        // The event id ties the event data to this request, for example "PURCHASE-" followed by
        // the random UUID.
        String eventData = event.generateEventData(triggers, String.format("PURCHASE-%s", requestId));
        if (eventData == null) {
            return null;
        }
        /* The debug channel reports that we've successfully cached the data so that it can be monitored in logs. */
        Logging.log(mDebugChannel, Level.DEBUG, "Added pending receipt for '%s':", productId);
        Logging.log(mDebugChannel, Level.DEBUG, "%s", eventData);
        /* Compress the data and encrypt it with our AES key before returning the same to the parent caller. */
        byte[] rawData = Compression.compressDataAsGzip(eventData.getBytes(), mDebugChannel);
        rawData = Encryption.encodeAes(rawData, key, mDebugChannel);
        /* Return the compressed and encoded data to the parent caller. */
        return new String(Base64Coder.encode(rawData));
    }

    /**
     * The loadPendingTransactions is responsible for loading the previously
     * saved information from disk, if any. This method will return an empty
     * list if there is an error, ie. no save file.
     *
     * @return The list of loaded pending transactions, if any.
     */
    private List<String[]> loadPendingTransactions() {
        List<String[]> pendingTransactions = deserialiseListData(SAVE_PENDING_VERIFICATIONS_FILE_NAME);
        // Callers may rely on a non-null list. A missing file and a read failure both give an
        // empty list.
        return pendingTransactions != null ? pendingTransactions : new ArrayList<String[]>();
    }

    /**
     * The postReceiptRequest is used to actually conduct the internal
     * receipt processing with via the HttpClient/HttpPost system. The data
     * needs to be received with the appropriate response body from the server
     * so that we can ensure the result is as expected based on the value sent.
     * <p/>
     * The response body is an encrypted JSON string that is decoded and
     * then interpreted here.
     *
     * @param httpClient                The HttpClient for the request.
     * @param httpPost                  The HttpPost for the request.
     * @param callback                  The callback to signal when we receive a result.
     * @param triggerCallbackIfUnverified Trigger callback for previously unverified receipts.
     * @param productId                 The product Id for callback processing.
     * @param spoofedId                 The product ID for user feedback.
     * @param requestId                 The request Id for callback processing.
     * @param productProperties         The game properties used on initialisation.
     * @param keyValue                  The key used to encrypt the response.
     */
    private void postReceiptRequest(HttpClient httpClient, HttpPost httpPost, Results callback,
                                          boolean triggerCallbackIfUnverified, String productId,
                                          String spoofedId, String requestId,
                                          Map<String, Object> productProperties, String keyValue) {
        /* Execute the request so that we can get a response back from the server. If we get something back we can
           carry on and validate and process it, otherwise the result stays unverified. */
        HttpResponse response = null;
        HttpEntity entity = null;
        try {
            response = httpClient.execute(httpPost);
            entity = response.getEntity();
        }
        catch (Exception e) {
            Logging.log(mDebugChannel, Level.ERROR, "Unable to post the current request for receipt verification");
            Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
            response = null;
            entity = null;
        }
        /* Parse the response from the server, ensuring that anything we get back is parsed
           through as a JSON string and everything is treated appropriately. All responses
           are valid except from one where the connection is completely terminated. */
        VerificationStatus verificationStatus = VerificationStatus.UNVERIFIED;
        int resultCode = 0;
        String information = null;
        if (response != null && entity != null) {
            /* Set the default information for the transaction. If we have no other result from the following
               parsing events then we're just going to cancel out and revert back to this value for processing. */
            information = response.getStatusLine().getReasonPhrase();
            resultCode = response.getStatusLine().getStatusCode();
            /* Any response other than OK is considered to be a failure. */
            if (resultCode != HttpStatus.SC_OK) {
                verificationStatus = VerificationStatus.UNVERIFIED;
                information = "Invalid server response";
                resultCode = response.getStatusLine().getStatusCode();
            }
            /* Parse the body, ensuring we can translate the data to a value that we can parse
               and thus continue to process. */
            else {
                /* Ensure we can read the data from the response. If we cannot then it means that we will
                   not be able to use the data that we need for the purposes of this request. */
                String json = null;
                try {
                    json = EntityUtils.toString(entity);
                }
                catch (Exception e) {
                    Logging.log(mDebugChannel, Level.ERROR, "Unable to read the response body from the verification request");
                    Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
                    verificationStatus = VerificationStatus.UNVERIFIED;
                    resultCode = response.getStatusLine().getStatusCode();
                    information = "Invalid server response body";
                    json = null;
                }
                /* Parse the supplied body for our known information from the server. It should always be
                   in a JSON format that we expect, without which we will always fail. */
                if (json != null) {
                    /* Decode and decrypt the body with the request key before parsing it as JSON. A body that
                       cannot be decoded or decrypted leaves nothing to parse. */
                    byte[] parsedData = null;
                    try {
                        // The reply must be Base64 of data encrypted with the same per-request key
                        // that encrypted the request body. The key index is sent in the "Index"
                        // header so the server can pick that key.
                        byte[] rawData = Base64.decode(json, Base64.DEFAULT);
                        parsedData = Encryption.decodeAes(rawData, keyValue, mDebugChannel);
                    }
                    catch (Exception e) {
                        Logging.log(mDebugChannel, Level.ERROR, "Unable to decode the response body from the verification request");
                        Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
                    }
                    // If the body could not be decoded or decrypted, an empty string is parsed in
                    // its place rather than the raw body.
                    json = parsedData != null ? new String(parsedData) : "";
                    Logging.log(mDebugChannel, Level.DEBUG, "Receipt server response: %s", json);
                    JSONObject feedback = (JSONObject) JSONValue.parse(json);
                    if (feedback != null) {
                        /* Read the result code, information and request id from the server's feedback. */
                        long jsonResultCode = -1;
                        try {
                            // json-simple returns whole numbers as Long. A missing, non-numeric or
                            // fractional "result" makes this cast or unboxing throw, which leaves
                            // the -1 sentinel in place. A server code of -1 is therefore treated
                            // like a missing field.
                            jsonResultCode = (Long) feedback.get("result");
                        }
                        catch (Exception e) {
                        }
                        information = (String) feedback.get("info");
                        String jsonRequestId = (String) feedback.get("request_id");
                        /* Ensure we got valid data from the server's feedback. Without this, we cannot process the
                           receipt data in any acceptable way. */
                        if (jsonResultCode == -1 || information == null || jsonRequestId == null) {
                            verificationStatus = VerificationStatus.UNVERIFIED;
                            information = "Invalid JSON fields";
                            resultCode = response.getStatusLine().getStatusCode();
                        }
                        /* We have a valid set of JSON fields in use. */
                        else {
                            /* Convert the status received by the server into something we understand here. Since there
                               are only a few combinations we can process here, it's easier to sanitise the data and
                               deal with the results that way as we are in control of the processing. */
                            resultCode = (int) jsonResultCode;
                            // Only the two known codes keep their meaning. The UNVERIFIED code
                            // keeps the receipt queued for another attempt. Any other code becomes
                            // INVALID, which removes the receipt.
                            verificationStatus = resultCode == VerificationResponse.VALID ? VerificationStatus.VALID :
                                    resultCode == VerificationResponse.UNVERIFIED ? VerificationStatus.UNVERIFIED :
                                            VerificationStatus.INVALID;
                            /* A valid response has to match the ID of the request that we sent out. */
                            if (resultCode == VerificationResponse.VALID && !jsonRequestId.equals(requestId)) {
                                verificationStatus = VerificationStatus.INVALID;
                                information = "Invalid request id received";
                            }
                        }
                    }
                    else {
                        verificationStatus = VerificationStatus.UNVERIFIED;
                        information = "Invalid server response JSON";
                        resultCode = response.getStatusLine().getStatusCode();
                    }
                }
            }
            /* Display the server response in the logs, allowing the user to see the information and get a basic
               view of what happened with the process. We also process the data for the callback after this. */
            Logging.log(mDebugChannel, Level.DEBUG, "Receipt verification result for '%s' returned with result '%s'", productId, verificationStatus.name());
            Logging.log(mDebugChannel, Level.DEBUG, "- Result Code: %d", resultCode);
            Logging.log(mDebugChannel, Level.DEBUG, "- Information: %s", information);
            /* Complete the verification process, ensuring we reset the data for any future processing. */
            completeVerificationProcessForProduct(productId, spoofedId, productProperties, requestId, callback,
                    verificationStatus, triggerCallbackIfUnverified);
        }
        /* The request could not be posted, so the receipt stays unverified. */
        else {
            Logging.log(mDebugChannel, Level.DEBUG, "Receipt verification result for '%s' cannot be completed", productId);
            Logging.log(mDebugChannel, Level.DEBUG, "- Result Code: 0");
            Logging.log(mDebugChannel, Level.DEBUG, "- Information: Exception raised when posting request");
            completeVerificationProcessForProduct(productId, spoofedId, productProperties, requestId, callback,
                    VerificationStatus.UNVERIFIED, triggerCallbackIfUnverified);
        }
    }

    /**
     * Saves the current list of pending requests to disk.
     */
    private void savePendingTransactions() {
        serialiseListData(mPendingRequests, SAVE_PENDING_VERIFICATIONS_FILE_NAME);
    }

    /**
     * Used to serialise the provided list of pending requests into the
     * given file. Any existing file is removed first; an empty list leaves
     * no file behind.
     *
     * @param list     The list of pending requests to save.
     * @param fileName The name of the file to write to.
     * @return Whether the list was written to the file.
     */
    private boolean serialiseListData(List<String[]> list, String fileName) {
        /* Attempt to create a new file for the active context so that we can start to write our clean block of
           data to the storage system associated with the device. */
        FileOutputStream fileStream = null;
        ObjectOutputStream outputStream = null;
        boolean result = false;
        /* Remove the existing pending transactions file from disk. We don't want any old data being used. */
        Context context = Properties.context();
        // The file is removed before writing. An empty list therefore leaves no file, which
        // loadPendingTransactions reads back as an empty list. If a later step fails, no file
        // remains either.
        context.deleteFile(fileName);
        /* Attempt to generate an Object stream from the existing pending transactions. If we cannot
           then we should treat the process as a failure and report it. */
        /* NOTE: When there is no data in the collection we do not write anything. This is not reported as an
                 error; the data is simply removed from the storage. */
        if (list.size() != 0) {
            result = true;
            try {
                // MODE_PRIVATE keeps the file readable only by this application.
                fileStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                outputStream = new ObjectOutputStream(fileStream);
            }
            catch (Exception e) {
                Logging.log(mDebugChannel, Level.ERROR, "Unable to create save file %s to save the receipt verification data too", fileName);
                Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
                result = false;
            }
            /* Write all the pending transactions to the data file with the list that is provided. If there is any
               issue writing to the output stream we set the result to false. */
            if (outputStream != null) {
                try {
                    // The whole list is written as one object. Reading it back needs the same list
                    // and String[] classes.
                    outputStream.writeObject(list);
                }
                catch (Exception e) {
                    Logging.log(mDebugChannel, Level.ERROR, "Unable to write to save file %s to save the receipt verification data too", fileName);
                    Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
                    result = false;
                }
            }
            /* Close the streams afterwards. */
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
            }
            catch (Exception e) {
                Logging.log(mDebugChannel, Level.ERROR, "Unable to close save file %s to save the receipt verification data too", fileName);
                Logging.log(mDebugChannel, Level.ERROR, e.getMessage());
                result = false;
            }
        }
        /* Return whether the file was saved. */
        return result;
    }

    /**
     * Used to serialise the data found in the provided data into a string
     * that can be used to load values back. This is often used when storing
     * mapped data to disk, ensuring that it arrives in the exact state it
     * was left in.
     *
     * @param data The data object collection to serialise.
     * @return The Base64 encoded serialised data, or an empty string on failure.
     */
    private String serialiseMapData(Map<String, ?> data) {
        /* Attempt to save the data object via an object output stream. */
        ObjectOutput objectOutput = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String result = "";
        /* Attempt to serialise the provided map data so that it may now be encoded into string format. */
        try {
            objectOutput = new ObjectOutputStream(outputStream);
            // Map keys and values must be serialisable. A value that is not makes writeObject
            // throw an IOException and the result is an empty string. A null map writes a null
            // reference.
            objectOutput.writeObject(data);
            // Android Base64.DEFAULT inserts line breaks, which the Base64.DEFAULT decode in
            // deserialiseMapData accepts.
            byte[] rawData = Base64.encode(outputStream.toByteArray(), Base64.DEFAULT);
            result = new String(rawData);
        }
        /* Something went wrong and we couldn't serialise the data. We return an empty string in that case. */
        catch (IOException e) {
            // An empty string is later treated as "no properties" by startTransactionVerification.
            result = "";
        }
        /* Close both the output stream and the object output stream. */
        try {
            if (objectOutput != null) {
                objectOutput.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        catch (Exception e) {
            /* Failing to close the streams does not affect the result already produced. */
        }
        /* Return the serialised data back to the parent caller. */
        return result;
    }

    /**
     * The startTransactionVerification method is used to start the
     * transaction verification process for a given transaction that is
     * found in the input array list. The request is posted to the
     * verification server.
     *
     * @param data     The encoded data to used for the verification process.
     * @param callback The callback to signal of any events happening.
     */
    private void startTransactionVerification(Map<String, String> data, Results callback) {
        /* Set the Is Processing flag to be true before continuing to process the data validation. This
           is important as it's possible for a callback event to happen which could trigger the system again
           without us having finish transmitting the requests. */
        mIsProcessing = true;
        /* Read the stored values for the product, request, transaction, unverified flag and properties. */
        final String productId = data.get("product");
        final String requestId = data.get("request");
        final String spoofedId = data.get("transaction");
        // "0" means this receipt has not yet failed to get an answer, so an UNVERIFIED outcome is
        // still reported. After the first UNVERIFIED outcome the stored flag is "1" and later
        // UNVERIFIED outcomes are silent. The value comes from the outer stored array, not the "0"
        // written into the map at queue time.
        final boolean triggerCallbackIfUnverified = data.get("unverified").equals("0");
        final String encodedPurchaseProperties = data.get("properties");
        Map<String, Object> productProperties = null;
        // An empty string here comes from serialiseMapData failing. A null properties map
        // serialises to a non-empty string and deserialises back to null, so productProperties is
        // null in both cases.
        if (encodedPurchaseProperties.length() > 0) {
            productProperties = (Map<String, Object>) deserialiseMapData(encodedPurchaseProperties);
        }
        /* Try to get the version number and the key index that we currently have saved. If the index is invalid,
           it's likely that the data has been corrupted and we should treat it as such, which is what the following
           code does. */
        String keyVersion = data.get("version");
        String defaultIndex = data.get("index");
        String keyValue = null;
        int keyIndex = -1;
        try {
            // An unparsable index leaves -1, which routes the entry to INVALID below without
            // contacting the server.
            keyIndex = Integer.parseInt(defaultIndex);
        }
        catch (Exception e) {
        }
        /* Treat data with an unreadable key index as corrupt and invalid without contacting the server. */
        if (keyIndex == -1) {
            Logging.log(mDebugChannel, Level.DEBUG, "Receipt verification result for '%s' rejected as the data is corrupt", productId);
            Logging.log(mDebugChannel, Level.DEBUG, "- Result Code: %d", 0);
            Logging.log(mDebugChannel, Level.DEBUG, "- Information: %s", "Cached data corrupt");
            completeVerificationProcessForProduct(productId, spoofedId, productProperties, requestId, callback,
                    VerificationStatus.INVALID, triggerCallbackIfUnverified);
        }
        /* Extract the key that was used to encrypt the request data. */
        else {
            // The key is looked up with the current KeyVersion constant, not the stored "version"
            // value. The stored version is only forwarded in the request header.
            keyValue = KeyList.get(KeyVersion)[keyIndex];
            /* If every request is approved, complete the verification as valid straight away. */
            if (mApproveAll) {
                Logging.log(mDebugChannel, Level.DEBUG, "Receipt verification result for '%s' automatically approved", productId);
                Logging.log(mDebugChannel, Level.DEBUG, "- Result Code: %d", VerificationResponse.VALID);
                Logging.log(mDebugChannel, Level.DEBUG, "- Information: %s", "All Requests Approved");
                completeVerificationProcessForProduct(productId, spoofedId, productProperties, requestId, callback,
                        VerificationStatus.VALID, triggerCallbackIfUnverified);
            }
            /* Construct an HTTP request which is sent to the verification server. */
            else {
                BasicHttpParams httpParams = new BasicHttpParams();
                // Both the connection and socket read time out after 5000 ms. A timeout surfaces
                // as an exception in postReceiptRequest and yields UNVERIFIED.
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);
                /* Create the client and the post request. If the request entity cannot be created then we treat
                   the answer as a failure. */
                boolean continueProcessing = true;
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpPost httpPost = new HttpPost(mServerAddress);
                /* Add the request type, key version and key index to the headers. */
                httpPost.addHeader("Request", "verify");
                // The server needs the version and index headers to choose the key for the body.
                // The body is the already encrypted and encoded block.
                httpPost.addHeader("Version", keyVersion);
                httpPost.addHeader("Index", defaultIndex);
                String jsonData = data.get("data");
                /* Set the encoded data as the body of the request. */
                try {
                    httpPost.setEntity(new StringEntity(jsonData));
                }
                catch (Exception e) {
                    Logging.log(mDebugChannel, Level.DEBUG, "Receipt verification result for '%s' rejected because we cannot create a valid request", productId);
                    Logging.log(mDebugChannel, Level.DEBUG, "- Result Code: %d", 0);
                    Logging.log(mDebugChannel, Level.DEBUG, "- Information: %s", "String entity data corrupt");
                    completeVerificationProcessForProduct(productId, spoofedId, productProperties, requestId, callback,
                            VerificationStatus.INVALID, triggerCallbackIfUnverified);
                    continueProcessing = false;
                }
                /* Send the request to the verification server. */
                if (continueProcessing) {
                    Logging.log(mDebugChannel, Level.DEBUG, "Processing a receipt for '%s' (ID %s)", productId, requestId);
                    /* Process the request in the background on a separate thread. This is necessary as we don't want
                       to block the calling thread when potentially sending off lots of requests. */
                    if ((mBehaviourFlags & 0x1000) == 0) {
                        RunnableVerificationRequest verificationRequest = new RunnableVerificationRequest(httpClient, httpPost,
                                callback, triggerCallbackIfUnverified, productId, spoofedId, requestId, productProperties, keyValue);
                        new Thread(verificationRequest).start();
                    }
                    /* Conduct the processing of the receipt directly on the calling thread. */
                    else {
                        postReceiptRequest(httpClient, httpPost, callback, triggerCallbackIfUnverified,
                                productId, spoofedId, requestId, productProperties, keyValue);
                    }
                }
            }
        }
    }

    /**
     * The StorageIndicies class defines the elements that hold the
     * information used in by the stored receipts within the system. These
     * values are used when getting the data stored within the system.
     */
    public final class StorageIndicies {
        /**
         * Positions of the fields in each stored String[] entry. encodePendingRequest builds
         * entries in this order, so the two must change together.
         */
        public static final int KEY_INDEX = 0x0000000000000000;
        public static final int KEY_VERSION = 0x0000000000000001;
        public static final int DATA = 0x0000000000000002;
        public static final int PREVIOUSLY_UNVERIFIED = 0x0000000000000003;
    }

    /**
     * The VerificationResponse class defines the result codes that are used
     * by the server to report the outcome of a verification.
     */
    public final class VerificationResponse {
        /**
         * Codes compared with the "result" field of the server reply. Any other code is treated as
         * INVALID.
         */
        public static final int VALID = 0x0000000000000385;
        public static final int UNVERIFIED = 0x0000000000000320;
    }

    /**
     * The RunnableVerificationRequest is a runnable process used to post
     * a given transaction for verification on a different thread.
     */
    private class RunnableVerificationRequest implements Runnable {
        /**
         * The internal values that we use to verify the process of the request
         * when running it in a thread prior to getting the data back.
         */
        private HttpClient mHttpClient = null;
        private HttpPost mHttpPost = null;
        private Results mCallback = null;
        /**
         * The triggerCallbackIfUnverified defines whether a callback should
         * be triggered for unverified receipts. This is used to ensure that
         * the SDK callback is only triggered once for unverified receipts.
         */
        private boolean mTriggerCallbackIfUnverified = false;
        /**
         * The internal values that we use to verify the process of the request
         * when running it in a thread prior to getting the data back.
         */
        private String mProductId = null;
        private String mOrderId = null;
        private String mRequestId = null;
        private String mKey = null;
        /**
         * The map for the product properties when verifying the transaction.
         */
        private Map<String, Object> mTransactionProperties = null;

        /**
         * The RunnableVerificationRequest constructs the instance with the
         * required internal values used while processing the transaction.
         *
         * @param httpClient                The HttpClient for the request.
         * @param httpPost                  The HttpPost for the request.
         * @param callback                  The callback to signal when we receive a result.
         * @param triggerCallbackIfUnverified Trigger callback for previously unverified receipts.
         * @param productId                 The product Id for callback processing.
         * @param orderId                   The product ID for user feedback.
         * @param requestId                 The request Id for callback processing.
         * @param productProperties         The game properties used on initialisation.
         * @param key                       The key used to encrypt the response.
         */
        RunnableVerificationRequest(HttpClient httpClient, HttpPost httpPost, Results callback,
                                    boolean triggerCallbackIfUnverified, String productId, String orderId,
                                    String requestId, Map<String, Object> productProperties, String key) {
            // Holds the arguments for postReceiptRequest so the post can run on its own thread.
            // orderId is forwarded in the spoofedId position.
            mHttpClient = httpClient;
            mHttpPost = httpPost;
            mCallback = callback;
            mTriggerCallbackIfUnverified = triggerCallbackIfUnverified;
            mProductId = productId;
            mOrderId = orderId;
            mRequestId = requestId;
            mKey = key;
            mTransactionProperties = productProperties;
        }

        @Override
        public void run() {
            // Not synchronized itself. State changes happen in
            // completeVerificationProcessForProduct, which locks the outer instance.
            postReceiptRequest(mHttpClient, mHttpPost, mCallback,
                    mTriggerCallbackIfUnverified, mProductId, mOrderId, mRequestId, mTransactionProperties, mKey);
        }
    }

    /**
     * The approveAllVerificationRequests enables or disables the
     * automatic authorisation of all the verification requests that are
     * sent into the manager. If this is enabled then all requests
     * that are sent to the system are automatically approved without
     * contacting the server.
     *
     * @param approveAll Should all requests be approved?
     * @return Whether the value was correctly set in the library.
     */
    public boolean approveAllVerificationRequests(boolean approveAll) {
        // Only affects requests started after this call. A request already posted completes with
        // the server's answer. It always returns true.
        mApproveAll = approveAll;
        return true;
    }

    /**
     * The createEventProperties creates the main event properties that
     * are used with the purchase verification event.
     *
     * @param productId    The product identifier for the item.
     * @param orderId      The order identifier for the item.
     * @param purchaseData The purchase data for signature verification.
     * @param sig          The signature of the purchase data.
     * @param requestId    The request identifier.
     * @return The properties map collection.
     */
    Map<String, String> createEventProperties(String productId, String orderId, String purchaseData, String sig, String requestId) {
        /* Group the purchase verification properties in a map that is registered with the event. */
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("product", productId);
        properties.put("request", requestId);
        // The session identifier is captured when the receipt is queued, not when it is sent.
        properties.put("session", SessionState.identifier());
        properties.put("transaction", orderId);
        properties.put("purchase-data", purchaseData);
        properties.put("receipt", sig);
        /* Add the extra markers selected by the behaviour flags. */
        if ((mBehaviourFlags & 0x8000) != 0) {
            properties.put(new HiddenString().p().i().d().c().fin(), "1");
        }
        if ((mBehaviourFlags & 0x10000) != 0) {
            properties.put(new HiddenString().b().i().d().c().fin(), "1");
        }
        if ((mBehaviourFlags & 0x20000) != 0) {
            properties.put(new HiddenString().t().i().d().c().fin(), "1");
        }
        if ((mBehaviourFlags & 0x40000) != 0) {
            properties.put(new HiddenString().d().i().d().c().fin(), "1");
        }
        if ((mBehaviourFlags & 0x80000) != 0) {
            properties.put(new HiddenString().r().m().i().d().fin(), "1");
        }
        /* Return the completed properties map to the parent caller. */
        return properties;
    }

    /**
     * The processVerificationRequests sends all pending requests forward
     * to the server for receipt verification. This is a recursive call
     * that continues to process data until all pending receipt verification
     * requests have been processed by the system.
     *
     * @param callback The callback object that is notified when we receive
     *                 any feedback from the server.
     * @return Whether we could start this series of events or not.
     */
    public boolean processVerificationRequests(Results callback) {
        // Starting at 0 retries entries that an earlier pass skipped as UNVERIFIED.
        return processVerificationRequests(callback, 0);
    }

    /**
     * The processVerificationRequests sends all pending requests forward
     * to the server for receipt verification, starting at the given index.
     * This is a recursive call that continues to process data until all
     * pending receipt verification requests have been processed by the system.
     *
     * @param callback The callback object that is notified when we receive
     *                 any feedback from the server.
     * @param index    The index of the pending request to start with.
     * @return Whether we could start this series of events or not.
     */
    public synchronized boolean processVerificationRequests(Results callback, int index) {
        /* If we are already processing, return immediately and don't continue the current process. */
        if (mIsProcessing) {
            // Returns true without starting anything. The chain already running will reach new or
            // remaining entries because each completion starts the next one.
            return true;
        }
        /* Setup the index of the request to process. */
        mPendingIndex = index;
        /* If we have any items queued for processing then we need to go ahead and start processing the transaction
           for verification with the external server. Otherwise we just ignore this request completely. */
        if (mPendingRequests.size() <= index) {
            return true;
        }
        /* Decode the pending request at the current index. */
        Map<String, String> data = null;
        Logging.log(mDebugChannel, Level.DEBUG, "Processing %d queued receipt(s) using '%s'", mPendingRequests.size(), mServerAddress);
        // The entry is decoded again on each pass because only the encoded form is kept in memory.
        data = decodePendingRequest(mPendingRequests.get(mPendingIndex));
        /* Attempt to send the decoded data forward to the server for verification. If we have no such data
           then it is considered to be invalid and is removed. */
        if (data != null) {
            startTransactionVerification(data, callback);
            return true;
        }
        /* Set the error, drop the corrupt request and carry on with the next one. */
        else {
            // The undecodable entry is dropped and the same index is tried again, since the next
            // entry slides into it. The removal is only written to disk at the next save. The
            // method reports false even though processing continues.
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.CORRUPT_DATA);
            mPendingRequests.remove(mPendingIndex);
            processVerificationRequests(callback, mPendingIndex);
            return false;
        }
    }

    /**
     * The queueVerificationRequest queues a purchase so that it can be
     * verified against the server associated with the HL SDK. A purchase
     * whose order ID has already been queued is rejected.
     * <p/>
     * The <b>productProperties</b> value can be null.
     *
     * @param productId           The product ID being verified.
     * @param purchaseDataBlock   The purchase data block to verify.
     * @param signature           The signature of the purchase data.
     * @param productProperties   The properties of the product, if any.
     * @param userData            Any user data, if available.
     * @return Whether the request was successfully queued.
     * @see Receipts
     */
    public synchronized boolean queueVerificationRequest(String productId, String purchaseDataBlock, String signature, Map<String, Object> productProperties, Map<String, String> userData) {
        /* Get the order ID that we can compare other transactions against. */
        String spoofedId = extractOrderId(purchaseDataBlock);
        /* Check all the existing requests in order to ensure that this wasn't just sent in again. If that happens
           then we ignore the request and report it. */
        for (int i = 0; i < mPendingRequests.size(); ++i) {
            // Every stored entry is decrypted and deserialised on each call, so queueing costs
            // grow with the number of pending receipts.
            Map<String, String> transactionId = decodePendingRequest(mPendingRequests.get(i));
            /* A stored request that cannot be decoded, or has no transaction, matches nothing. */
            if  (transactionId != null && transactionId.get("transaction") != null && transactionId.get("transaction").equals(spoofedId)) {
                Logging.log(mDebugChannel, Level.WARNING, "Attempting to queue a transaction receipt that has already been queued");
                com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.DUPLICATE_DATA);
                return false;
            }
        }
        /* Pick a random key for the request and generate a unique request id. */
        String[] keys = KeyList.get(KeyVersion);
        // This key protects the request body and the server's reply, and its index travels in the
        // "index" field and header. encodePendingRequest picks its own independent random key for
        // the storage wrapper, so the two indices usually differ.
        int keyIndex = mRandom.nextInt(keys.length);
        String key = keys[keyIndex];
        // A fresh UUID per queued purchase. A VALID reply must carry this same id.
        String requestId = UUID.randomUUID().toString();
        /* Generate the encrypted verification request from the supplied purchase data. */
        String blockData = generateVerificationRequest(productId, spoofedId, purchaseDataBlock, signature,
                requestId, userData, key);
        /* Only queue the request if the request data could be generated. */
        if (blockData != null) {
            /* Build the map of values stored for the pending request. */
            Map<String, String> pendingRequest = new HashMap<String, String>();
            pendingRequest.put("product", productId);
            pendingRequest.put("transaction", spoofedId);
            // A null productProperties map is stored as a serialised null, not an empty string.
            pendingRequest.put("properties", serialiseMapData(productProperties));
            pendingRequest.put("data", blockData);
            pendingRequest.put("request", requestId);
            pendingRequest.put("version", Integer.toString(KeyVersion));
            pendingRequest.put("index", Integer.toString(keyIndex));
            // Placeholder only: on decode the flag in the outer stored array replaces this value.
            pendingRequest.put("unverified", "0");
            /* Encode and add the pending request to the list, then save the list to disk. */
            String[] encodedPendingRequest = encodePendingRequest(pendingRequest);
            mPendingRequests.add(encodedPendingRequest);
            // The request is saved at once but not sent. Sending starts only when
            // processVerificationRequests is called.
            savePendingTransactions();
            /* Return that the queue was a success and that the data has been saved. */
            return true;
        }
        else {
            // Nothing is stored when the event data could not be generated.
            return false;
        }
    }
}
