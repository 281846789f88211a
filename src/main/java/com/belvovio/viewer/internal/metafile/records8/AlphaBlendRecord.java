/*
 * Holds the decoded fields of one alpha-blend drawing record: a destination rectangle given as x,
 * y, cx and cy, a blend function, a source origin, size, transform and background colour, a
 * colour-usage code, the offsets and sizes of the source bitmap header and bits, and the decoded
 * source bitmap. Values arrive only through the setters, and the class does no parsing or checking
 * of its own. toString, equals and hashCode all cover the same fields on top of the base record's
 * state, so two records that compare equal also hash alike.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.DibColorUsage;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class AlphaBlendRecord extends AbstractRecord {
	private Rect2 bounds;
	private int xDest;
	private int yDest;
	private int cxDest;
	private int cyDest;
	private BlendFunction blendFunction;
	private int xSrc;
	private int ySrc;
	private TransformMatrix xformSrc;
	private ColorTableEntry bkColorSrc;
	/**
	 * Numeric colour-usage code, kept raw; toString shows it by its DibColorUsage name rather than
	 * as a number.
	 */
	private long usageSrc;
	/**
	 * The offset and size fields are longs, but hashCode folds each one to its low 32 bits with an
	 * int cast.
	 */
	private long offBmiSrc;
	private long cbBmiSrc;
	private long offBitsSrc;
	private long cbBitsSrc;
	private int cxSrc;
	private int cySrc;
	/**
	 * Decoded source image, kept next to the raw offsets and sizes that describe where its header
	 * and bits lay.
	 */
	private DibImage sourceBitmap;

	public AlphaBlendRecord(DocumentObject parent) {
		super(parent);
	}
	public final Rect2 getBounds() { return this.bounds;
	}

	public final void setBounds(Rect2 value) { this.bounds = value;
	}

	public final int getXDest() { return this.xDest;
	}

	public final void setXDest(int value) { this.xDest = value;
	}

	public final int getYDest() { return this.yDest;
	}

	public final void setYDest(int value) { this.yDest = value;
	}

	public final int getCxDest() { return this.cxDest;
	}

	public final void setCxDest(int value) { this.cxDest = value;
	}

	public final int getCyDest() { return this.cyDest;
	}

	public final void setCyDest(int value) { this.cyDest = value;
	}

	public final BlendFunction getBlendFunction() { return this.blendFunction;
	}

	public final void setBlendFunction(BlendFunction value) { this.blendFunction = value;
	}

	public final int getXSrc() { return this.xSrc;
	}

	public final void setXSrc(int value) { this.xSrc = value;
	}

	public final int getYSrc() { return this.ySrc;
	}

	public final void setYSrc(int value) { this.ySrc = value;
	}

	public final TransformMatrix getXformSrc() { return this.xformSrc;
	}

	public final void setXformSrc(TransformMatrix value) { this.xformSrc = value;
	}

	public final ColorTableEntry getBkColorSrc() { return this.bkColorSrc;
	}

	public final void setBkColorSrc(ColorTableEntry value) { this.bkColorSrc = value;
	}

	public final long getUsageSrc() { return this.usageSrc;
	}

	public final void setUsageSrc(long value) { this.usageSrc = value;
	}

	public final long getOffBmiSrc() { return this.offBmiSrc;
	}

	public final void setOffBmiSrc(long value) { this.offBmiSrc = value;
	}

	public final long getCbBmiSrc() { return this.cbBmiSrc;
	}

	public final void setCbBmiSrc(long value) { this.cbBmiSrc = value;
	}

	public final long getOffBitsSrc() { return this.offBitsSrc;
	}

	public final void setOffBitsSrc(long value) { this.offBitsSrc = value;
	}

	public final long getCbBitsSrc() { return this.cbBitsSrc;
	}

	public final void setCbBitsSrc(long value) { this.cbBitsSrc = value;
	}

	public final int getCxSrc() { return this.cxSrc;
	}

	public final void setCxSrc(int value) { this.cxSrc = value;
	}

	public final int getCySrc() { return this.cySrc;
	}

	public final void setCySrc(int value) { this.cySrc = value;
	}

	public final DibImage getSourceBitmap() { return this.sourceBitmap;
	}

	public final void setSourceBitmap(DibImage value) { this.sourceBitmap = value;
	}

	@Override
	public String toString() {
		// The placeholders are not in text order: CySrc uses {16}, SourceBitmap uses {17} and
		// CxSrc uses {18}. This matches the argument list, where getSourceBitmap comes before
		// getCxSrc, so each label gets its own value; reordering either side alone would swap
		// them.
		return StringUtil
				.format("{0}, Bounds: {1}, XDest: {2}, YDest: {3}, CxDest: {4}, CyDest: {5}, BlendFunction: {6}, XSrc: {7}, YSrc: {8}, XformSr: {9}, BkColorSrc: {10}, UsageSrc: {11}, OffBmiSrc: {12}, CbBmiSrc: {13}, OffBitsSrc: {14}, CbBitsSrc: {15}, CySrc: {16}, CxSrc: {18}, SourceBitmap: {17}",
						super.toString(), this.getBounds(),
						Integer.valueOf(this.getXDest()),
						Integer.valueOf(this.getYDest()),
						Integer.valueOf(this.getCxDest()),
						Integer.valueOf(this.getCyDest()), this.getBlendFunction(),
						Integer.valueOf(this.getXSrc()),
						Integer.valueOf(this.getYSrc()), this.getXformSrc(),
						this.getBkColorSrc(),
						EnumConverter.getName(DibColorUsage.class,
								this.getUsageSrc()),
						Long.valueOf(this.getOffBmiSrc()),
						Long.valueOf(this.getCbBmiSrc()),
						Long.valueOf(this.getOffBitsSrc()),
						Long.valueOf(this.getCbBitsSrc()),
						Integer.valueOf(this.getCySrc()), this.getSourceBitmap(),
						Integer.valueOf(this.getCxSrc()));
	}

	/**
	 * Checks the inherited state through baseEquals first, then reference fields through
	 * ObjectUtils.equalsValue and primitives with ==. The fields compared here are the same ones
	 * hashCode mixes, so keep the two lists in step when adding a field.
	 */
	protected final boolean fieldsEqual(AlphaBlendRecord other) {
		return super.baseEquals(other)
				&& ObjectUtils.equalsValue(this.bounds, other.bounds)
				&& this.xDest == other.xDest && this.yDest == other.yDest
				&& this.cxDest == other.cxDest && this.cyDest == other.cyDest
				&& ObjectUtils.equalsValue(this.blendFunction, other.blendFunction)
				&& this.xSrc == other.xSrc && this.ySrc == other.ySrc
				&& ObjectUtils.equalsValue(this.xformSrc, other.xformSrc)
				&& ObjectUtils.equalsValue(this.bkColorSrc, other.bkColorSrc)
				&& this.usageSrc == other.usageSrc
				&& this.offBmiSrc == other.offBmiSrc
				&& this.cbBmiSrc == other.cbBmiSrc
				&& this.offBitsSrc == other.offBitsSrc
				&& ObjectUtils.equalsValue(this.sourceBitmap, other.sourceBitmap)
				&& this.cySrc == other.cySrc && this.cxSrc == other.cxSrc
				&& this.cbBitsSrc == other.cbBitsSrc;
	}

	@Override
	public boolean equals(Object obj) {
		// The checks run in this order: a null argument gives false, the same reference gives
		// true, and a differing type handle gives false. Only after these does the cast to
		// AlphaBlendRecord run.
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
			return false;
		}
		return this.fieldsEqual((AlphaBlendRecord) obj);
	}

	@Override
	public int hashCode() {
		// Because * binds tighter than ^, each step computes (h * 397) ^ next, and int overflow
		// simply wraps. A null reference field adds 0. A long field adds only its low 32 bits, so
		// offBmiSrc = 0x100000004L contributes 4.
		return (((((((((((((((((super.hashCode() * 397
				^ (this.bounds != null ? this.bounds.hashCode() : 0)) * 397
				^ this.xDest) * 397 ^ this.yDest) * 397 ^ this.cxDest) * 397
				^ this.cyDest) * 397
				^ (this.blendFunction != null ? this.blendFunction.hashCode() : 0))
				* 397 ^ this.xSrc) * 397 ^ this.ySrc) * 397
				^ (this.xformSrc != null ? this.xformSrc.hashCode() : 0)) * 397
				^ (this.bkColorSrc != null ? this.bkColorSrc.hashCode() : 0)) * 397
				^ (int) this.usageSrc) * 397 ^ (int) this.offBmiSrc) * 397
				^ (int) this.cbBmiSrc) * 397 ^ (int) this.offBitsSrc) * 397
				^ (this.sourceBitmap != null ? this.sourceBitmap.hashCode() : 0))
				* 397 ^ this.cySrc) * 397 ^ this.cxSrc) * 397
				^ (int) this.cbBitsSrc;
	}
}
