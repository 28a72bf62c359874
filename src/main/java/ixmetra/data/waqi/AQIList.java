/*
 * Gson binds a response's status and its list of Datum records here; data stays null when the JSON
 * has no "data" key.
 */
package ixmetra.data.waqi;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AQIList {
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("data")
	@Expose
	private List<Datum> data = null;

	public AQIList() {
	}

	public List<Datum> getData() {
		return data;
	}

	public String getStatus() {
		return status;
	}

	public void setData(List<Datum> data) {
		this.data = data;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
