/*
 * Holds MaxiCode options: mode, encode mode, ECI encoding, barcode ID, series count and aspect
 * ratio. Every setter except the aspect ratio one stores its argument unchecked. The constructor
 * sets only the encode mode to AUTO, so the int and float values start at 0. computeHashCode folds
 * the values in the order the fields are declared, while toString lists them in a different order.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

/*
 * The MaxiCodeSettings is a class for setting up of MaxiCode barcode images
 */
public class MaxiCodeSettings {

	private int mode;
	private MaxiCodeEncodeMode encodeMode;
	private int eciEncoding;
	private int barcodeId;
	private int barcodesCount;
	private float aspectRatio;

	MaxiCodeSettings() {
		// default values
		encodeMode = MaxiCodeEncodeMode.AUTO;
	}

	/*
	 * MaxiCode mode value
	 */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/*
	 * The MaxiCode encoding mode.
	 */
	public MaxiCodeEncodeMode getEncodeMode() {
		return encodeMode;
	}

	public void setEncodeMode(MaxiCodeEncodeMode encodeMode) {
		this.encodeMode = encodeMode;
	}

	/*
	 * The MaxiCode ECI encoding value.
	 */
	public int getEciEncoding() {
		return eciEncoding;
	}

	public void setEciEncoding(int eciEncoding) {
		this.eciEncoding = eciEncoding;
	}

	/*
	 * The MaxiCode code ID. 0 by default.
	 */
	public int getBarcodeId() {
		return barcodeId;
	}

	public void setBarcodeId(int barcodeId) {
		this.barcodeId = barcodeId;
	}

	/*
	 * The MaxiCodes count in the series. 0 by default.
	 */
	public int getBarcodesCount() {
		return barcodesCount;
	}

	public void setBarcodesCount(int barcodesCount) {
		this.barcodesCount = barcodesCount;
	}

	/*
	 * The image aspect ratio: the width divided by the height.
	 */
	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		// Zero and negative ratios throw IllegalArgumentException, so a stored ratio is positive
		// unless none was ever set, in which case it is 0.
		if (aspectRatio <= 0.0f)
			throw new IllegalArgumentException("AspectRatio could not be less or equal to zero.");
		this.aspectRatio = aspectRatio;
	}

	@Override
	public String toString() {
		// Arguments fill placeholders 0 through 5 in the order mode, barcode ID, count, encode
		// mode, ECI encoding and ratio, which differs from the field order.
		return StringUtils.format(
				"Mode: {0}; Barcode ID: {1}; Barcodes count: {2}; MaxiCodeEncodeMod: {3}; ECI Encoding: {4}; Aspect ratio {5}",
				new Object[] { CharFactory.formatInt(getMode()), CharFactory.formatInt(getBarcodeId()),
						CharFactory.formatInt(getBarcodesCount()), CharFactory.formatEnum(getEncodeMode()),
						CharFactory.formatInt(getEciEncoding()), CharFactory.formatFloat(getAspectRatio()) });
	}

	int computeHashCode() {
		// Each step multiplies the running int by the same constant and adds the next field's
		// hash, with overflow wrapping. Changing the order of the fields changes every result.
		return (((((698018616 * -1521134295 + Int32Utils.identity(getMode())) * -1521134295
				+ getEncodeMode().hashCode()) * -1521134295 + Int32Utils.identity(getEciEncoding())) * -1521134295
				+ Int32Utils.identity(getBarcodeId())) * -1521134295
				+ Int32Utils.identity(getBarcodesCount())) * -1521134295
				+ SingleHelper.computeHash(getAspectRatio());
	}
}
