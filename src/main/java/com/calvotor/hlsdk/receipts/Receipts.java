package com.calvotor.hlsdk.receipts;

import android.content.Context;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.receipts.internal.Locations;
import com.calvotor.hlsdk.receipts.internal.Session;
import com.calvotor.hlsdk.receipts.internal.Verification;

import java.util.Map;

/**
* Contains all the public methods for the the Receipts subsystem.  Only one receipts subsystem can be live at any one time.  &nbsp;<br>
* <br>
* The briefest of code snippets to use the library should look like this:<br>
* <br>
* <tt>Receipts.init();</tt><br>
* <em>or</em><br> 
* <tt>Receipts.init( Receipts.Behaviour.APPROVE_ALL_VERIFICATION_REQUESTS );</tt><br>
* <em>then</em><br> 
* <tt>Receipts.queueVerificationRequest( ... );</tt><br>
* <em>then</em><br> 
* <tt>Receipts.processVerificationRequests( myResults ); </tt><br>
* <em>then</em><br> 
* <tt>Receipts.shutdown();</tt><br>
* 
*/
public final class Receipts {

   /**
   *  The behaviour flags that can be used, however, these are not really intended for use by anyone other than HLS developers.<br>
   */
   public final class Behaviour {
      /** This is the default setting.  This just enables  the default behaviour of the underlying system */
      public static final int NONE                          = 0x0000;

      /** This disables all logging to the Android LOG system.  This has the effect of suppressing any and all error messages. */
      public static final int DISABLE_LOGGING               = 0x0001;

      /** This puts the receipts system in development mode.<br><br><b>This is not to be used in a live application.</b> */
      public static final int DEVELOPMENT                   = 0x0002;

      /** This forces the receipt verification system to auto approve all verification requests.  This is a <b>development</b> aid.<br><br><b>This is not to be used in a live application.</b> */
      public static final int APPROVE_ALL_VERIFICATION_REQUESTS   = 0x0004;
   }

   /**
   *  This enumeration contains the various status codes that are possible when a receipt is verified.
   */
   public static enum VerificationStatus {
      /**
       * The declaration order fixes the ordinal values, so reordering changes any code that relies
       * on ordinal().
       */
      INVALID, VALID, UNVERIFIED;
   }

   /**
   *  An instance of this abstract class is passed to <tt>processVerificationRequests</tt>.&nbsp; Its method is called as the verification requests are processed.  
   *  The events are fired for:<br>
   *  <ol>
   *      <li><b>onVerificationComplete</b> when a verification request is complete.</li>
   *  </ol> 
   *  
   */
   public static abstract class Results {
      /**
      *
      * Implement this method in your own subclass of <tt>Receipts.Results</tt>.
      * This event is called when a verification operation has been completed.
      *
      * @param productId contains the <em><b>App Store</b></em> provided product identifier of the product that has been verified (or not)
      * @param receipt contains the receipt.  This is not normally used
      * @param details contains whatever details can be extracted from the receipt verification process
      * @param status contains the status as decided by the server
      * @param signature contains the signature of the purchase
      *
      */
      public abstract void     onVerificationComplete( String productId, String receipt, Map<String, Object> details, VerificationStatus status, String signature );
   }

   /*
   * Class Private Data:
   */
   private static Logging.DebugChannel sDebugChannel    =  null;
   /**
    * Stored only by the init call that creates the verifier. Later calls to init cannot change
    * these flags until shutdown has run.
    */
   private static int                  sBehaviourFlags  =  0;
   private static Verification         sVerification    =  null;
   private static Session              sSession         =  null;

   /**
   * Initialises the receipts system.<br>
   * This <b>must be called</b> before any receipts handling functionality can work.<br>
   * @return <tt>true</tt> If the receipts system was successfully created and configured.
   */
   public static boolean         init() {
      return init( 0 );
   }

