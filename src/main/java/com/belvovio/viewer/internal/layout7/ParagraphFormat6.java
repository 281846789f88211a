/*
 * Exposes paragraph formatting as typed properties over a SeriesItem owner. Reads resolve through
 * the owner's inherited lookup, and writes go to the owner's local attributes. Line spacing,
 * attribute 4120, is copied onto the owner before any change, so edits never touch an inherited
 * value. The borders collection is built on first request.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.words.internal.Pair;

public class ParagraphFormat6 implements IndexedValues
{
    private SeriesItem owner;
    private ItemCollection3 borders;

    ParagraphFormat6(SeriesItem owner)
    {
        this.owner = owner;
    }

    public void flush()
            throws Exception
    {
        this.owner.flush();
    }

    public ItemCollection3 getBorders()
    {
        if (this.borders == null)
            this.borders = new ItemCollection3(this);
        return this.borders;
    }

    /**
     * The stored amount is divided by 20, so an amount of 240 reads as 12.0. If no value resolves,
     * the getAmount call throws NullPointerException.
     */
    public double getHeight()
    {
        SpacingValue spacingValue;
        return (spacingValue =
                (SpacingValue) this.owner.getAttributeOrInherited(4120)).getAmount() /
                20.0;
    }

    /**
     * Writes through getOrCreateLineSpacing. The first call on an owner without a local value
     * clones the inherited spacing before setting its amount, so the mode stays as inherited.
     */
    public void setHeight(double value)
    {
        SpacingValue spacingValue;
        (spacingValue =
                (SpacingValue) this.getOrCreateLineSpacing(4120)).setAmount(ArchiveUtil.toTwips(value));
    }

    public int getLineSpacingRule()
    {
        SpacingValue spacingValue;
        return (spacingValue =
                (SpacingValue) this.owner.getAttributeOrInherited(4120)).getMode();
    }

    public void setLineSpacingRule(int value)
    {
        SpacingValue spacingValue;
        (spacingValue =
                (SpacingValue) this.getOrCreateLineSpacing(4120)).setMode(value);
    }

    /**
     * If neither the owner nor its inheritance chain supplies a value, unboxing the null result
     * throws NullPointerException.
     */
    public boolean isKeepTogether()
    {
        return (Boolean) this.getPropertyValue(4360);
    }

    public void setKeepTogether(boolean value)
    {
        this.owner.setAttribute(4360, value);
    }

    public boolean isWidowControl()
    {
        return (Boolean) this.getPropertyValue(4040);
    }

    public void setWidowControl(boolean value)
    {
        this.owner.setAttribute(4040, value);
    }

    private Object getPropertyValue(int id)
    {
        return this.owner.getAttributeOrInherited(id);
    }

    @Deprecated
    @Override
    public Object getValueAt(int index)
    {
        return this.owner.getAttribute(index);
    }

    /**
     * Returns only the inherited value and skips any value set on the owner itself.
     */
    @Deprecated
    @Override
    public Object getRawValueAt(int index)
    {
        return this.owner.getInheritedAttribute(index);
    }

    @Deprecated
    @Override
    public void setValueAt(int index, Object value)
    {
        this.owner.setAttribute(index, value);
    }

    @Deprecated
    @Override
    public Pair<Integer, Integer> getRange()
    {
        return CellStyle.KEY_RANGE;
    }

    // Stores a copy of the inherited value on the owner when none is set locally.
    private Object getOrCreateLineSpacing(int paragraphPropertyId)
    {
        Object attribute;
        if ((attribute = this.owner.getAttribute(4120)) != null)
            return attribute;
        Object defaultValue;
        // Cloned so that later setAmount or setMode calls change only this owner, not the shared
        // inherited value.
        CloneableValue copy = ((CloneableValue) (defaultValue =
                this.owner.getAttributeOrInherited(4120))).cloneValue();
        this.owner.setAttribute(4120, copy);
        return copy;
    }
}
