/*
 * Each field holds one hazard value as text and starts as "unknown", so a value no service has set
 * still prints as that word rather than null. There are no methods, so services write the public
 * fields directly and readers read them the same way.
 */
package extension;

/**
 * The hazard values worked out for a waypoint (distance, bearing, value, time and label of the
 * nearest of each kind), as text. Each is "unknown" until a service sets it.
 */
public class Extensions {
	/**
	 * One declaration gives every field type String and its own "unknown" start value. Prefixed
	 * groups (aqi, fire, he, quake, virus, monitor) repeat the same bearing, distance, time and
	 * label pattern, and unprefixed fields such as distance, time and magnitude stand alone.
	 */
	public String aqi = "unknown", aqiAzimuth = "unknown", aqiBearing = "unknown",
			aqiCategory = "unknown", aqiDate = "unknown", aqiDistance = "unknown", aqiLabel = "unknown",
			aqiTime = "unknown", aqiUpdated = "unknown", aqiValue = "unknown", azimuth = "unknown",
			category = "unknown", classification = "unknown", distance = "unknown",
			distanceText = "unknown", fireAcres = "unknown", fireArea = "unknown", fireBearing = "unknown",
			fireDate = "unknown", fireDistance = "unknown", fireLabel = "unknown", fireTime = "unknown",
			fireValue = "unknown", heBearing = "unknown", heDate = "unknown", heDistance = "unknown",
			heLabel = "unknown", heMagnitude = "unknown", heTime = "unknown", heValue = "unknown",
			lastUpdated = "unknown", magnitude = "unknown", magnitudeText = "unknown",
			monitorBearing = "unknown", monitorCategory = "unknown", monitorDistance = "unknown",
			monitorTime = "unknown", quakeBearing = "unknown", quakeDate = "unknown",
			quakeDistance = "unknown", quakeLabel = "unknown", quakeMagnitude = "unknown",
			quakeTime = "unknown", quakeValue = "unknown", scale = "unknown", scaleYText = "unknown",
			temperature = "unknown", threat = "unknown", time = "unknown", timeText = "unknown",
			updateTime = "unknown", updated = "unknown", virusBearing = "unknown",
			virusConfirmed = "unknown", virusDate = "unknown", virusDistance = "unknown",
			virusLabel = "unknown", virusStatus = "unknown", virusTime = "unknown", virusValue = "unknown";
}
