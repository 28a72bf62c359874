package com.ixmetra.data;

import layers.Layer;

/**
 * Carries a dialog's answer back to its opener: bool1 holds the "show again" choice, and the layer,
 * when there is one, is enabled when the user continues.
 */
public class DataTransferObject {
	private boolean bool1;
	private Layer layer;

	public boolean isBool1() {
		return bool1;
	}

	public void setBool1(boolean bool1) {
		this.bool1 = bool1;
	}

	public Layer getLayer() {
		return layer;
	}
}
