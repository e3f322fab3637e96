/*
 * Static, shared mutable fields holding the trip endpoints and promo code that
 * EstimateRateFragment sends, and the fare, distance and time it stores back.
 */
package com.gardatix.googleplaces;

public class Singleton {

	public static Double From_Latitude;
	public static Double From_Longitude;
	public static String From_Address;
	public static Double To_Latitude;
	public static Double To_Longitude;
	public static String To_Address;
	public static String Fare = "";
	public static String Distance = "";
	public static String Duration = "";
	public static String BookingID = "";
	public static String Promocode = "";
	public static String Promocode_Amount = "";
	
}
