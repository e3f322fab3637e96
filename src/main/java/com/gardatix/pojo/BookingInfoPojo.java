/*
 * Plain holder for a trip's from and to addresses and coordinates, with one getter and setter per
 * field and no validation. Coordinates are boxed Doubles, so an unset value stays null and
 * unboxing it throws NullPointerException. Fields are package-private, so classes in
 * com.gardatix.pojo can also read them directly.
 */
package com.gardatix.pojo;

public class BookingInfoPojo {
	
	String FromAddress;
	String ToAddress;
	Double To_Latitude;
	Double To_Longitude;
	Double From_Latitude;
	Double From_Longitude;
	public String getFromAddress() {
		return FromAddress;
	}
	public void setFromAddress(String fromAddress) {
		FromAddress = fromAddress;
	}
	public String getToAddress() {
		return ToAddress;
	}
	public void setToAddress(String toAddress) {
		ToAddress = toAddress;
	}
	public Double getTo_Latitude() {
		return To_Latitude;
	}
	public void setTo_Latitude(Double to_Latitude) {
		To_Latitude = to_Latitude;
	}
	public Double getTo_Longitude() {
		return To_Longitude;
	}
	public void setTo_Longitude(Double to_Longitude) {
		To_Longitude = to_Longitude;
	}
	public Double getFrom_Latitude() {
		return From_Latitude;
	}
	public void setFrom_Latitude(Double from_Latitude) {
		From_Latitude = from_Latitude;
	}
	public Double getFrom_Longitude() {
		return From_Longitude;
	}
	public void setFrom_Longitude(Double from_Longitude) {
		From_Longitude = from_Longitude;
	}
	
	
	
	

}
