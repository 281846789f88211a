/*
 * Holds PDF417 options: encode mode, reader initialization flag, barcode ID, series count, ECI
 * encoding, row and column counts, and aspect ratio. The constructor sets nothing, so the encode
 * mode starts as null and the numbers and the flag start as 0 and false. The setters for aspect
 * ratio, rows and columns check their input and throw ArgumentException; the other setters store
 * values as given. toString and computeHashCode read every value through its getter.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.barcode.engine.core.common.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

/*
 * The Pdf417Settings is a class for setting up of PDF417 barcode images
 */
public class Pdf417Settings {

	private Pdf417EncodeMode encodeMode;

	private boolean readerInitialization;
	private int barcodeId;
	private int barcodesCount;
	private int eciEncoding;
	private int rows;
	private int columns;
	private float aspectRatio;

	Pdf417Settings() {
	}

	/*
	 * The image aspect ratio: the width divided by the height.
	 */
	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float value) {
		// Rejects zero and negative ratios; a rejected call leaves the previous value in place.
		if (value <= 0f)
			throw new ArgumentException("AspectRatio could not be less or equal to zero.");
		aspectRatio = value;
	}

	/*
	 * PDF417 encoding mode
	 */
	public Pdf417EncodeMode getEncodeMode() {
		return encodeMode;
	}

	public void setEncodeMode(Pdf417EncodeMode encodeMode) {
		this.encodeMode = encodeMode;
	}

	/*
	 * The reader initialization flag. false by default.
	 */
	public boolean isReaderInitialization() {
		return readerInitialization;
	}

	public void setReaderInitialization(boolean readerInitialization) {
		this.readerInitialization = readerInitialization;
	}

	/*
	 * An optional barcode ID. 0 by default.
	 */
	public int getBarcodeId() {
		return barcodeId;
	}

	public void setBarcodeId(int barcodeId) {
		this.barcodeId = barcodeId;
	}

	/*
	 * The barcodes count in the series. 0 by default.
	 */
	public int getBarcodesCount() {
		return barcodesCount;
	}

	public void setBarcodesCount(int barcodesCount) {
		this.barcodesCount = barcodesCount;
	}

	/*
	 * The ECI encoding value.
	 */
	public int getEciEncoding() {
		return eciEncoding;
	}

	public void setEciEncoding(int eciEncoding) {
		this.eciEncoding = eciEncoding;
	}

	/*
	 * The number of rows. Must be at least 5, or -1.
	 */
	public int getRows() {
		return rows;
	}

	public void setRows(int value) {
		// Accepts -1 or any value of 5 or more. For example, 4 and 0 throw, while -1, 5 and 90 are
		// stored.
		if (value < 5 && value != -1)
			throw new ArgumentException("Number of rows must be at least 5.");
		rows = value;
	}

	/*
	 * The number of columns. Must be at least 5, or -1.
	 */
	public int getColumns() {
		return columns;
	}

	public void setColumns(int value) {
		// Same rule as setRows: -1 or any value of 5 or more is stored, and anything else throws
		// before the field changes.
		if (value < 5 && value != -1)
			throw new ArgumentException("Number of columns must be at least 5.");
		columns = value;
	}

	@Override
	public String toString() {
		// Placeholders 0 to 7 take encode mode, ECI encoding, barcode ID, count, rows, columns,
		// ratio and the reader flag, in that order.
		return StringUtils.format(
				"Encode mode: {0}; ECI encoding: {1}; Barcode ID: {2}; Barcodes count: {3}; Rows: {4}; Columns: {5} ratio: {6}; Reader initialization: {7}",
				new Object[] { CharFactory.formatEnum(getEncodeMode()), CharFactory.formatInt(getEciEncoding()),
						CharFactory.formatInt(getBarcodeId()), CharFactory.formatInt(getBarcodesCount()),
						CharFactory.formatInt(getRows()), CharFactory.formatInt(getColumns()),
						CharFactory.formatFloat(getAspectRatio()),
						CharFactory.formatBoolean(isReaderInitialization()) });
	}

	int computeHashCode() {
		// Starts from the aspect ratio rather than the encode mode. It then folds in each later
		// value by multiplying the running int by the constant and adding, with wrapping overflow,
		// and adds the boolean hash last.
		return (((((((-1635835719 * -1521134295 + SingleHelper.computeHash(getAspectRatio())) * -1521134295
				+ getEncodeMode().hashCode()) * -1521134295 + Int32Utils.identity(getEciEncoding())) * -1521134295
				+ Int32Utils.identity(getBarcodeId())) * -1521134295
				+ Int32Utils.identity(getBarcodesCount())) * -1521134295
				+ Int32Utils.identity(getRows())) * -1521134295
				+ Int32Utils.identity(getColumns())) * -1521134295
				+ BooleanHelper.hashBoolean(isReaderInitialization());
	}
}
