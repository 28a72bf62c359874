/*
 * Holds an id, an x and y pixel location (both 0 until set) and a ProbVals String, with plain
 * getters and setters that do no checks.
 */
package com.ixmetra.data;

public class AIGridImpl
{
	long id;
	int x1PixelLoc = 0, y1PixelLoc = 0;
	String ProbVals;
	public long getId() {
		return id;
	}
	public String getProbVals() {
		return ProbVals;
	}
	public int getX1PixelLoc() {
		return x1PixelLoc;
	}
	public int getY1PixelLoc() {
		return y1PixelLoc;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setProbVals(String probVals) {
		this.ProbVals = probVals;
	}
	public void setX1PixelLoc(int pixelLoc) {
		x1PixelLoc = pixelLoc;
	}
	public void setY1PixelLoc(int pixelLoc) {
		y1PixelLoc = pixelLoc;
	}

}
