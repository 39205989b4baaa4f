/*
 * Turns caller requests into metrics events, registers them with the event store reached through
 * the Data object, and calls newEventLogged after each successful registration. The public
 * logEvent overloads check the name, then the value or parameter map, and reject any name in
 * reservedNames, compared without regard to case. The session, purchase and error methods log
 * under reserved names. They either call registerEvent directly or turn off mCheckReservedNames
 * around a logEvent call. Flag bit 0x10000 turns off the reserved-name check and both internal
 * session methods. Bit 0x4 drops the initial-boot event and frees its name for callers.
 */
package com.calvotor.hlsdk.metrics.internal;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.utilities.EventListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/*
 * Implementation detail
 */
public class Handler implements EventListener {
   /*
    * Private data
    */
   private Data     mMetricsData  = null;
   /**
    * Bit flags taken from the constructor; only bits 0x10000 and 0x4 are tested in this class.
    */
   private int      mFlags        = 0;
   /**
    * Stays true except while the internal session methods run, which set it false around their
    * logEvent calls and then back to true.
    */
   private boolean  mCheckReservedNames = true;
   private Logging.DebugChannel mDebugChannel = null;
   /**
    * Indexed by the EventNames constants, so the order of entries must match those constants.
    */
   String[] reservedNames = { "initialboot", "update", "inapppurchasecompleted", "sessionended", "error" };
   private final class EventNames {
      public static final int INITIAL_BOOT   = 0;
      public static final int UPDATE         = 1;
      public static final int IAP_COMPLETED  = 2;
      public static final int SESSION_ENDED  = 3;
      public static final int ERROR          = 4;
   }

   /*
    * Constructor
    */
   public Handler(Data metricsData, int flags, Logging.DebugChannel debugChannel ) {
      mMetricsData = metricsData;
      mFlags = flags;
      mDebugChannel = debugChannel;
   }

   /*
    * Utilities
    */
   private boolean isEventNameReserved( final String name ) {
      // Stays false whenever checking is turned off, so every name is then accepted.
      boolean found = false;
      // 0x10000 suppresses reserved name checking altogether
      if( (mFlags & 0x10000) == 0 && mCheckReservedNames ) {
         // With flag 0x4 (no initial boot event) the initial boot name is left free for the caller
         if( (mFlags & 0x4) == 0 || !reservedNames[ EventNames.INITIAL_BOOT ].equalsIgnoreCase(name) ) {
            // The match ignores case, so "SessionEnded" matches "sessionended" and the event is
            // rejected.
            for( String reservedName : reservedNames )
               if( reservedName.equalsIgnoreCase(name) ) {
                  found = true;
                  break; // out of the foreach-loop
               }
         }
      }
      return found;
   }

   /**
    * Builds the stack trace text and registers it under the reserved "error" name without the
    * reserved-name check. When full is false, only the text before the first newline is kept,
    * which is usually the throwable's toString.
    */
   public boolean logError( final Throwable error, final boolean full ) {
      boolean success = false;
      if( error != null ) {
         final StringWriter stackTrace = new StringWriter();
         error.printStackTrace( new PrintWriter(stackTrace) );
         String msg = stackTrace.toString();
         if(!full) {
            msg = msg.split("\n")[0];
         }
         final Map<String,String> parameters = new HashMap<String,String>();
         parameters.put( "exp", error.getClass().getCanonicalName() );
         parameters.put( "msg", msg );
         // newEventLogged runs only when registration succeeds, and its return value becomes the
         // result. A registered event can therefore still return false.
         if( mMetricsData.getEvents().registerEvent(reservedNames[EventNames.ERROR], parameters, mDebugChannel) ) {
            Logging.log( mDebugChannel, Logging.Level.DEBUG, "\nLogged error '%s'", error.getClass().getCanonicalName(), error.toString() );
            success = mMetricsData.newEventLogged();
         }
      } else {
         Logging.log( mDebugChannel, Logging.Level.ERROR, "Exception cannot be null" );
         // A null throwable records INVALID_PARAMETERS and returns false without registering
         // anything.
         Error.setLastError( Error.Type.INVALID_PARAMETERS );
      }
      return success;
   }

