/*
 * Holds the settings of a pattern fill: cell pixels, cell size, scale, offset, color, names and
 * flags. Each setter compares the new value with the current one and calls onChanged only on a
 * change, except setSmooth, which always calls it. buildProperties separately turns loose values
 * into a descriptor list, and applyDefaults loads a small two-color pattern into an existing
 * instance. TiledImageBrush reads colors, cell size, scale and offset from settings like these
 * when it paints tiles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ShadowOffset;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.pdf.internal.collections.ReadOnlyList;

/**
 * Represents pattern fill effect.
 */
public class PatternFill extends FillSettings implements PatternFillSettings 
{
	/**
	 * Pattern GUID assigned by {@link #applyDefaults(PatternFill)}.
     */
	public static final String GUID = "5264503F-FDA7-447A-BDB2-AA37D7D0E28F";
    /**
     * Tolerance for comparing doubles in setScale, setX and setY, so a change smaller than this
     * raises no event.
     */
    private static final double EPSILON = 0.00001;
    
    private boolean visible = true;
    /**
     * The scale is a percentage: TiledImageBrush divides it by 100, so 100 keeps the cell size
     * unchanged.
     */
    private double scale = 100;
    private String patternName;
    private String foregroundColor;
    private String backgroundColor;
    private ShadowOffset offset = new ShadowOffset();
    private final Color2 cellColor = new Color2();
    /**
     * ARGB pixels of one cell, row by row. TiledImageBrush indexes them as row * cellWidth +
     * column, so the array must hold cellWidth × cellHeight entries.
     */
    private int[] colors;
    private int cellWidth;
    private int cellHeight;
    private boolean smooth = true;

    PatternFill()
    {
    }

    public static PatternFill create()
    {
        return new PatternFill();
    }

    /**
     * Items are added in a fixed order: the type array built from mode, the RGB descriptor of
     * cellColor, the pattern with bgColor, the scale, the smooth flag under its own key, and the
     * offset under the key phase.
     */
    public static ReadOnlyList<KeyedResource> buildProperties(String mode, Color2 cellColor, String pattern, String bgColor, double scale, boolean smooth, PointF2 offset)
    {
        ItemList<KeyedResource> properties = new ItemList<KeyedResource>();

        properties.addItem(
            new ArrayRecord(
                new DescriptorKey("PntT"), // fill type
                new DescriptorKey("FrFl"), // Frame Fill
                new DescriptorKey(mode))
            );

        properties.addItem(LayerStyleConverter.createRgbColorDescriptor(cellColor.getR(), cellColor.getG(), cellColor.getB()));
        properties.addItem(LayerStyleConverter.createPattern(pattern, bgColor));

        DoubleItem scaleProperty = new DoubleItem(new DescriptorKey("Scl "));
        scaleProperty.setValue(scale);
        properties.addItem(scaleProperty);

        BooleanItem smoothProperty = new BooleanItem(new DescriptorKey("Lnkd"));
        smoothProperty.setValue(smooth);
        properties.addItem(smoothProperty);

        properties.addItem(ShadowOffset.create("phase", offset.getX(), offset.getY()));

        return properties;
    }

    public final Color2 getColor()
    {
        return this.cellColor;
    }

    public final void setColor(Color2 value)
    {
        if (Color2.op_Inequality(this.cellColor, value))
        {
            value.CloneTo(this.cellColor);
            onChanged();
        }
    }
    
    @Override
    public int getType() { return FillType.PATTERN; }

    @Override
    public final boolean isVisible()
    {
        return this.visible;
    }

    @Override
    public final void setVisible(boolean value)
    {
        if (this.visible != value)
        {
            this.visible = value;
            onChanged();
        }
    }
    @Override
    public final double getScale()
    {
        return this.scale;
    }

