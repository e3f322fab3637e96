/*
 * Holds one driver's details in a serializable bean, and provides a static parser that builds a
 * list of drivers from a JSON response. The parser reads the "W" array and maps each object's keys
 * onto the setters. Some JSON key names differ from the field names, e.g. "driver_dl_no",
 * "vehicle_no" and "uploade_photo". Only entries whose "lat" and "long" both parse as numbers are
 * kept. A bad distance just leaves it at 0.0.
 */
package com.selvivel.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverInfo implements Serializable {
	/**
	 * Fixed at 0 so serialized instances stay readable as long as the field layout is unchanged.
	 */
	private static final long serialVersionUID = 0;
	private String id;
	private String driver_mobile;
	private String driver_name;
	private String driver_dl_number;
	private String vehicle_number;
	private String upload_photo_url;
	private double latitude;
	private double longitude;
	private double distance;
	private int rate;
	private String vehicle_owner_number;
	
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDriver_mobile() {
		return driver_mobile;
	}
	public void setDriver_mobile(String driver_mobile) {
		this.driver_mobile = driver_mobile;
	}
	public String getDriver_name() {
		return driver_name;
	}
	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
	public String getDriver_dl_number() {
		return driver_dl_number;
	}
	public void setDriver_dl_number(String driver_dl_number) {
		this.driver_dl_number = driver_dl_number;
	}
	public String getVehicle_number() {
		return vehicle_number;
	}
	public void setVehicle_number(String vehicle_number) {
		this.vehicle_number = vehicle_number;
	}
	public String getUpload_photo_url() {
		return upload_photo_url;
	}
	public void setUpload_photo_url(String upload_photo_url) {
		this.upload_photo_url = upload_photo_url;
	}
	public void setOwnerMobile(String ownerNumber) {
		this.vehicle_owner_number  = ownerNumber;
	}
	public String getOwnerMobile() {
		return vehicle_owner_number;
	}
	
	/**
	 * Returns null when json is null or has no "W" array. Returns an empty list when the array
	 * exists but no entry has usable coordinates.
	 */
	public static ArrayList<DriverInfo> getDriverList(JSONObject json) {
        if(json != null) {
            // optJSONArray yields null both for a missing key and for a value that is not an
            // array.
            JSONArray jarray = json.optJSONArray("W");
            if(jarray != null) {
                ArrayList<DriverInfo> list = new ArrayList<DriverInfo>();
                for(int index=0; index<jarray.length(); index++) {
                    JSONObject object = jarray.optJSONObject(index);
                    if(object != null) {
                    	DriverInfo driver = new DriverInfo();
                        driver.setId(object.optString("id"));
                        driver.setDriver_mobile(object.optString("driver_mobile"));
                        driver.setDriver_name(object.optString("driver_name"));
                        driver.setDriver_dl_number(object.optString("driver_dl_no"));
                        driver.setVehicle_number(object.optString("vehicle_no"));
                        driver.setUpload_photo_url(object.optString("uploade_photo"));
                        // optInt gives 0 when "rate" is missing or not numeric.
                        driver.setRate(object.optInt("rate"));
                        driver.setOwnerMobile(object.optString("vehicle_owner_mobile"));
                    	try {
                    		// optString returns "" for a missing key, and parseDouble("") throws;
                    		// the exception is swallowed and distance stays 0.0.
                    		driver.setDistance(Double.parseDouble(object.optString("distance")));
						} catch (NumberFormatException nfe) {
						} catch(Exception ex) {
						}
                    	
                        // A JSON null comes back from optString as the text "null", which this
                        // test rejects. A missing key gives "", which fails in parseDouble below
                        // and is also dropped.
                        if(object.optString("lat") != null && !object.optString("lat").equalsIgnoreCase("null")) {
                            if(object.optString("long") != null && !object.optString("long").equalsIgnoreCase("null")) {
                            	try {
                            		driver.setLatitude(Double.parseDouble(object.optString("lat")));
                            		driver.setLongitude(Double.parseDouble(object.optString("long")));
                            		// Added only after both coordinates parse; e.g. lat "12.9"
                            		// with long "abc" throws before this line, so the driver is
                            		// skipped.
                            		list.add(driver);
								} catch (NumberFormatException nfe) {
								} catch(Exception ex) {
								}
                            }
                        }
                    }
                }
                return list;
            }
        }
        return null;
	}
}
