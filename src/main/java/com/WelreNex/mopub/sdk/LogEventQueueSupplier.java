/*
 * Supplies a new empty LinkedList on every createQueue call. The holder passed to the constructor
 * is ignored.
 */
package com.WelreNex.mopub.sdk;

import java.util.LinkedList;

final class LogEventQueueSupplier extends AbstractSupplier {

  LogEventQueueSupplier(LogEventRunnerHolder logeventrunnerholder) {
  }

  @Override
  public final java.lang.Object createQueue() {
    return new LinkedList();
  }
}
