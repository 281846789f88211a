/*
 * Holds a flat set of drawing properties: a bounds rectangle, four int position and size values, a
 * stamp, four int flags, three object-valued members, and five long values for extent, origin and
 * scale. The class only stores these values and does not validate them or relate them to each
 * other. equals checks for the same type handle and then calls equalsRecord. equalsRecord compares
 * every field in declaration order after the parent comparison, and hashCode folds the same fields
 * in the same order.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class DrawingPropertiesRecord extends AbstractRecord {
	/**
	 * May be null; equalsRecord compares it by value and hashCode maps null to 0.
	 */
	private Rect2 bounds;
	private int left;
	private int top;
	private int width;
	private int height;
	private long stamp;
	private int flagA;
	private int flagB;
	/**
	 * Typed as TransformMatrix despite the field name; like the other object-valued members, it is
	 * compared by value and may be null.
	 */
	private TransformMatrix pen;
	private ColorTableEntry transform;
	/**
	 * The five long fields are compared in full by equalsRecord, but hashCode keeps only their low
	 * 32 bits.
	 */
	private long extentX;
	private long extentY;
	private long originX;
	private long originY;
	private long scale;
	private int flagC;
	private int flagD;
	/**
	 * Typed as DibImage; it is the last field in both equalsRecord and hashCode.
	 */
	private DibImage brush;

	public DrawingPropertiesRecord(DocumentObject parent) {
		super(parent);
	}

	public final Rect2 getBounds() {
		return bounds;
	}

	public final void setBounds(Rect2 value) {
		bounds = value;
	}

	public final int getLeft() {
		return left;
	}

	public final void setLeft(int value) {
		left = value;
	}

	public final int getTop() {
		return top;
	}

	public final void setTop(int value) {
		top = value;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int value) {
		width = value;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}

	public final long getStamp() {
		return stamp;
	}

	public final void setStamp(long value) {
		stamp = value;
	}

	public final int getFlagA() {
		return flagA;
	}

	public final void setFlagA(int value) {
		flagA = value;
	}

	public final int getFlagB() {
		return flagB;
	}

	public final void setFlagB(int value) {
		flagB = value;
	}

	public final TransformMatrix getPen() {
		return pen;
	}

	public final void setPen(TransformMatrix value) {
		pen = value;
	}

	public final ColorTableEntry getTransform() {
		return transform;
	}

	public final void setTransform(ColorTableEntry value) {
		transform = value;
	}

	public final long getExtentX() {
		return extentX;
	}

	public final void setExtentX(long value) {
		extentX = value;
	}

	public final long getExtentY() {
		return extentY;
	}

	public final void setExtentY(long value) {
		extentY = value;
	}

	public final long getOriginX() {
		return originX;
	}

	public final void setOriginX(long value) {
		originX = value;
	}

	public final long getOriginY() {
		return originY;
	}

	public final void setOriginY(long value) {
		originY = value;
	}

	public final long getScale() {
		return scale;
	}

	public final void setScale(long value) {
		scale = value;
	}

	public final int getFlagC() {
		return flagC;
	}

	public final void setFlagC(int value) {
		flagC = value;
	}

	public final int getFlagD() {
		return flagD;
	}

	public final void setFlagD(int value) {
		flagD = value;
	}

	public final DibImage getBrush() {
		return brush;
	}

	public final void setBrush(DibImage value) {
		brush = value;
	}

	protected final boolean equalsRecord(DrawingPropertiesRecord other) {
		// The conditions short-circuit, so the parent comparison runs first and the first
		// mismatching field stops the checks. The object-valued members go through
		// ObjectUtils.equalsValue rather than ==.
		return super.equalsRecord(other) && ObjectUtils.equalsValue(this.getBounds(), other.getBounds()) && this.getLeft() == other.getLeft()
				&& this.getTop() == other.getTop() && this.getWidth() == other.getWidth() && this.getHeight() == other.getHeight()
				&& this.getStamp() == other.getStamp() && this.getFlagA() == other.getFlagA() && this.getFlagB() == other.getFlagB()
				&& ObjectUtils.equalsValue(this.getPen(), other.getPen())
				&& ObjectUtils.equalsValue(this.getTransform(), other.getTransform())
				&& this.getExtentX() == other.getExtentX() && this.getExtentY() == other.getExtentY()
				&& this.getOriginX() == other.getOriginX() && this.getOriginY() == other.getOriginY() && this.getScale() == other.getScale()
				&& this.getFlagC() == other.getFlagC() && this.getFlagD() == other.getFlagD()
				&& ObjectUtils.equalsValue(this.getBrush(), other.getBrush());
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((DrawingPropertiesRecord) obj);
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running hash by 397 and then XORs in the next field. Long
		// values are truncated by the int cast: a stamp of 1 and one of 0x100000001 contribute the
		// same value, while equals still tells them apart.
		return (((((((((((((((((super.hashCode() * 397 ^ (this.getBounds() != null ? this.getBounds().hashCode() : 0)) * 397
				^ this.getLeft()) * 397 ^ this.getTop()) * 397
				^ this.getWidth()) * 397 ^ this.getHeight()) * 397 ^ (int) this.getStamp()) * 397 ^ this.getFlagA())
				* 397 ^ this.getFlagB()) * 397 ^ (this.getPen() != null ? this.getPen().hashCode() : 0)) * 397
				^ (this.getTransform() != null ? this.getTransform().hashCode() : 0)) * 397
				^ (int) this.getExtentX()) * 397 ^ (int) this.getExtentY()) * 397 ^ (int) this.getOriginX())
				* 397 ^ (int) this.getOriginY()) * 397 ^ (int) this.getScale()) * 397 ^ this.getFlagC())
				* 397 ^ this.getFlagD()) * 397 ^ (this.getBrush() != null ? this.getBrush().hashCode() : 0);
	}

}
