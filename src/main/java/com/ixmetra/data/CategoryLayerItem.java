package com.ixmetra.data;

import layers.Layer;

/**
 * A layer as the layer manager lists it: the category it is grouped under and the key that names
 * the category in translations.
 */
public class CategoryLayerItem {
	private String category;
	private String key;
	private Layer layer;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Layer getLayer() {
		return layer;
	}

	public void setLayer(Layer layer) {
		this.layer = layer;
	}
}
