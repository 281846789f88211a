/*
 * Base for multi-stage tags, holding three curve arrays (A, B, C), a lookup table and a matrix,
 * each built lazily on first get and then cached. Subclasses set segmentCount and altSegmentCount
 * while reading, before calling the getters, because the array lengths come from those counts.
 * useCountA decides which count sizes A and which sizes B and C. The peek and cache getters return
 * the fields without building anything, so they yield null for any stage that was never read.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.icc.clut.ClutTable3D;
import com.belvovio.viewer.internal.icc.clut.MatrixTransform2;

public abstract class CurveSetTag extends Tag
{
	protected boolean useCountA = true;
	protected byte segmentCount = 0;
	protected byte altSegmentCount = 0;
	protected InvertibleCurve segmentsA[] = null;
	protected InvertibleCurve segmentsB[] = null;
	protected InvertibleCurve segmentsC[] = null;
	private ClutTable3D clut = null;
	private MatrixTransform2 matrix = null;
	private long createdTime = 0x3F3F3F3FL;
	private long modifiedTime = 0x3F3F3F3FL;

	public final InvertibleCurve[] getSegmentsA()
	{
		if (this.segmentsA == null)
		{
			// A takes the opposite count to B and C: with useCountA true (the default), A gets
			// altSegmentCount and B and C get segmentCount, while LutTagAlt clears the flag to
			// swap them.
			this.segmentsA = new InvertibleCurve[(!this.useCountA) ? this.segmentCount : this.altSegmentCount];
		}

		return this.segmentsA;
	}

	public final ClutTable3D getClut(byte inputChannels, byte precision)
	{
		if (this.clut == null)
		{
			// The arguments matter only on the first call; later calls return the cached table
			// whatever is passed.
			this.clut = ClutTable3D.createClut(this.segmentCount, this.altSegmentCount, inputChannels, precision);
		}

		return this.clut;
	}

	public final InvertibleCurve[] getSegmentsB()
	{
		if (this.segmentsB == null)
		{
			this.segmentsB = new InvertibleCurve[(this.useCountA) ? this.segmentCount : this.altSegmentCount];
		}

		return this.segmentsB;
	}

	public final MatrixTransform2 getMatrix(float[] coefficients)
	{
		if (this.matrix == null)
		{
			// Coefficients are used only when no matrix is cached yet; otherwise they are ignored.
			this.matrix = new MatrixTransform2(coefficients);
		}

		return this.matrix;
	}

	public final InvertibleCurve[] getSegmentsC()
	{
		if (this.segmentsC == null)
		{
			this.segmentsC = new InvertibleCurve[(this.useCountA) ? this.segmentCount : this.altSegmentCount];
		}

		return this.segmentsC;
	}

	public void setTimes(long created, long modified)
	{
		this.createdTime = created;
		this.modifiedTime = modified;
	}

	public final boolean isUseCountA()
	{
		return this.useCountA;
	}

	public final byte getSegmentCount()
	{
		return this.segmentCount;
	}

	public final byte getAltSegmentCount()
	{
		return this.altSegmentCount;
	}

	public final InvertibleCurve[] peekSegmentsA()
	{
		return this.segmentsA;
	}

	public final InvertibleCurve[] peekSegmentsB()
	{
		return this.segmentsB;
	}

	public final InvertibleCurve[] peekSegmentsC()
	{
		return this.segmentsC;
	}

	public final ClutTable3D getClutCache()
	{
		return this.clut;
	}

	public final MatrixTransform2 getMatrixCache()
	{
		return this.matrix;
	}

	public boolean usesTable()
	{
		return false;
	}
}
