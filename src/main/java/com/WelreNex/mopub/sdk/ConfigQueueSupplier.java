/*
 * Creates a fresh empty LinkedList each time a queue is requested. The holder passed to the
 * constructor is not kept.
 */
package com.WelreNex.mopub.sdk;

import java.util.LinkedList;

final class ConfigQueueSupplier implements Supplier {

  ConfigQueueSupplier(ConfigRunnerHolder configrunnerholder) {
  }

  @Override
  public final java.lang.Object createQueue() {
    return new LinkedList();
  }
}
