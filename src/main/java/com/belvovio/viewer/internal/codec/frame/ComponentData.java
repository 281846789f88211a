/*
 * Mutable bag of component settings: scalar bounds and counters, byte and float buffers, and
 * arrays of ComponentState, ScanEntry, LayoutContext, ArcTo and names. Most members are unchecked
 * getter and setter pairs; releaseRaw drops raw bytes with their length, copy builds a new
 * instance sharing every array with this one, and reset clears a subset of fields in place. Each
 * new instance, copies included, allocates three arrays up front.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.core.imaging.codec.support.types.ArcTo;

public class ComponentData
{
	private long start = 0;
	private int count = 0;
	private long offset = 0;
	private long size = 0;
	private long bound;
	/**
	 * 100 floats from allocator 1 for each new instance, taken before any setter runs; in a copy,
	 * copyState overwrites it with the source's array.
	 */
	private float[] floatData = (float[])com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(1).allocateFlat(float.class, 100L);
	private long depth;
	/**
	 * 32 LayoutContext slots from allocator 1; with no setter, callers reach entries through the
	 * array getSegments returns and change them in place.
	 */
	private LayoutContext[] segments = com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(1).allocateObjects(LayoutContext.class, 32L);
	private byte[] data;
	private byte[] auxData;
	private long low;
	private long high;
	private float[] auxFloatData = (float[])com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(1).allocateFlat(float.class, 100L);
	private ComponentState[] states;
	private long rank;
	private byte[] raw;
	private long rawLength;
	private double[] doubleData;
	private float[] coefficients;
	private float[] auxCoefficients;
	private ArcTo[] arcs;
	private long threshold;
	private long extra;
	private long factor;
	private ScanEntry[] scans;
	private long minValue;
	/**
	 * Starts at 1 rather than 0; reset leaves it alone, so it keeps whatever value was last set.
	 */
	private long multiplier = 1;
	/**
	 * True for a new instance, but reset sets it to false, so a reset object differs from a fresh
	 * one here.
	 */
	private boolean enabled = true;
	private String[] names = null;

	public long getStart()
	{
		return start;
	}

	public void setStart(long value)
	{
		this.start = value;
	}

	public int getCount()
	{
		return this.count;
	}

	public void setCount(int value)
	{
		this.count = value;
	}

	public long getOffset()
	{
		return this.offset;
	}

	public void setOffset(long value)
	{
		this.offset = value;
	}

	public long getSize()
	{
		return this.size;
	}

	public void setSize(long value)
	{
		this.size = value;
	}

	public long getBound()
	{
		return this.bound;
	}

	public void setBound(long value)
	{
		this.bound = value;
	}

	public long getDepth()
	{
		return this.depth;
	}

	public void setDepth(long value)
	{
		this.depth = value;
	}

	public LayoutContext[] getSegments()
	{
		return this.segments;
	}

	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}

	public byte[] getAuxData()
	{
		return this.auxData;
	}

	public void setAuxData(byte[] value)
	{
		this.auxData = value;
	}

	public long getLow()
	{
		return this.low;
	}

	public void setLow(long value)
	{
		this.low = value;
	}

	public long getHigh()
	{
		return this.high;
	}

	public void setHigh(long value)
	{
		this.high = value;
	}

	public ComponentState[] getStates()
	{
		return this.states;
	}

	public void setStates(ComponentState[] value)
	{
		this.states = value;
	}

	public long getRank()
	{
		return this.rank;
	}

	public void setRank(long value)
	{
		this.rank = value;
	}

	public byte[] getRaw()
	{
		return this.raw;
	}

	public void setRaw(byte[] value)
	{
		this.raw = value;
	}

	public long getRawLength()
	{
		return this.rawLength;
	}

	public void setRawLength(long value)
	{
		this.rawLength = value;
	}

	public float[] getCoefficients()
	{
		return this.coefficients;
	}

	public void setCoefficients(float[] value)
	{
		this.coefficients = value;
	}

	public ArcTo[] getArcs()
	{
		return this.arcs;
	}

	public void setArcs(ArcTo[] value)
	{
		this.arcs = value;
	}

	public long getThreshold()
	{
		return this.threshold;
	}

	public void setThreshold(long value)
	{
		this.threshold = value;
	}

	public long getExtra()
	{
		return this.extra;
	}

	public void setExtra(long value)
	{
		this.extra = value;
	}

	public long getFactor()
	{
		return this.factor;
	}

	public void setFactor(long value)
	{
		this.factor = value;
	}

	public ScanEntry[] getScans()
	{
		return this.scans;
	}

	public void setScans(ScanEntry[] value)
	{
		this.scans = value;
	}

	public long getMinValue()
	{
		return this.minValue;
	}

	public void setMinValue(long value)
	{
		this.minValue = value;
	}

	public long getMultiplier()
	{
		return multiplier;
	}

	public void setMultiplier(long value)
	{
		this.multiplier = value;
	}

	public boolean getEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public String[] getNames()
	{
		return this.names;
	}

	public void setNames(String[] value)
	{
		this.names = value;
	}
	
    /**
     * Acts only when raw is non-null, clearing the reference and rawLength together; with raw
     * already null, rawLength keeps its value.
     */
    public void releaseRaw() {
        if (this.raw != null) {
            this.raw = null;
            this.rawLength = 0;
        }
    }
    
	/**
	 * Field-by-field copy into a new ComponentData: scalars are duplicated, but every array is
	 * assigned by reference, so writes into an array through either object show up in both. The
	 * three arrays the new object allocated in its constructor are replaced by this object's.
	 */
	protected Object copyState()
	{
		ComponentData r = new ComponentData();

		r.start = this.start;
		r.names = this.names;
		r.raw = this.raw;
		r.rawLength = this.rawLength;
		r.auxFloatData = this.auxFloatData;
		r.enabled = this.enabled;
		r.minValue = this.minValue;
		r.factor = this.factor;
		r.scans = this.scans;
		r.extra = this.extra;
		r.auxCoefficients = this.auxCoefficients;
		r.coefficients = this.coefficients;
		r.doubleData = this.doubleData;
		r.arcs = this.arcs;
		r.threshold = this.threshold;
		r.bound = this.bound;
		r.offset = this.offset;
		r.size = this.size;
		r.depth = this.depth;
		r.auxData = this.auxData;
		r.data = this.data;
		r.low = this.low;
		r.high = this.high;
		r.multiplier = this.multiplier;
		r.count = this.count;
		r.segments = this.segments;
		r.floatData = this.floatData;
		r.states = this.states;
		r.rank = this.rank;

		return r;
	}

	/**
	 * Returns copyState's result typed as Object, so callers must cast it to ComponentData.
	 */
	public Object copy()
	{
		return copyState();
	}

	/**
	 * Clears only start, rawLength, auxFloatData, enabled, minValue, factor, threshold and bound;
	 * count, offset, size, depth, multiplier, names, raw and the remaining arrays keep their
	 * values.
	 */
	public void reset()
	{
		this.start = 0;
		this.rawLength = 0;
		this.auxFloatData = null;
		this.enabled = false;
		this.minValue = 0;
		this.factor = 0;
		this.threshold = 0;
		this.bound = 0;
	}
}
