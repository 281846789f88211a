/*
 * Holds one solid fill color and keeps it in step with a descriptor record. load stores the record
 * and reads the color from its matching child, and applyColor writes the red, green and blue bytes
 * back into that same record. setColor copies a new color into the held instance and raises
 * onChanged. load must run before applyColor, because the record field is assigned only in load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

/**
 * Represents a color fill effect.
 */

public class ColorFill extends FillSettings implements SolidFillSettings
{
    private Color2 color = new Color2();
    private ComplexRecord property;
    private static final KeywordTable colorKey = new KeywordTable("Clr ");

    private ColorFill()
    {
    }

    public static ColorFill create()
    {
        return new ColorFill();
    }

    @Override
    public final Color2 getColor()
    {
        return this.color;
    }

    @Override
    public final void setColor(Color2 value)
    {
        // The value is copied into the existing instance rather than stored, so later edits to the
        // caller's object do not reach this fill. An equal color raises no event.
        if (Color2.op_Inequality(this.color, value))
        {
            value.CloneTo(this.color);
            this.onChanged();
        }
    }
    
    @Override
    public int getType()
    {
        return FillType.COLOR;
    }
    
    public final void applyColor()
    {
        for (KeyedResource item : this.property.getItems())
        {
            String id = item.getKeyName().getName();
            if (colorKey.lookup(id) == 0)
            {
            	// The first three children of each matching record are taken as byte settings for
            	// red, green and blue, in that order. The & 255 keeps each channel in 0–255.
            	ComplexRecord complexItem = (ComplexRecord)item;
                ((ByteSetting)complexItem.getItems()[0]).setValue(color.getR() & 255);
                ((ByteSetting)complexItem.getItems()[1]).setValue(color.getG() & 255);
                ((ByteSetting)complexItem.getItems()[2]).setValue(color.getB() & 255);
            }
        }
    }
    
    public final void load(KeyedResource property)
    {
        this.property = (ComplexRecord)property;
        for (KeyedResource item : this.property.getItems())
        {
            String id = item.getKeyName().getName();
            if (colorKey.lookup(id) == 0)
            {
            	// If more than one child matches, the last one read supplies the color.
            	LayerStyleConverter.toColor((ComplexRecord)item).CloneTo(color);
            }
        }
    }

}
