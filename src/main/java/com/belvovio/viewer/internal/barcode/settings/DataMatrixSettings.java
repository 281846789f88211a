/*
 * Holds DataMatrix encoding options, each with a default set by its field initializer: error
 * correction, size mode, macro mode, column and row counts, aspect ratio and charset. Only the
 * aspect ratio setter checks its input. Columns, rows and macro mode have no setters in this
 * class, so they keep 0, 0 and NONE. toString and computeHashCode read every value through its
 * getter.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.nio.charset.Charset;

public class DataMatrixSettings {

	private ErrorCorrection eccType = ErrorCorrection.ECC_AUTO;

	private DataMatrixEncodation sizeMode = DataMatrixEncodation.AUTO;
	private MacroMode macroMode = MacroMode.NONE;

	private int columns;
	private int rows;
	private float aspectRatio;
	/**
	 * Starts as the JVM default charset, so the initial value depends on the platform the code
	 * runs on.
	 */
	private Charset charset = Charset.defaultCharset();

	DataMatrixSettings() {
	}

	public ErrorCorrection getEccType() {
		return eccType;
	}

	public void setEccType(ErrorCorrection eccType) {
		this.eccType = eccType;
	}

	public DataMatrixEncodation getSizeMode() {
		return sizeMode;
	}

	public void setSizeMode(DataMatrixEncodation sizeMode) {
		this.sizeMode = sizeMode;
	}

	public MacroMode getMacroMode() {
		return macroMode;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float value) {
		// Zero and negative values throw IllegalArgumentException; the default of 0 stays until a
		// positive value is set.
		if (value <= 0f)
			throw new IllegalArgumentException("AspectRatio could not be less or equal to zero.");
		aspectRatio = value;
	}
	
	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	@Override
	public String toString() {
		return StringUtils.format("Col: {0}; Row: {1}; {2}; {3}; {4}; {5}",
				new Object[] { CharFactory.formatInt(getColumns()), CharFactory.formatInt(getRows()),
						CharFactory.formatFloat(getAspectRatio()), CharFactory.formatEnum(getEccType()),
						CharFactory.formatEnum(getSizeMode()), CharFactory.formatEnum(getMacroMode()) });
	}

	int computeHashCode() {
		// Folds each value into a running int, multiplying by the same constant before each add,
		// with int overflow wrapping; a null charset adds 0.
		return ((((((858439964 * -1521134295 + getEccType().hashCode()) * -1521134295 + getSizeMode().hashCode())
				* -1521134295 + getMacroMode().hashCode()) * -1521134295 + Int32Utils.identity(getColumns()))
				* -1521134295 + Int32Utils.identity(getRows())) * -1521134295
				+ SingleHelper.computeHash(getAspectRatio())) * -1521134295
				+ (getCharset() == null ? 0 : getCharset().hashCode());
	}
}
