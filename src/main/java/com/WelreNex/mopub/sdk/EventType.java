/*
 * Names the five event kinds that EventConverter maps to job classes and JSON names.
 */
package com.WelreNex.mopub.sdk;

enum EventType {
	IMPRESSION,
	REQUESTED,
	RETRIEVED,
	SUITABLE,
	TIMEOUT
}
