/*
 * Collects five image attributes and, when composed, applies them to the graphics state and to the
 * composer's raster writer. It also writes them back out in a fixed order, ending with the opcode
 * byte 0xb0. compose casts the composer to GraphicsRenderContext to reach the graphics state. All
 * five attributes must be set, through applyAttribute or the setters, before compose changes
 * anything.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class ColorCommand extends PclCommand {
    public final static int opcode = 0xb0;
    
    @Override
    public void compose(PclComposer composer) {
        // If any of the five attributes is missing, the command is skipped entirely and the
        // graphics state, raster writer and color mode are left untouched.
        if (colorMapping == null || colorDepth == null || sourceWidth == null || sourceHeight == null || destinationSize == null) {
            return;
        }

        GraphicsState graphicsState = ((GraphicsRenderContext)composer).getGraphicsState();
        graphicsState.setColorSpace(ColorSpace.fromCode(toInt(colorMapping)));

        // The color depth value is used as an index into the palette's color table. An index
        // outside 0 to length minus 1 leaves the current color index unchanged; for example, a
        // depth of 8 against a table of 4 entries sets nothing.
        int d = toInt(colorDepth);
        if (d >= 0 && d < ColorPalette2.getColors().length) {
            graphicsState.setColorIndex(ColorPalette2.getColors()[d]);
        }

        int width = toInt(sourceWidth);
        composer.getRasterWriter().setWidth(width);

        int height = toInt(sourceHeight);
        composer.getRasterWriter().setHeight(height);

        // The destination size is read as a pair: element 0 becomes the page width and element 1
        // the page height.
        float[] size = toFloatPair(destinationSize);
        composer.getRasterWriter().setPageWidth(size[0]);
        composer.getRasterWriter().setPageHeight(size[1]);

        // The color mode is reset to 0 only after every raster setting above has been applied.
        // Because of the early return, this reset does not happen when an attribute is missing.
        composer.setColorMode(0);

    }

    @Override
    public String getName() {
        return toHex(opcode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(colorMapping, output);
        writeAttribute(colorDepth, output);
        writeAttribute(sourceWidth, output);
        writeAttribute(sourceHeight, output);
        writeAttribute(destinationSize, output);
        output.writeByte(0xb0);
    }

    @Override
    protected void applyAttribute(Attribute2 attr) {
        // Each attribute is matched by id into its own field. Unlisted ids are ignored, and a
        // repeated id overwrites the earlier value.
        if (attr.getId().equals(AttributeId.ColorMapping)) {
            colorMapping = attr;
        } else if (attr.getId().equals(AttributeId.ColorDepth)) {
            colorDepth = attr;
        } else if (attr.getId().equals(AttributeId.SourceWidth)) {
            sourceWidth = attr;
        } else if (attr.getId().equals(AttributeId.SourceHeight)) {
            sourceHeight = attr;
        } else if (attr.getId().equals(AttributeId.DestinationSize)) {
            destinationSize = attr;
        }
    }

    private Attribute2 colorMapping;
    private Attribute2 colorDepth;
    private Attribute2 sourceWidth;
    private Attribute2 sourceHeight;
    private Attribute2 destinationSize;

    public Attribute2 getColorMapping() {
        return colorMapping;
    }

    public void setColorMapping(Attribute2 colorMapping) {
        this.colorMapping = colorMapping;
    }

    public Attribute2 getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(Attribute2 colorDepth) {
        this.colorDepth = colorDepth;
    }

    public Attribute2 getSourceWidth() {
        return sourceWidth;
    }

    public void setSourceWidth(Attribute2 sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public Attribute2 getSourceHeight() {
        return sourceHeight;
    }

    public void setSourceHeight(Attribute2 sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public Attribute2 getDestinationSize() {
        return destinationSize;
    }

    public void setDestinationSize(Attribute2 destinationSize) {
        this.destinationSize = destinationSize;
    }
}
