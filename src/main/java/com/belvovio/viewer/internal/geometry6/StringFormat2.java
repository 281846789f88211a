package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.engine.core.imaging.system.reflection2.Disposable;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;

/**
 * <p>StringFormat class</p>
 */
public final class StringFormat2 implements DeepCloneable, Disposable, Cloneable {
	/**
	 * Alignment, trimming and digit language are small codes that their setters range-check.
	 * formatFlags is a bit set of StringFormatFlags values.
	 */
	private int horizontalAlign;
	private int verticalAlign;
	private int trimming;
	private int formatFlags;
	private int digitLanguage;
	private boolean genericTypographic = false;
	private int lineSpacing;
	private int hotkeyPrefix;
	private boolean disposed = false;

	private Point2[] measurementRanges;

	private float[] tabStops;
	private float firstTabOffset;

	public StringFormat2() {
		this(0, 0);
	}

	public StringFormat2(int formatFlags) {
		this(formatFlags, 0);
	}

	/**
	 * <p>Initializes a new instance of the StringFormat class.</p>
	 *
	 * @param options the options.
	 * @param language the language.
	 */
	public StringFormat2(int options, int language) {
		// Everything starts at 0 except digitLanguage, which starts at 1.
		this.horizontalAlign = 0;
		this.hotkeyPrefix = 0;
		this.lineSpacing = 0;
		this.formatFlags = options;
		this.trimming = 0;
		this.verticalAlign = 0;
		this.digitLanguage = 1;
	}

	/**
	 * <p>Initializes a new instance of the StringFormat class.</p>
	 *
	 * @param format the format.
	 */
	public StringFormat2(StringFormat2 format) {
		// The source is read through its getters, so a disposed source throws. Range and tab-stop
		// arrays and the first tab offset are carried over as copies.
		if (format == null) {
			throw new ArgumentNullException2("format");
		}
		this.horizontalAlign = format.getHorizontalAlign();
		// getLineSpacing reads the hotkeyPrefix field and getHotkeyPrefix reads lineSpacing, so
		// each field here gets the source's value of that same field.
		this.hotkeyPrefix = format.getLineSpacing();
		this.lineSpacing = format.getHotkeyPrefix();
		this.formatFlags = format.getFormatFlags();
		this.trimming = format.getTrimming();
		this.verticalAlign = format.getVerticalAlign();
		this.digitLanguage = format.getDigitLanguage();
		this.genericTypographic = format.isGenericTypographic();
		this.firstTabOffset = format.firstTabOffset;
		this.tabStops = format.tabStops == null ? null : format.tabStops.clone();
		this.measurementRanges = format.measurementRanges == null ? null
				: format.measurementRanges.clone();
	}

	/// <summary>Throws if the StringFormat object is disposed</summary>
	private void checkNotDisposed() {
		// Getters and validated setters call this. isGenericTypographic, getMeasurementRanges and
		// the tab-stop and spacing methods do not.
		if (disposed) {
			throw new ArgumentException2("Already disposed");
		}
	}

	@Override
	public void dispose() {
		// Only sets the flag. Later checked calls throw, and disposing twice does no harm.
		disposed = true;
	}

	/**
	 * <p>Gets or sets the horizontal alignment.</p>
	 *
	 * @return the horizontal alignment.
	 */
	public int getHorizontalAlign() {
		checkNotDisposed();
		return this.horizontalAlign;
	}

	public void setHorizontalAlign(int value) {
		// The range is checked before disposal, so a bad value throws the enum error even on a
		// disposed format.
		if ((value < 0) || (value > 2)) {
			throw new InvalidEnumArgumentException2("value");
		}
		checkNotDisposed();
		this.horizontalAlign = value;
	}

	/**
	 * <p>Gets or sets the vertical alignment.</p>
	 *
	 * @return the vertical alignment.
	 */
	public int getVerticalAlign() {
		checkNotDisposed();
		return this.verticalAlign;
	}

	public void setVerticalAlign(int value) {
		if ((value < 0) || (value > 2)) {
			throw new InvalidEnumArgumentException2("value");
		}
		checkNotDisposed();
		this.verticalAlign = value;
	}

	/**
	 * <p>Gets or sets the string format flags.</p>
	 *
	 * @return the format flags.
	 */
	public int getFormatFlags() {
		checkNotDisposed();
		return this.formatFlags;
	}

	public void setFormatFlags(int value) {
		// Any int is accepted; no flag combination is checked.
		checkNotDisposed();
		this.formatFlags = value;
	}

