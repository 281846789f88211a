/*
 * Collects the attributes of an image-begin command and, when composed, pushes them into the
 * composer's graphics state and raster writer, so the palette, source size, page size and pattern
 * definition are in place for the raster data that follows. Attributes arrive one at a time
 * through applyAttribute, which sends each to one field by its attribute id. compose acts only
 * when all seven fields are set. writeTo emits the stored attributes in a fixed order and then the
 * opcode byte.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.pdf.internal.palette.ColorMapping;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.GraphicsState;
import com.belvovio.viewer.internal.pdf.internal.pclpage.PatternPersistence;

import java.io.DataOutput;
import java.io.IOException;

public class BeginImageCommand extends PclCommand {
    public static final int OPCODE = 0xB3;

    /**
     * Each field holds the attribute exactly as parsed and stays null until applyAttribute sees a
     * matching id; a later attribute with the same id replaces the earlier one.
     */
    private Attribute2 colorMapping;
    private Attribute2 colorDepth;
    private Attribute2 sourceWidth;
    private Attribute2 sourceHeight;
    private Attribute2 destinationSize;
    private Attribute2 patternDefineId;
    private Attribute2 patternPersistence;

    @Override
    public void compose(PclComposer composer) {
        // If any one of the seven attributes is missing, the whole command does nothing, so no
        // part of the state is half-updated.
        if (colorMapping != null && colorDepth != null &&
                sourceWidth != null && sourceHeight != null &&
                destinationSize != null && patternDefineId != null &&
                patternPersistence != null) {
            // compose casts the composer to GraphicsRenderContext, so a composer of any other type
            // throws ClassCastException here.
            GraphicsState graphicsState = ((GraphicsRenderContext) composer).getGraphicsState();
            graphicsState.setColorMapping(ColorMapping.fromCode(toInt(colorMapping)));
            int colorDepthIndex = toInt(colorDepth);
            // Color depth is an index into the palette values; an out-of-range index such as -1,
            // or one equal to the array length, keeps the previous palette while the rest of the
            // command still applies.
            if (colorDepthIndex >= 0 && colorDepthIndex < ColorPalette2.copyValues().length) {
                graphicsState.setColorPalette(ColorPalette2.copyValues()[colorDepthIndex]);
            }

            // Source width and height go to the writer as pixel counts, while the destination size
            // is a float pair: element 0 is the page width and element 1 the page height.
            int sourceWidthValue = toInt(sourceWidth);
            composer.getRasterWriter().setWidth(sourceWidthValue);
            int sourceHeightValue = toInt(sourceHeight);
            composer.getRasterWriter().setHeight(sourceHeightValue);
            float[] destinationSizeValues = toFloatPair(destinationSize);
            composer.getRasterWriter().setPageWidth(destinationSizeValues[0]);
            composer.getRasterWriter().setPageHeight(destinationSizeValues[1]);
            int patternDefineIdValue = toInt(patternDefineId);
            // Pattern persistence is also an index; if it is out of range, definePattern is
            // skipped and nothing is registered under the pattern id.
            int patternPersistenceIndex = toInt(patternPersistence);
            PatternPersistence[] patternPersistenceValues = PatternPersistence.copyValues();
            if (patternPersistenceIndex >= 0 && patternPersistenceIndex < patternPersistenceValues.length) {
                PatternPersistence patternPersistenceValue = patternPersistenceValues[patternPersistenceIndex];
                ((GraphicsRenderContext) composer).definePattern(patternDefineIdValue, patternPersistenceValue);
            }
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        // This order sets the serialized layout, and fields that were never set are passed to
        // writeAttribute as null.
        writeAttribute(colorMapping, writer);
        writeAttribute(colorDepth, writer);
        writeAttribute(sourceWidth, writer);
        writeAttribute(sourceHeight, writer);
        writeAttribute(destinationSize, writer);
        writeAttribute(patternDefineId, writer);
        writeAttribute(patternPersistence, writer);
        // The mask keeps only the low byte, so the byte written equals OPCODE.
        writer.writeByte((byte) (0xB3 & 0x0000_00FF));
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes with any other id are dropped without notice.
        if (attribute.getAttributeId().equals(AttributeId.ColorMapping)) {
            colorMapping = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.ColorDepth)) {
            colorDepth = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.SourceWidth)) {
            sourceWidth = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.SourceHeight)) {
            sourceHeight = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.DestinationSize)) {
            destinationSize = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.PatternDefineID)) {
            patternDefineId = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.PatternPersistence)) {
            patternPersistence = attribute;
        }
    }

    public Attribute2 getColorMapping() {
        return colorMapping;
    }

    public void setColorMapping(Attribute2 value) {
        colorMapping = value;
    }

    public Attribute2 getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(Attribute2 value) {
        colorDepth = value;
    }

    public Attribute2 getSourceWidth() {
        return sourceWidth;
    }

    public void setSourceWidth(Attribute2 value) {
        sourceWidth = value;
    }

    public Attribute2 getSourceHeight() {
        return sourceHeight;
    }

    public void setSourceHeight(Attribute2 value) {
        sourceHeight = value;
    }

    public Attribute2 getDestinationSize() {
        return destinationSize;
    }

    public void setDestinationSize(Attribute2 value) {
        destinationSize = value;
    }

    public Attribute2 getPatternDefineId() {
        return patternDefineId;
    }

    public void setPatternDefineId(Attribute2 value) {
        patternDefineId = value;
    }

    public Attribute2 getPatternPersistence() {
        return patternPersistence;
    }

    public void setPatternPersistence(Attribute2 value) {
        patternPersistence = value;
    }
}
