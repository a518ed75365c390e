/*
 * Reads the CSV once when the class loads, and nearest scans it for the closest place that has a
 * location.
 */
package com.baidu.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Baidu location and search stand-ins (see com.baidu.mapapi.SDKInitializer): the
 * places of places.csv on the class path, one a line: name,address,city,latitude,longitude.
 * A place without latitude and longitude (a bus line, say) has no location.
 */
public final class Places {

	public static final List<String[]> ALL = load();

	private static List<String[]> load() {
		List<String[]> places = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Places.class.getResourceAsStream("/places.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					places.add(line.split(",", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return places;
	}

	/** The place nearest to the point. */
	public static String[] nearest(double latitude, double longitude) {
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] place : ALL) {
			if (place[3].isEmpty()) {
				continue;
			}
			double dLat = Double.parseDouble(place[3]) - latitude;
			// Cosine scaling evens out the length of a longitude degree.
			double dLng = (Double.parseDouble(place[4]) - longitude)
					* Math.cos(Math.toRadians(latitude));
			double distance = dLat * dLat + dLng * dLng;
			if (distance < bestDistance) {
				best = place;
				bestDistance = distance;
			}
		}
		return best;
	}
}