	/**
	 * <p>Gets or sets the trimming.</p>
	 *
	 * @return the trimming.
	 */
	public int getTrimming() {
		checkNotDisposed();
		return this.trimming;
	}

	public void setTrimming(int value) {
		if ((value < 0) || (value > 2)) {
			throw new InvalidEnumArgumentException2("value");
		}
		checkNotDisposed();
		this.trimming = value;

	}

	/**
	 * <p>Gets or sets the digit language.</p>
	 *
	 * @return the digit language.
	 */
	public int getDigitLanguage() {
		checkNotDisposed();
		return this.digitLanguage;
	}

	public void setDigitLanguage(int value) {
		// Digit language accepts 0 to 5, a wider range than the 0 to 2 used by the alignment and
		// trimming setters.
		if ((value < 0) || (value > 5)) {
			throw new InvalidEnumArgumentException2("value");
		}
		checkNotDisposed();
		digitLanguage = value;
	}

	/**
	 * <p>Gets the line spacing in text lines.</p>
	 *
	 * @return the line spacing in text lines.
	 */
	public int getLineSpacing() {
		checkNotDisposed();
		// Reads the hotkeyPrefix field, which setSpacing fills from its first argument.
		return this.hotkeyPrefix;
	}

	/**
	 * <p>Gets the hotkey prefix in text lines.</p>
	 *
	 * @return the hotkey prefix in text lines.
	 */
	public int getHotkeyPrefix() {
		checkNotDisposed();
		// Reads the lineSpacing field, which setSpacing fills from its second argument.
		return this.lineSpacing;
	}

	/**
	 * <p>Creates the default.</p>
	 *
	 * @return the StringFormat object.
	 */
	public static StringFormat2 createDefault() {
		return new StringFormat2();
	}

	/**
	 * <p>CreateGenericTypographic method.</p>
	 *
	 * @return the StringFormat object.
	 */
	public static StringFormat2 createGenericTypographic() {
		// 24580 = 16384 + 8192 + 4, which sets the NoClip, LineLimit and FitBlackBox bits. Digit
		// language is then lowered from 1 to 0.
		StringFormat2 typographic = new StringFormat2(24580, 0);
		typographic.setDigitLanguage(0);
		typographic.genericTypographic = true;
		return typographic;
	}

	/**
	 * <p>If the NoWrap flag is set, a wrapping or clipping operation should not break a
	 * line at the right margin.</p>
	 *
	 * @return true if this instance is NoWrap; otherwise, false.
	 */
	public boolean isNoWrap() {
		// Each of these tests masks one bit, and the masks must match the StringFormatFlags
		// constants.
		return ((getFormatFlags() & 4096) != 0);
	}

	/**
	 * <p>Gets a value indicating whether [is direction vertical].</p>
	 *
	 * @return true if [is direction vertical]; otherwise, false.
	 */
	public boolean isDirectionVertical() {
		return ((getFormatFlags() & 2) != 0);
	}

	/**
	 * <p>Gets a value indicating whether [is measure trailing
	 * spaces].</p>
	 *
	 * @return true if [is measure trailing spaces]; otherwise, false.
	 */
	public boolean isMeasureTrailingSpaces() {
		return ((getFormatFlags() & 2048) != 0);
	}

	/**
	 * <p>Gets a value indicating whether [is line limit].</p>
	 *
	 * @return true if [is line limit]; otherwise, false.
	 */
	public boolean isLineLimit() {
		return ((getFormatFlags() & 8192) != 0);
	}

	/**
	 * <p>If the NoClip flag is set, all parts of the text that are outside the bounding
	 * rectangle are allowed to be displayed.</p>
	 *
	 * @return true if this instance is NoClip; otherwise, false.
	 */
	public boolean isNoClip() {
		return ((getFormatFlags() & 16384) != 0);
	}

	/**
	 * <p>Gets a value indicating whether [is direction right to left].</p>
	 *
	 * @return true if [is direction right to left]; otherwise, false.
	 */
	public boolean isDirectionRightToLeft() {
		return ((getFormatFlags() & 1) != 0);
	}

	/**
	 * <p>Gets a value indicating whether [is fit black box].</p>
	 *
	 * @return true if [is fit black box]; otherwise, false.
	 */
	public boolean isFitBlackBox() {
		return ((getFormatFlags() & 4) != 0);
	}

