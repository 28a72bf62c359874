/*
 * Pairs a name with an item list through plain getters and setters. getItems returns the stored
 * list itself, so changes made through it show up in this object.
 */
package app.dialog;

import java.util.ArrayList;

public class NamedList {
	private String name;
	private ArrayList items=new ArrayList();
	public String getName() {
		return name;
	}
	public ArrayList getItems() {
		return items;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
}