   /*
    * Implementation
    */
   public boolean logEvent( final String eventName ) {
      // Checks run in a fixed order: a null or empty name first, then a reserved name, then
      // registration. Each failure records INVALID_PARAMETERS, apart from a failed registration,
      // which records nothing here.
      boolean success = false;
      if( (eventName != null) && (eventName.length() != 0) ) {
         if( isEventNameReserved(eventName) ) {
            Logging.log( mDebugChannel, Logging.Level.ERROR, "Attempting to log an event using a reserved event name (%s)", eventName );
            Error.setLastError( Error.Type.INVALID_PARAMETERS );
         } else {
            if( mMetricsData.getEvents().registerEvent(eventName, mDebugChannel) ) {
               Logging.log( mDebugChannel, Logging.Level.DEBUG, "\nLogged event '%s'", eventName );
               success = mMetricsData.newEventLogged();
            }
         }
      } else {
         Logging.log( mDebugChannel, Logging.Level.ERROR, "Event name is null OR empty" );
         Error.setLastError( Error.Type.INVALID_PARAMETERS );
      }
      return success;
   }
   /**
    * Both name and value must be non-empty, and the value is checked before the reserved-name
    * test.
    */
   public boolean logEvent( final String eventName, final String value ) {
      boolean success = false;
      if( (eventName != null) && (eventName.length() != 0) ) {
         if( (value != null) && (value.length() != 0) ) {
            if( isEventNameReserved(eventName) ) {
               Logging.log( mDebugChannel, Logging.Level.ERROR, "Attempting to log an event using a reserved event name (%s)", eventName );
               Error.setLastError( Error.Type.INVALID_PARAMETERS );
            } else {
               if( mMetricsData.getEvents().registerEvent(eventName, value, mDebugChannel) ) {
                  Logging.log( mDebugChannel, Logging.Level.DEBUG, "\nLogged event '%s' with value '%s'", eventName, value );
                  success = mMetricsData.newEventLogged();
               }
            }
         } else {
            Logging.log( mDebugChannel, Logging.Level.ERROR, "Event value is null OR empty" );
            Error.setLastError( Error.Type.INVALID_PARAMETERS );
         }
      } else {
         Logging.log( mDebugChannel, Logging.Level.ERROR, "Event name is null OR empty" );
         Error.setLastError( Error.Type.INVALID_PARAMETERS );
      }
      return success;
   }
   @Override
   public boolean logEvent( final String eventName, final Map<String,String> paramMap ) {
      boolean success = false;
      if( (eventName != null) && (eventName.length() != 0) ) {
         if( (paramMap != null) && (paramMap.size() != 0) ) {
            if( isEventNameReserved(eventName) ) {
               Logging.log( mDebugChannel, Logging.Level.ERROR, "Attempting to log an event using a reserved event name (%s)", eventName );
               Error.setLastError( Error.Type.INVALID_PARAMETERS );
            } else {
               if( mMetricsData.getEvents().registerEvent(eventName, paramMap, mDebugChannel) ) {
                  Logging.log( mDebugChannel, Logging.Level.DEBUG, "\nLogged event '%s' with the following parameters", eventName );
                  for (Map.Entry<String,String> parameter : paramMap.entrySet() ) {
                     Logging.log( mDebugChannel, Logging.Level.DEBUG, "%s: %s", parameter.getKey(), parameter.getValue() );
                  }
                  // Writes a blank spacer after the parameter list in the debug log.
                  Logging.log( mDebugChannel, Logging.Level.DEBUG, "   ");
                  success = mMetricsData.newEventLogged();
               }
            }
         } else {
            Logging.log( mDebugChannel, Logging.Level.ERROR, "Param Map is null OR empty" );
            Error.setLastError( Error.Type.INVALID_PARAMETERS );
         }
      } else {
         Logging.log( mDebugChannel, Logging.Level.ERROR, "Event name is null OR empty" );
         Error.setLastError( Error.Type.INVALID_PARAMETERS );
      }
      return success;
   }
   /**
    * Logs the session-ended event with three parameters. totalplaytime excludes the current
    * session: if totalPlayTime is 5000 and sessionLength is 1200, the value is "3800". The session
    * key falls back to "unknown-session-key" when there is no identifier.
    */
   public void logInternalSessionEndEvents() {
      if( (mFlags & 0x10000) == 0 ) {
         // Session ended event
         final String totalPlayTime = Long.toString( SessionState.totalPlayTime() - SessionState.sessionLength() );
         final String sessionLength = Long.toString( SessionState.sessionLength() );
         final Map<String,String> paramMap = new HashMap<String,String>();
         paramMap.put( "totalplaytime", totalPlayTime );
         paramMap.put( "sessionlength", sessionLength );
         final String idString = SessionState.identifier();
         paramMap.put( "sessionkey", (idString != null) ? idString : "unknown-session-key" );

         // Skip the reserved name checking for this internal event
         mCheckReservedNames = false;
         // The map always holds three entries, so it passes the map overload's non-empty check.
         // The reserved check is skipped only because the flag was cleared just before.
         logEvent( reservedNames[EventNames.SESSION_ENDED], paramMap );
         mCheckReservedNames = true;
      }
   }
   /**
    * On an initial session this logs "initialboot", unless bit 0x4 is set, and then "update". An
    * updated session logs only "update", so a first run without 0x4 produces two events.
    */
   public void logInternalSessionStartEvents() {

      if( (mFlags & 0x10000) == 0 ) {
         // Squirt out the internal events - Skip reserved name stuff
         mCheckReservedNames = false;
         // Bit 0x4 is the same bit that frees the initial-boot name in isEventNameReserved.
         final boolean noInitialBoot = (mFlags & 0x4) != 0;
         if( SessionState.initialSession() && !noInitialBoot ) {
            logEvent( reservedNames[EventNames.INITIAL_BOOT] );
         }
         if( SessionState.initialSession() || SessionState.updatedSession() ) {
            logEvent( reservedNames[EventNames.UPDATE] );
         }
         mCheckReservedNames = true;
      }
   }
   /**
    * Registers the purchase under the reserved "inapppurchasecompleted" name by calling
    * registerEvent directly, so no reserved check applies. The product ID must be non-empty. The
    * receipt must not be null but may be empty.
    */
   public boolean logPurchase( final String productID, final String receipt, final String verification ) {
      boolean success = false;
      if( (productID != null) && (productID.length() != 0) ) {
         if( (receipt != null) ) {
            final Map<String,String> parameters = new HashMap<String,String>();
            parameters.put( "itemid", productID );
            parameters.put( "transactionid", receipt );
            // A null verification is stored as an empty string, so the map always has all three
            // keys.
            parameters.put( "verification", (verification != null) ? verification : "" );
            if( mMetricsData.getEvents().registerEvent(reservedNames[EventNames.IAP_COMPLETED], parameters, mDebugChannel) ) {
               Logging.log( mDebugChannel, Logging.Level.DEBUG, "\nLogged '%s' purchase with a receipt value of %s", productID, receipt );
               success = mMetricsData.newEventLogged();
            }
         } else {
            Logging.log( mDebugChannel, Logging.Level.ERROR, "Purchase receipt is is null" );
            Error.setLastError( Error.Type.INVALID_PARAMETERS );
         }
      } else {
         Logging.log( mDebugChannel, Logging.Level.ERROR, "Product ID is null OR empty" );
         Error.setLastError( Error.Type.INVALID_PARAMETERS );
      }
      return success;
   }
}