	/**
	 * <p>Gets the measurement ranges.</p>
	 *
	 * @return the measurement ranges.
	 */
	Point2[] getMeasurementRanges() {
		// Returns the stored array itself, which stays null until ranges are set.
		return this.measurementRanges;
	}

	/**
	 * <p>Returns whether this StringFormat was created using
	 * {@link #createGenericTypographic()}.</p>
	 *
	 * @return a bool indicating whether this format was created using Generic Typographic format.
	 */
	public boolean isGenericTypographic() {
		return genericTypographic;
	}

	/**
	 * <p>Sets the measurement ranges.</p>
	 *
	 * @param ranges the ranges.
	 */
	public void setMeasurementRanges(Point2[] ranges) {
		if (ranges == null) {
			throw new NullReferenceException2("Value of 'range' cannot be null");
		}

		// Exactly 32 ranges are still accepted; 33 or more throw.
		if (ranges.length > 32) {
			throw new OverflowException2("Value of 'range.length' should be less than 32");
		}

		if (ranges.length == 0) {
			// An empty array keeps any ranges set earlier instead of clearing them.
			return;
		}

		// The array is cloned, but its Point2 elements are still shared with the caller.
		this.measurementRanges = (Point2[]) ranges.clone();
	}

	/// <summary>Returns a new StringFormat with the same state as this StringFormat.</summary>
	@Override
	public Object deepClone() {
		// clone() copies fields shallowly, so the arrays are cloned again below to keep the two
		// formats from sharing them. Point2 elements stay shared.
		StringFormat2 sf = (StringFormat2) this.cloneFormat();
		if (this.measurementRanges != null) {
			sf.measurementRanges = (Point2[]) this.measurementRanges.clone();
		}

		if (this.tabStops != null) {
			sf.tabStops = (float[]) this.tabStops.clone();
		}

		return sf;
	}

	public String toString() {
		return "[StringFormat, FormatFlags=" + EnumUtil.toString(StringFormatFlags.class, getFormatFlags()) + "]";
	}

	private void applyTabStops(float tabOffset, float[] tabStops) {
		this.tabStops = null;
		this.firstTabOffset = tabStops.length >= 0 ? tabOffset : 0.0f;
		// An empty array leaves tabStops null, so getTabStops then reports offset 0 and no stops.
		if (tabStops.length <= 0) {
			return;
		}

		// Copied so that later changes to the caller's array don't reach this format.
		this.tabStops = new float[tabStops.length];
		System.arraycopy(tabStops, 0, this.tabStops, 0, tabStops.length);
	}

	/**
	 * <p>tab stops for text formatting.</p>
	 *
	 * @param firstTabOffset the first tab offset.
	 * @param tabStops the tab stops.
	 */
	public void setTabStops(float firstTabOffset, float[] tabStops) {
		// check if tab stops is null
		if (tabStops == null) {
			throw new NullReferenceException2("Value of 'tabStops' cannot be null");
		}

		// Zero is allowed; only a negative offset throws.
		if (firstTabOffset < 0) {
			throw new ArgumentException2("Value of 'firstTabOffset' is invalid");
		}

		this.applyTabStops(firstTabOffset, tabStops);
	}

	/// <summary>Sets the hotkey prefix and line spacing values.</summary>
	public void setSpacing(int hotkeyPrefix, int lineSpacing) {
		// The first argument goes into the hotkeyPrefix field, which getLineSpacing reads back.
		this.lineSpacing = lineSpacing;
		this.hotkeyPrefix = hotkeyPrefix;
	}

	/// <summary>Returns a copy of the tab stops and stores the first tab offset in firstTabOffset[0].</summary>
	public float[] getTabStops(float[] firstTabOffset) {
		// firstTabOffset is an out parameter. It needs at least one element, or the write below
		// throws ArrayIndexOutOfBoundsException.
		if (firstTabOffset == null) {
			throw new ArgumentNullException2("Value of 'firstTabOffset' cannot be null");
		}

		if (this.tabStops == null) {
			firstTabOffset[0] = 0.0F;
			return new float[0];
		}
		firstTabOffset[0] = this.firstTabOffset;
		// Returns a copy, so callers can't change the stored stops.
		float[] tabStopsCopy = new float[this.tabStops.length];
		System.arraycopy(this.tabStops, 0, tabStopsCopy, 0, this.tabStops.length);
		return tabStopsCopy;
	}

	/**
	 * Clone format.
	 * @return Clone.
	 */
	protected Object cloneFormat() {
		try {
			// The class implements Cloneable, so this catch isn't expected to run. It wraps the
			// checked exception.
			return this.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
