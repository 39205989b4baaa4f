package com.WelreNex.mopub.sdk;

/**
 * Base of the queue suppliers.
 */
public abstract class AbstractSupplier implements Supplier {
}
