/*
 * Holds the formatting of one chart data point in a PropertyBag4 keyed by small integers and
 * seeded from the owner's styles, and exposes typed accessors over those keys. Fill and line
 * formatting share one lazily created ShapeAttributes at key 5. The text format is a Marker at key
 * 4. Both are also cached in fields, so anything that replaces the bag must refresh those caches,
 * as copy does. The owner node decides whether explosion may be set and supplies the chart data.
 */
package com.belvovio.viewer.internal.layout7;

public class DataPointFormat implements PathHandler, Cloneable
{
    DataPointFormat(MathNode2 parent)
    {
        mOwner = parent;
        mData = new PropertyBag4(parent != null ? parent.getStyles() : null);
    }

    final void copyValuesFrom(DataPointFormat source)
    {
        // Only the bag takes the inherited values; the cached mFillFormatData and mTextFormat
        // fields keep pointing at their current objects.
        mData.inheritFrom(source.mData);
    }

    final DataPointFormat copy()
    {
        // The shallow clone still shares the bag and the cached objects with this instance. The
        // next lines give it its own bag and re-read both caches from that bag, so editing the
        // copy's shape or text format never touches the source. The line format adapter is cleared
        // rather than shared.
        DataPointFormat result = (DataPointFormat) memberwiseClone();
        if (mData != null)
            result.mData = mData.copy();
        if (mFillFormatData != null)
            result.mFillFormatData = (ShapeAttributes) result.mData.getLocalProperty(5);
        if (mTextFormat != null)
            result.mTextFormat = (Marker) result.mData.getLocalProperty(4);
        result.mLineFormatAdapter = null;

        return result;
    }

    final void setOwner(MathNode2 owner)
    {
        mOwner = owner;
    }

    final void setShapeFormat(ShapeAttributes value)
    {
        mFillFormatData = value;
        // Storing the value in both the field and the bag under key 5 keeps the cache and the bag
        // in step.
        mData.setProperty(5, mFillFormatData);
    }

    private void setTextFormat(Marker value)
    {
        mTextFormat = value;
        mData.setProperty(4, mTextFormat);
    }

    @Override
    @Deprecated
    public void ensureShapeFormat()
    {
        // Do not use this property in your code, it is for the internal use.
        if (mData.hasProperty(5))
            return;
        // This is reached only when hasProperty(5) is false. Any local value found is deep-copied,
        // so the stored ShapeAttributes is not shared with another holder.
        ShapeAttributes justStored = (ShapeAttributes) mData.getLocalProperty(5);
        setShapeFormat(justStored != null ? justStored.deepCopy() : new ShapeAttributes());
    }

    @Override
    @Deprecated
    public ShapeFill5 getFillFormat()
    {
        // Do not use this property in your code, it is for the internal use.
        return ensureFillFormatData().getFill();
    }

    @Override
    @Deprecated
    public void setFillFormat(ShapeFill5 value)
    {
        // Do not use this property in your code, it is for the internal use.
        ensureFillFormatData().setFill(value);
    }

    @Override
    @Deprecated
    public ContentFactory getLineFormat()
    {
        // Do not use this property in your code, it is for the internal use.
        return ensureFillFormatData().getLine();
    }

    @Override
    @Deprecated
    public int getSmoothness()
    {
        // Do not use this property in your code, it is for the internal use.
        return 0;
    }

    @Override
    @Deprecated
    public ResourceTable getChartData()
    {
        // Do not use this property in your code, it is for the internal use.
        return mOwner.getStyles().getResourceTable();
    }

    public int getIndex()
    {
        // The cast unboxes the stored value, so key 0 must hold an Integer, and a missing value
        // throws NullPointerException; the other boolean and int getters work the same way.
        return (int) mData.getLocalProperty(0);
    }

    final void setIndex(int value)
    {
        mData.setProperty(0, value);
    }

    public int getExplosion()
    {
        return (int) mData.getLocalProperty(1);
    }

    public void setExplosion(int value)
    {
        // Only script-node owners accept an explosion value. Other owners receive a warning text
        // through setSymbolText, and the value is dropped.
        if (mOwner.isScriptNode())
        {
            mData.setProperty(1, value);
        } else
        {
            mOwner.setSymbolText(0x10000, "Explosion is not supported by this type of chart, value will not be set.");
        }
    }

    public boolean isInvertIfNegative()
    {
        return (boolean) mData.getLocalProperty(2);
    }

    public void setInvertIfNegative(boolean value)
    {
        mData.setProperty(2, value);
    }

    public boolean isBubble3D()
    {
        return (boolean) mData.getLocalProperty(3);
    }

    final boolean hasShadow()
    {
        // Reports whether key 4, the text format slot, holds a value.
        return mData.hasProperty(4);
    }

    final ShapeAttributes ensureFillFormatData()
    {
        // The cache is filled from the bag first, and a new ShapeAttributes is created only when
        // the bag has none, so the fill and line getters always work on the same object.
        if (mFillFormatData == null)
            mFillFormatData = (ShapeAttributes) mData.getLocalProperty(5);
        if (mFillFormatData == null)
            setShapeFormat(new ShapeAttributes());
        return mFillFormatData;
    }

    public Marker ensureTextFormat()
    {
        // Unlike ensureFillFormatData, this reads with getProperty rather than getLocalProperty. A
        // new Marker bound to the owner is created only when both the cache and the bag give null.
        if (mTextFormat == null)
            mTextFormat = (Marker) mData.getProperty(4);
        if (mTextFormat == null)
            setTextFormat(new Marker(mOwner));
        return mTextFormat;
    }

    final RenderSettings getDataLabels()
    {
        return (RenderSettings) mData.getLocalProperty(6);
    }

    final PropertyBag4 getValues() { return mData; }

    final MathNode2 getOwner() { return mOwner; }

    final boolean hasValues()
    {
        return mData.hasCustomSettings();
    }

    private ShapeAttributes mFillFormatData;
    private LineFormatAdapter mLineFormatAdapter;
    private MathNode2 mOwner;
    /**
     * Property keys are 0 index, 1 explosion, 2 invert-if-negative, 3 bubble 3D, 4 text format, 5
     * shape attributes and 6 data labels.
     */
    private PropertyBag4 mData;
    private Marker mTextFormat;

    /**
     * The class implements Cloneable, so clone performs a field-by-field copy, and the checked
     * exception is rethrown unchecked.
     */
    protected Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
