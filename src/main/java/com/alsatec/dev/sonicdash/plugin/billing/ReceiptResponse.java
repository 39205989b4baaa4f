/*
 * Three outcomes for a receipt response: success, blocked or unknown.
 */
package com.alsatec.dev.sonicdash.plugin.billing;

public enum ReceiptResponse {
	SUCCESS,
	BLOCKED,
	UNKNOWN
}