    @Override
    public final void setScale(double value)
    {
        // For example, with scale 100, setting 100.000001 changes nothing and fires no event.
        if (MathHelper.abs(this.scale-value) > EPSILON)
        {
            this.scale = value;
            onChanged();
        }
    }
    public final boolean getSmooth()
    {
        return this.smooth;
    }

    public final void setSmooth(boolean value)
    {
        // Unlike the other setters, this raises onChanged even when the value is unchanged.
        this.smooth = value;
        onChanged();
    }
    
    @Override
    public final String getPatternName()
    {
        return this.patternName;
    }

    @Override
    public final void setPatternName(String value)
    {
        if (!StringUtils.equals(this.patternName, value))
        {
            this.patternName = value;
            onChanged();
        }
    }
    @Override
    public final String getForegroundColor()
    {
        return this.foregroundColor;
    }

    @Override
    public final void setForegroundColor(String value)
    {
        if (!StringUtils.equals(this.foregroundColor, value))
        {
            this.foregroundColor = value;
            onChanged();
        }
    }
    @Override
    public final String getBackgroundColor()
    {
        return this.backgroundColor;
    }

    @Override
    public final void setBackgroundColor(String value)
    {
        if (!StringUtils.equals(this.backgroundColor, value))
        {
            this.backgroundColor = value;
            onChanged();
        }
    }

    @Override
    public final int getX()
    {
        // The offset is kept as doubles and rounded here, so an offset of 2.6 reads as 3.
        return TypeHelper.toInt(MathHelper.round(offset.getOffsetX()));
    }

    @Override
    public final void setX(int value)
    {
        // The comparison uses the unrounded offset: an offset of 2.6 set to 3 differs by 0.4, so
        // the new value is stored and onChanged is raised.
        if (MathHelper.abs(offset.getOffsetX() - value) > EPSILON)
        {
            offset.setOffsetX(value);
            onChanged();
        }
    }
    @Override
    public final int getY()
    {
        return TypeHelper.toInt(MathHelper.round(offset.getOffsetY()));
    }

    @Override
    public final void setY(int value)
    {
        if (MathHelper.abs(offset.getOffsetY() - value) > EPSILON)
        {
            offset.setOffsetY(value);
            onChanged();
        }
    }
    @Override
    public final int[] getColors()
    {
        return this.colors;
    }

    @Override
    public final void setColors(int[] value)
    {
        // Only references are compared. Changing the held array's contents in place and passing
        // the same array back raises no event, while a new array with equal contents does.
        if (this.colors != value)
        {
            this.colors = value;
            onChanged();
        }
    }
    @Override
    public final int getCellWidth()
    {
        return this.cellWidth;
    }

    @Override
    public final void setCellWidth(int value)
    {
        if (this.cellWidth != value)
        {
            this.cellWidth = value;
            onChanged();
        }
    }

    @Override
    public final int getCellHeight()
    {
        return this.cellHeight;
    }

    @Override
    public final void setCellHeight(int value)
    {
        if (this.cellHeight != value)
        {
            this.cellHeight = value;
            onChanged();
        }
    }

    /**
     * Returns the held offset object itself, so edits made through it bypass onChanged.
     */
    public final ShadowOffset getOffset()
    {
        return this.offset;
    }

    public final void setOffset(ShadowOffset value)
    {
        if (this.offset != value)
        {
            this.offset = value;
            onChanged();
        }
    }

    /**
     * Each setter call fires onChanged on its own, so between calls the colors and the cell size
     * can disagree.
     */
    public static void applyDefaults(PatternFill pattern)
    {
        // ARGB values: -1 is opaque white, -16777216 is opaque black
        pattern.setColors(new int[] 
        {
        	-1, -1, -16777216, 
        	-1, -1, -16777216 
        });
        
        // With cellWidth 2 and cellHeight 3, the six colors form the rows white-white, black-white
        // and white-black.
        pattern.setCellHeight(3);
        pattern.setCellWidth(2);

        // The background color slot receives the GUID string as given.
        pattern.setBackgroundColor(GUID);
    }

}
