/*
 * Carries one track's name, description, id, point count, point list and segment list, exposing
 * getName and getSegments through the Track interface.
 */
package com.ixmetra.data;

import geom.Position2;

import java.util.ArrayList;
import java.util.List;

import tracks.Track;
import tracks.TrackSegment;

public class TrackImpl implements Track
{

	String name, desc;
	/**
	 * Set separately by setNumPoints; nothing here derives it from positions, so it holds only
	 * what the caller stored.
	 */
	int numPoints;
	long id;
	ArrayList<Position2> positions;
	List<TrackSegment> segments;

	public String getDesc()
	{
		return desc;
	}

	public long getId() 
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public int getNumPoints() 
	{
		return numPoints;
	}

	/**
	 * Returns the stored list itself, or null before setPositions.
	 */
	public ArrayList<Position2> getPositions() 
	{
		return positions;
	}

	@Override
	public List<TrackSegment> getSegments() 
	{
		return segments;
	}

	public void setDesc(String desc) 
	{
		this.desc = desc;
	}

	public void setId(long id) 
	{
		this.id = id;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public void setNumPoints(int numPoints) 
	{
		this.numPoints = numPoints;
	}

	public void setPositions(ArrayList<Position2> positions) 
	{
		this.positions = positions;
	}

	public void setSegments(List<TrackSegment> segments) 
	{
		this.segments = segments;
	}

}
