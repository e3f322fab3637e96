/*
 * Plain holder for one past booking: ids, status, fare, discount, payable amount, date, endpoints,
 * distance, driver and passenger details and feedback. Every value is a String with a matching
 * getter and setter and no parsing or checks, so numbers and dates stay in whatever text form the
 * setter was given, and unset fields are null.
 */
package com.gardatix.pojo;

public class HistoryPojo {
	
	/**
	 * Fields are package-private; from outside the package they are reached only through the
	 * accessors below.
	 */
	String BookingID;
	String BookingStatus;
	String Fare;
	String Date;
	String ToAddress;
	String FromAddress;
	String Distance;
	String Driver_ID;
	String DriverName;
	String DriverImage;
	String VehicleNumber;
	String PassengerNumber;
	String PassengerName;
	String Feedback;
	/**
	 * Discount and PayableAmount are stored next to Fare as separate text; nothing here derives
	 * one from the others, so callers must set all three.
	 */
	String Discount;
	String PayableAmount;
	
	
	
	public String getPayableAmount() {
		return PayableAmount;
	}
	public void setPayableAmount(String payableAmount) {
		PayableAmount = payableAmount;
	}
	public String getDiscount() {
		return Discount;
	}
	public void setDiscount(String discount) {
		Discount = discount;
	}
	public String getFeedback() {
		return Feedback;
	}
	public void setFeedback(String feedback) {
		Feedback = feedback;
	}
	public String getDriver_ID() {
		return Driver_ID;
	}
	public void setDriver_ID(String driver_ID) {
		Driver_ID = driver_ID;
	}
	public String getPassengerName() {
		return PassengerName;
	}
	public void setPassengerName(String passengerName) {
		PassengerName = passengerName;
	}
	public String getPassengerNumber() {
		return PassengerNumber;
	}
	public void setPassengerNumber(String passengerNumber) {
		PassengerNumber = passengerNumber;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	public String getVehicleNumber() {
		return VehicleNumber;
	}
	public void setVehicleNumber(String vehicleNumber) {
		VehicleNumber = vehicleNumber;
	}
	public String getDriverImage() {
		return DriverImage;
	}
	public void setDriverImage(String driverImage) {
		DriverImage = driverImage;
	}
	public String getBookingID() {
		return BookingID;
	}
	public void setBookingID(String bookingID) {
		BookingID = bookingID;
	}
	public String getBookingStatus() {
		return BookingStatus;
	}
	public void setBookingStatus(String bookingStatus) {
		BookingStatus = bookingStatus;
	}
	public String getFare() {
		return Fare;
	}
	public void setFare(String fare) {
		Fare = fare;
	}
	/**
	 * Returns the stored text unchanged; no date parsing or formatting happens here.
	 */
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getToAddress() {
		return ToAddress;
	}
	public void setToAddress(String toAddress) {
		ToAddress = toAddress;
	}
	public String getFromAddress() {
		return FromAddress;
	}
	public void setFromAddress(String fromAddress) {
		FromAddress = fromAddress;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	
	

}
