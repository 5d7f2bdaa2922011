package com.melrabex.chatroulette.structs;

/**
 * Stand-in for the host app's location value, which the host hands to this plug-in.
 */
public class MyLocation {
	public String country;
	public String locality;
	public double lat;
	public double lon;

	public MyLocation(String country, String locality, double lat, double lon) {
		this.country = country;
		this.locality = locality;
		this.lat = lat;
		this.lon = lon;
	}
}
