/*
 * Sets the current drawing color in the graphics state from whichever color attributes the
 * operator carried. These can be an RGB triple, a gray level, a pattern id with an optional
 * origin, raw primaries for the current color space, or a null brush. applyAttribute files each
 * attribute into its own field, and compose applies the fields in a fixed order so that later ones
 * win. writeTo passes all eight fields to writeAttribute before the opcode byte. compose requires
 * a GraphicsRenderContext composer and throws IllegalArgumentException when a component count does
 * not fit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Int2Record;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.IntOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import java.io.DataOutput;
import java.io.IOException;

public class ColorOperator extends PclCommand
{
    public static final int OPCODE = 0x63;

    /**
     * Each field holds the last attribute of its id seen by applyAttribute, and stays null when
     * the operator did not carry it.
     */
    private Attribute rgbColor;
    private Attribute grayLevel;
    private Attribute patternSelectId;
    private Attribute patternOrigin;
    private Attribute newDestinationSize;
    private Attribute primaryArray;
    private Attribute primaryDepth;
    private Attribute nullBrush;

    @Override
    public void compose(PclComposer composer)
    {
        GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;

        // The steps run in the order RGB, gray, pattern, primaries, null brush. If both RGBColor
        // and GrayLevel are present, the gray color is set last and is the one kept.
        if (rgbColor != null)
        {
            int[] colors = toIntComponents(rgbColor);
            // The component count must equal the RGB space's count, which the message states as 3.
            // Any other count throws before the state is changed.
            if (colors.length != ColorSpaceType.RGB.getComponentCount())
            {
                throw new IllegalArgumentException("RGBColor attribute must has 3 color components, but has " + colors.length);
            }

            renderContext.getGraphicsState().setColorSpace(ColorSpaceType.RGB);
            renderContext.getGraphicsState().setColor(new Color(colors[0], colors[1], colors[2]));
        }

        if (grayLevel != null)
        {
            // Gray is stored as a color with three equal components, so a level of 128 becomes
            // (128, 128, 128), and the color space is switched to Gray.
            int gray = toColorComponent(grayLevel);

            renderContext.getGraphicsState().setColorSpace(ColorSpaceType.Gray);
            renderContext.getGraphicsState().setColor(new Color(gray, gray, gray));
        }

        if (patternSelectId != null)
        {
            // The pattern id must be an IntOperand; the color builder turns it into a Color that
            // replaces the current one.
            int id = ((IntOperand)patternSelectId).getValue();
            Color patternColor = renderContext.getColorBuilder().withPatternId(id).build();
            renderContext.getGraphicsState().setColor(patternColor);

            if (patternOrigin != null)
            {
                int x = ((Int2Record)patternOrigin).getFirst();
                int y = ((Int2Record)patternOrigin).getSecond();

                // The origin is copied onto the color only when the current color space is
                // Pattern; otherwise PatternOrigin is ignored.
                if (renderContext.getGraphicsState().getColorSpace() == ColorSpaceType.Pattern)
                {
                    renderContext.getGraphicsState().getColor().getPatternOrigin().setX(x);
                    renderContext.getGraphicsState().getColor().getPatternOrigin().setY(y);
                }
            }
        }

        if (primaryDepth != null)
        {
        }

        if (primaryArray != null)
        {
            int[] colors = toIntComponents(primaryArray);
            // PrimaryArray is checked against the color space already in the state, which may be
            // the one just set by the RGB or gray step above. With three values, components 0 to 2
            // are written; with one value, only component0 is written.
            if (colors.length != renderContext.getGraphicsState().getColorSpace().getComponentCount())
            {
                throw new IllegalArgumentException("PrimaryArray attribute's color components number must match current ColorSpace in current GraphicsState components, but they are "
                    + colors.length + " : " + renderContext.getGraphicsState().getColorSpace().getComponentCount());
            }

            // When no color exists yet, an empty one is created and given the current color space
            // before its components are filled.
            if (renderContext.getGraphicsState().getColor() == null)
            {
                renderContext.getGraphicsState().setColor(new Color());
                renderContext.getGraphicsState().getColor().setColorSpace(renderContext.getGraphicsState().getColorSpace());
            }

            renderContext.getGraphicsState().getColor().setComponent0(colors[0]);

            if (colors.length > 1)
            {
                renderContext.getGraphicsState().getColor().setComponent1(colors[1]);
            }

            if (colors.length > 2)
            {
                renderContext.getGraphicsState().getColor().setComponent2(colors[2]);
            }
        }

        // NullBrush is applied last, so it clears any color set by the earlier steps in this same
        // call.
        if (nullBrush != null)
        {
            renderContext.getGraphicsState().setColor((Color)null);
        }
    }

    @Override
    public String getName()
    {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput stream) throws IOException
    {
        // Attributes are written gray first and then RGB, which differs from the field order, and
        // all of them come before the opcode byte.
        writeAttribute(grayLevel, stream);
        writeAttribute(rgbColor, stream);
        writeAttribute(patternSelectId, stream);
        writeAttribute(patternOrigin, stream);
        writeAttribute(newDestinationSize, stream);
        writeAttribute(primaryArray, stream);
        writeAttribute(primaryDepth, stream);
        writeAttribute(nullBrush, stream);

        stream.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attribute)
    {
        // The else-if chain files each attribute into at most one field, and ids it does not match
        // fall through and are dropped.
        if (attribute.getId().equals(AttributeId.RGBColor))
        {
            rgbColor = attribute;
        }
        else if (attribute.getId().equals(AttributeId.GrayLevel))
        {
            grayLevel = attribute;
        }
        else if (attribute.getId().equals(AttributeId.PatternSelectID))
        {
            patternSelectId = attribute;
        }
        else if (attribute.getId().equals(AttributeId.PatternOrigin))
        {
            patternOrigin = attribute;
        }
        else if (attribute.getId().equals(AttributeId.NewDestinationSize))
        {
            newDestinationSize = attribute;
        }
        else if (attribute.getId().equals(AttributeId.PrimaryArray))
        {
            primaryArray = attribute;
        }
        else if (attribute.getId().equals(AttributeId.PrimaryDepth))
        {
            primaryDepth = attribute;
        }
        else if (attribute.getId().equals(AttributeId.NullBrush))
        {
            nullBrush = attribute;
        }
    }

    /**
     * The setters store any attribute without the id check that applyAttribute makes. compose
     * casts patternSelectId to IntOperand and patternOrigin to Int2Record, so other types set here
     * cause a ClassCastException there.
     */
    public Attribute getRgbColor()
    {
        return rgbColor;
    }

    public void setRgbColor(Attribute rgbColor)
    {
        this.rgbColor = rgbColor;
    }

    public Attribute getGrayLevel()
    {
        return grayLevel;
    }

    public void setGrayLevel(Attribute grayLevel)
    {
        this.grayLevel = grayLevel;
    }

    public Attribute getPatternSelectId()
    {
        return patternSelectId;
    }

    public void setPatternSelectId(Attribute patternSelectId)
    {
        this.patternSelectId = patternSelectId;
    }

    public Attribute getPatternOrigin()
    {
        return patternOrigin;
    }

    public void setPatternOrigin(Attribute patternOrigin)
    {
        this.patternOrigin = patternOrigin;
    }

    public Attribute getNewDestinationSize()
    {
        return newDestinationSize;
    }

    public void setNewDestinationSize(Attribute newDestinationSize)
    {
        this.newDestinationSize = newDestinationSize;
    }

    public Attribute getPrimaryArray()
    {
        return primaryArray;
    }

    public void setPrimaryArray(Attribute primaryArray)
    {
        this.primaryArray = primaryArray;
    }

    public Attribute getPrimaryDepth()
    {
        return primaryDepth;
    }

    public void setPrimaryDepth(Attribute primaryDepth)
    {
        this.primaryDepth = primaryDepth;
    }

    public Attribute getNullBrush()
    {
        return nullBrush;
    }

    public void setNullBrush(Attribute nullBrush)
    {
        this.nullBrush = nullBrush;
    }
}
