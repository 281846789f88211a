package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/*
 * The CompositeBarSettings is a class for setting up parameters of the composite component of a composite barcode image
 */
public class CompositeBarSettings {

	private BarcodeType symbology;
	private CompositeMode compositeMode;

	/**
	 * compositeMode starts as AUTO and has no setter here. symbology stays null until set.
	 */
	CompositeBarSettings() {
		compositeMode = CompositeMode.AUTO;
	}

	public BarcodeType getSymbology() {
		return symbology;
	}

	public void setSymbology(BarcodeType symbology) {
		this.symbology = symbology;
	}

	public CompositeMode getCompositeMode() {
		return compositeMode;
	}

	@Override
	public String toString() {
		// Calls getTypeName on the symbology, so toString fails until a symbology has been set.
		return StringUtils.format("{0} composite bar", new Object[] { getSymbology().getTypeName() });
	}
}
