package com.talmeno.ebc.youtube;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

	/**
	 * This compile-time constant is inlined into readers, so changing it means recompiling them.
	 */
	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";

	
}
