/*
 * Holds the GCM sender ID and the booking server's endpoint URLs as static strings.
 */
package com.gardatix.util.constant;

public class AppConstant {
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
public static String BASEURL="http://rides.example/";
	/**
	 * Built from BASEURL at class load, so later reassignments of BASEURL miss it; callers append
	 * parameters after the ?.
	 */
	public static String ESTIMATE_RATE=BASEURL+"get_driver/fare.php?";
public static String HISTORY=BASEURL+"booking_vehical/booking.php?action=bookinghistory";
	public static String CURRENT=BASEURL+"booking_vehical/booking.php?action=bookinghistory";
	/**
	 * Host is written out, so this and the URLs below ignore BASEURL.
	 */
	public static String BOOKING="http://rides.example/booking_vehical/booking.php?action=booking";
	public static String CANCEL_BOOKING="http://rides.example/booking_vehical/booking.php?action=canclebooking";
	public static String FEEDBACK="http://rides.example/booking_vehical/booking.php?action=addfeedback";
	public static String PROMOCODE="http://rides.example/booking_vehical/booking.php?action=promocode";
}
