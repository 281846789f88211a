/*
 * Sets the drawing state's color space and, when depth and data are both present, an indexed
 * palette built from the raw palette bytes. applyAttribute collects the three attributes by id.
 * compose applies them in the order color space, depth, data, so the palette is built against the
 * color space it has just set. writeTo emits the attributes in that same order, followed by the
 * operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.BytesOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.IntOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;

import java.io.DataOutput;
import java.io.IOException;

public class ImagePaletteOperator extends PclCommand {

    public static final int OPERATOR_CODE = 0x6a;
    /**
     * Read as an IntOperand and compared with the ColorSpaceType values; nothing is applied
     * without it.
     */
    private Attribute2 colorSpace;
    /**
     * An ordinal into ColorPalette2, which supplies the bits per pixel used to decode the palette
     * data.
     */
    private Attribute2 paletteDepth;
    /**
     * Raw color table bytes, read as a BytesOperand and handed to PaletteFactory.
     */
    private Attribute2 paletteData;

    public ImagePaletteOperator() {
    }

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext)composer;
        // Depth and data are only consulted inside this branch, so without a color space neither
        // the color space nor the palette changes.
        if(colorSpace != null)
        {
            // The cast throws ClassCastException if the attribute holds a different operand type.
            int id = ((IntOperand)colorSpace).getValue();
            if (id == ColorSpaceType.Gray.getValue())
            {
                context.getDrawingState().setColorSpace(ColorSpaceType.Gray);
            }
            else if (id == ColorSpaceType.RGB.getValue())
            {
                context.getDrawingState().setColorSpace(ColorSpaceType.RGB);
            }
            else
            {
                // Any id other than Gray or RGB ends composing here with an exception, before any
                // palette is built.
                throw new UnsupportedOperationException("Colorspaces other than Gray nad RGB are currently unsupported.");
            }
            if(paletteDepth != null)
            {
                int index = ((IntOperand)paletteDepth).getValue();
                // The depth value is used directly as an enum ordinal, so a value outside 0 to
                // values().length-1 throws ArrayIndexOutOfBoundsException.
                ColorPalette2 palette = ColorPalette2.values()[index];
                if (paletteData != null)
                {
                    byte[] bytes = ((BytesOperand)paletteData).getValue();
                    // The color space is read back from the drawing state rather than from the
                    // local id, so it is the value set just above.
                    IndexedPalette indexedPalette = PaletteFactory.buildColorTableFromBytes(palette.getBitsPerPixel(), context.getDrawingState().getColorSpace(), bytes);
                    context.getDrawingState().setPalette(indexedPalette);
                }
            }
        }
    }
    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(colorSpace,output);
        writeAttribute(paletteDepth,output);
        writeAttribute(paletteData,output);
        output.writeByte(OPERATOR_CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute)
    {
        // Each id has its own check; an attribute matching none is ignored, and a repeated id
        // replaces the earlier attribute.
        if (attribute.getId().equals(AttributeId.ColorSpace))
        {
            colorSpace = attribute;
        }
        if (attribute.getId().equals(AttributeId.PaletteDepth))
        {
            paletteDepth = attribute;
        }
        if (attribute.getId().equals(AttributeId.PaletteData))
        {
            paletteData = attribute;
        }
    }

    public Attribute2 getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(Attribute2 colorSpace) {
        this.colorSpace = colorSpace;
    }

    public Attribute2 getPaletteDepth() {
        return paletteDepth;
    }

    public void setPaletteDepth(Attribute2 paletteDepth) {
        this.paletteDepth = paletteDepth;
    }

    public Attribute2 getPaletteData() {
        return paletteData;
    }

    public void setPaletteData(Attribute2 paletteData) {
        this.paletteData = paletteData;
    }
}
