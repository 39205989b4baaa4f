package com.calvotor.hlsdk.metrics;

import android.content.Context;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.metrics.internal.Data;
import com.calvotor.hlsdk.metrics.internal.Handler;

import java.util.Map;

/**
* Contains all the public methods for the Metrics subsystem.  Events are collected during a session and uploaded in
* batches to the metrics server (the <tt>server.metrics</tt> system property), the last one when the session ends.<br>
* <br>
* <tt>Registration.register( ... );</tt><br>
* <tt>Metrics.init( flags );</tt><br>
* <tt>Session.start();</tt><br>
* <tt>Metrics.logEvent( ... );</tt><br>
* <tt>Session.end();</tt><br>
* <br>
* Behaviour flags: 0x1 production (no logging), 0x2 development, 0x4 no initial boot event.
*/
public final class Metrics {

   /*
   * Class Private Data:
   */
   private static Logging.DebugChannel sDebugChannel  =  null;
   /**
    * One Data and one Handler per process, shared by every caller.
    */
   private static Data                 sData          =  null;
   private static Handler              sHandler       =  null;

   /**
   * Initialises the metrics system.  The game must have registered first.<br>
   * @param behaviourFlags contains the behaviour flags listed above.
   * @return <tt>true</tt> If the metrics system was created.
   */
   public static boolean         init( int behaviourFlags ) {
      boolean status = false;
      final Context context = Properties.context();
      if( context != null ) {
         // Only the first init builds the system. Later calls keep the existing channel, data and
         // flags.
         if( sHandler == null ) {
            // Only bit 0x1 is read here. All the flags are passed on to Handler unchanged.
            final boolean enableLogging = (behaviourFlags & 0x1) == 0;
            sDebugChannel = Logging.createLogChannel( context, "HLS Metrics", enableLogging, false );
            sData = new Data( sDebugChannel );
            sHandler = new Handler( sData, behaviourFlags, sDebugChannel );
            status = true;
         } else {
            Logging.log( sDebugChannel, Logging.Level.WARNING, "Metrics.init - Metrics system is already initialised" );
            Error.setLastError( Error.Type.ALREADY_INITIALISED );
         }
      } else {
         // No context!
         Error.setLastError( Error.Type.NOT_REGISTERED );
      }
      return status;
   }
   /*
   * Events can only be logged once the system is initialised and inside a session.
   */
   private static boolean        ready() {
      // Tested first, so an uninitialised system reports NOT_INITIALISED and never logs through
      // the null channel.
      if( sHandler == null ) {
         Error.setLastError( Error.Type.NOT_INITIALISED );
         return false;
      }
      // A null identifier means SessionState.begin has not run, or finish has.
      if( SessionState.identifier() == null ) {
         Logging.log( sDebugChannel, Logging.Level.ERROR, "Metrics - Cannot log an event outside of a valid session" );
         Error.setLastError( Error.Type.NOT_IN_SESSION );
         return false;
      }
      return true;
   }
   /**
   * Logs an event that has no parameters.
   */
   public static boolean         logEvent( final String eventName ) {
      // The && skips the handler when not ready, and the call returns false.
      return ready() && sHandler.logEvent( eventName );
   }
   /**
   * Logs an event with its parameters.
   */
   public static boolean         logEvent( final String eventName, final Map<String,String> parameters ) {
      return ready() && sHandler.logEvent( eventName, parameters );
   }
   /**
   * Logs a completed in-app purchase.
   */
   public static boolean         logPurchase( final String productID, final String receipt, final String verification ) {
      return ready() && sHandler.logPurchase( productID, receipt, verification );
   }
   /**
   * Called by <tt>identification.Session</tt> when a session has started: logs the session start events.
   */
   public static void            onSessionStart() {
      // Does nothing before init, so sessions can run without metrics.
      if( sHandler != null ) {
         sHandler.logInternalSessionStartEvents();
      }
   }
   /**
   * Called by <tt>identification.Session</tt> before a session ends: logs the session end event and sends the batch.
   */
   public static void            onSessionEnd() {
      if( sHandler != null ) {
         // Logged before send so the end events go in this last batch.
         sHandler.logInternalSessionEndEvents();
         // Only starts the upload. The method returns before the batch reaches the server.
         sData.send();
      }
   }
}
