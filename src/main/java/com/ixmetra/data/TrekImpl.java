/*
 * A plain holder for a trek: name and description text, a numeric id, and an untyped list of
 * tracks that stays null until setTracks is called.
 */
package com.ixmetra.data;

import java.util.ArrayList;

/**
 * A saved trek: its name, description, row key and tracks.
 */
public class TrekImpl
{
	String name, desc;
	long id;
	ArrayList tracks;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public ArrayList getTracks()
	{
		return tracks;
	}

	public void setTracks(ArrayList tracks)
	{
		this.tracks = tracks;
	}
}
