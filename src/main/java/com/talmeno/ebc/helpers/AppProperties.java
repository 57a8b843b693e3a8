/*
 * Holds one public static constant: a Base64 public key string.
 */
package com.talmeno.ebc.helpers;

public class AppProperties {
	public static final String BASE_64_KEY =
			"YOUR_BASE64_PUBLIC_KEY";
}
