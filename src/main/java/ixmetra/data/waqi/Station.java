package ixmetra.data.waqi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The station of one reading: its name and the local time of the reading as text.
 */
public class Station {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("time")
	@Expose
	private String time;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}
}
