package com.calvotor.hlsdk.metrics.internal;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.events.Event;
import com.calvotor.hlsdk.utilities.Compression;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * Implementation detail: holds the events of the current batch and sends each batch, gzipped, to the
 * metrics server (the "server.metrics" system property) on a background thread. A batch is due when
 * it holds BATCH_SIZE events, and when the session ends. Batches that cannot be sent are kept, in
 * order, and sent before the next one.
 */
public class Data {
   /*
    * Private data
    */
   private static final int     BATCH_SIZE    = 25;
   private final Event          mEvents       = new Event();
   private final List<String>   mUnsent       = new ArrayList<String>();
   private Logging.DebugChannel mDebugChannel = null;

   /*
    * Constructor
    */
   public Data( Logging.DebugChannel debugChannel ) {
      mDebugChannel = debugChannel;
   }

   /*
    * Implementation
    */
   public Event getEvents() {
      return mEvents;
   }
   public boolean newEventLogged() {
      // Checked after each logged event, so the 25th event sends a batch of 25.
      if( mEvents.getEventData().size() >= BATCH_SIZE ) {
         send();
      }
      return true;
   }
   /**
    * Builds the batch from the events logged so far and starts sending it. The events stay for a
    * later batch when it cannot be built (no session or no key identifiers yet).
    */
   public boolean send() {
      // An empty batch counts as success and nothing is queued.
      if( !mEvents.eventsRegistered() ) {
         return true;
      }
      final String batch = mEvents.generateEventData( null, null );
      // The events are not cleared here, so they join the next batch that can be built.
      if( batch == null ) {
         Logging.log( mDebugChannel, Logging.Level.ERROR, "Unable to build the metrics batch" );
         Error.setLastError( Error.Type.NO_IDENTIFIERS );
         return false;
      }
      // Cleared only after the batch text exists, so an event is neither lost nor sent twice.
      mEvents.clearEvents();
      synchronized( mUnsent ) {
         mUnsent.add( batch );
      }
      // One thread per send. upload is synchronized on this Data, so threads upload one at a time
      // and batches keep their order.
      new Thread( new Runnable() {
         @Override
         public void run() {
            upload();
         }
      } ).start();
      return true;
   }
   private synchronized void upload() {
      // An empty value makes new URL throw MalformedURLException, an IOException, so post fails
      // and the batches stay queued.
      final String location = System.getProperty( "server.metrics", "" );
      while( true ) {
         final String batch;
         synchronized( mUnsent ) {
            if( mUnsent.isEmpty() ) {
               return;
            }
            // Read, not removed. The batch stays at the head until the server accepts it, so a
            // failed batch is sent first next time.
            batch = mUnsent.get( 0 );
         }
         if( !post(location, batch) ) {
            // Stops at the first failure to keep the order. The next send retries the batch.
            return; // kept for the next upload
         }
         synchronized( mUnsent ) {
            mUnsent.remove( 0 );
         }
      }
   }
   private boolean post( final String location, final String batch ) {
      HttpURLConnection connection = null;
      try {
         final byte[] body = Compression.compressDataAsGzip( batch.getBytes(StandardCharsets.UTF_8), mDebugChannel );
         connection = (HttpURLConnection) new URL( location ).openConnection();
         // Each attempt waits at most 5 s to connect and 5 s for the response.
         connection.setConnectTimeout( 5000 );
         connection.setReadTimeout( 5000 );
         connection.setRequestMethod( "POST" );
         connection.setDoOutput( true );
         connection.setRequestProperty( "Content-Type", "application/json" );
         connection.setRequestProperty( "Content-Encoding", "gzip" );
         try( OutputStream out = connection.getOutputStream() ) {
            out.write( body );
         }
         final int code = connection.getResponseCode();
         Logging.log( mDebugChannel, Logging.Level.DEBUG, "Metrics batch sent to '%s', response %d", location, code );
         // Only 200 counts as sent. Any other code, even another 2xx, keeps the batch.
         return code == HttpURLConnection.HTTP_OK;
      } catch( IOException e ) {
         Logging.log( mDebugChannel, Logging.Level.WARNING, "Unable to send the metrics batch to '%s': %s", location, e.getMessage() );
         return false;
      } finally {
         if( connection != null ) {
            connection.disconnect();
         }
      }
   }
}
