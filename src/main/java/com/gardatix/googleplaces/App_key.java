package com.gardatix.googleplaces;

/**
 * 
 * Key for accessing the Google Places API.
 * 
 */
public class App_key {
	/**
	 * This is a compile-time constant, so callers inline it and must be rebuilt when it changes.
	 */
	public static final String PlACES_API_KEY ="YOUR_PLACES_API_KEY";
}