   /**
   * Initialises the receipts system.<br>
   * This <b>must be called</b> before any receipts handling functionality can work.<br>
   * @param behaviourFlags contains various <tt>Receipts.Behaviour</tt> items that indicate to the system how it will behave.<br><br><b>Note that APPROVE_ALL_VERIFICATION_REQUESTS should not be used in a live application - it is only to be used when developing your code.</b>
   * @return <tt>true</tt> If the receipts system was successfully created and configured.
   */
   public static boolean         init( int behaviourFlags ) {
      boolean status = false;
      final Context context = Properties.context();
      if( context != null ) {
         // The log channel is created before the already-initialised check, so a second init call
         // keeps the existing channel and ignores any new logging bits.
         if( sDebugChannel == null ) {
            final boolean enableLogging = (behaviourFlags & Behaviour.DISABLE_LOGGING) == 0;
            // Bit 0x800 is not part of Behaviour; it is passed to createLogChannel as its final
            // option.
            final boolean logChannelOption = (behaviourFlags & 0x800) != 0;
            sDebugChannel = Logging.createLogChannel( context, "HLS Receipts", enableLogging, logChannelOption );
         }
         if( sVerification == null ) {
            sBehaviourFlags = behaviourFlags;
            // The same flags choose the location and configure the verifier, so both pick up
            // DEVELOPMENT and APPROVE_ALL_VERIFICATION_REQUESTS together.
            final String location = Locations.location( sBehaviourFlags );
            sVerification = new Verification( sDebugChannel, location, sBehaviourFlags );
            sSession = new Session();
            // The version string and bundle number are fixed literals that are only written to the
            // log.
            Logging.log( sDebugChannel, Logging.Level.DEBUG, "Receipts library initialised.  Version %s with bundle number %d", "3.1.3", 1502191334 );
            status = true;
         } else {
            Logging.log( sDebugChannel, Logging.Level.WARNING, "Receipts.init - Receipts system is already initialised" );
            Error.setLastError( Error.Type.ALREADY_INITIALISED );
         }
      } else {
         // No context!
         Error.setLastError( Error.Type.NOT_REGISTERED );
      }
      return status;
   }
   /**
   * Adds a verification request to the queue to be verified on the server.<br>
   * @param productID contains the identifier of the product that needs to be verified.<em>It should be the same Product ID as used by the <b>App Store</b></em>
   * @param purchase contains the text based copy of the purchase that was done through the <b>App Store</b>
   * @param signature contains the signature for the purchase data
   * @param parameters contains a Map of extra information - this is normally unused and can be <tt>null</tt>
   * @param extras contains a Map of extra string values passed on with the request
   */
   public static boolean         queueVerificationRequest( final String productID, final String purchase, final String signature, final Map<String,Object> parameters, final Map<String,String> extras ) {
      // Checks run in order (initialised, session, product ID, purchase, signature), and the first
      // failure sets the error type. Parameters and extras are passed through without any check.
      boolean status = false;
      if( sVerification != null ) {
         // Requires an active session, meaning SessionState has a non-null identifier.
         if( SessionState.identifier() != null ) {
            if( productID != null && productID.length() != 0 ) {
               if( purchase != null && purchase.length() != 0 ) {
                  if( signature != null && signature.length() != 0 ) {
                     status = sVerification.queueVerificationRequest( productID, purchase, signature, parameters, extras );
                  } else {
                     Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.queueVerificationRequest - Unable to verify a purchase without a valid signature" );
                     Error.setLastError( Error.Type.INVALID_PARAMETERS );
                  }
               } else {
                  Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.queueVerificationRequest - Unable to verify a purchase without valid data" );
                  Error.setLastError( Error.Type.INVALID_PARAMETERS );
               }
            } else {
               Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.queueVerificationRequest - Unable to verify a purchase without valid product ID" );
               Error.setLastError( Error.Type.INVALID_PARAMETERS );
            }
         } else {
            Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.queueVerificationRequest - Cannot queue a request outside of a valid session" );
            Error.setLastError( Error.Type.NOT_IN_SESSION );
         }
      } else {
         Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.queueVerificationRequest - System has not been initialised" );
         Error.setLastError( Error.Type.NOT_INITIALISED );
      }
      return status;
   }
   /**
   * Processes any queued verification requests that are in the queue.<br>
   * @param resultsInterceptor contains a subclassed <tt>Receipts.Results</tt> that is called for each verification attempt - must not be <tt>null</tt>.
   */
   public static boolean         processVerificationRequests( Results resultsInterceptor ) {
      boolean status = false;
      if( sVerification != null ) {
         if( SessionState.identifier() != null ) {
            if( resultsInterceptor != null ) {
               // Verification also needs keys from KeysListener. Requests can be queued before
               // keys arrive, but they cannot be processed until the keys exist.
               if( KeysListener.currentKeys() != null ) {
                  status = sVerification.processVerificationRequests( resultsInterceptor );
               } else {
                  Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.processVerificationRequests - Unable to verify a purchase without the Key Identifiers" );
                  Error.setLastError( Error.Type.NO_IDENTIFIERS );
               }
            } else {
               Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.processVerificationRequests - Unable to verify a purchase without a valid verification callback" );
               Error.setLastError( Error.Type.INVALID_PARAMETERS );
            }
         } else {
            Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.processVerificationRequests - Cannot process requests outside of a valid session" );
            Error.setLastError( Error.Type.NOT_IN_SESSION );
         }
      } else {
         Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.processVerificationRequests - System has not been initialised" );
         Error.setLastError( Error.Type.NOT_INITIALISED );
      }
      return status;
   }
   /**
   * Passes the given flag on to the verification system's <tt>approveAllVerificationRequests</tt>.<br>
   * 
   * @param holdUntilAllOperationsFinished contains the flag
   */
   public static boolean         approveAllVerificationRequests( boolean holdUntilAllOperationsFinished ) {
      boolean status = false;
      if( sVerification != null ) {
         // Unlike queueing and processing, this does not require a session or keys.
         status = sVerification.approveAllVerificationRequests( holdUntilAllOperationsFinished );
      } else {
         Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.approveAllVerificationRequests - System has not been initialised" );
         Error.setLastError( Error.Type.NOT_INITIALISED );
      }
      return status;
   }
   /**
   * Shuts down the receipts system.
   * @return <tt>true</tt> If the Shutdown was successful.
   */
   public static boolean         shutdown() {
      boolean status = false;
      final Context context = Properties.context();
      if( context != null ) {
         if( sVerification != null ) {
            // sSession is always set together with sVerification in init, so it is non-null on
            // this path.
            sSession.close();
            sVerification = null;
            sSession = null;
            // Behaviour flag 0x400 is passed on to decide how the log channel is closed
            final boolean logChannelflag = (sBehaviourFlags & 0x400) != 0;
            Logging.closeLogChannel( context, sDebugChannel, logChannelflag );
            sDebugChannel = null;
            status = true;
         } else {
            // The log goes to sDebugChannel, which may still be open from an init call that had a
            // context but failed later, or may be null.
            Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.shutdown - System has not been initialised" );
            Error.setLastError( Error.Type.NOT_INITIALISED );
         }
      } else {
         // No context!
         Error.setLastError( Error.Type.NOT_REGISTERED );
      }
      return status;
   }
}
