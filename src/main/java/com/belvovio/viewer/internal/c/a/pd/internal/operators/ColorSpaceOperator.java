/*
 * Collects the attributes of a color-space operator, applies them to the graphics state of a
 * GraphicsRenderContext in compose, and writes them back ahead of the 0x79 opcode byte in writeTo.
 * applyAttribute files each incoming attribute into one field by its id. compose works in a fixed
 * sequence: RGB color, gray level, pattern selection, pattern origin, primary array, then null
 * pen. A later step therefore overrides an earlier one when several attributes are present. Null
 * fields are skipped, so an operator with no attributes leaves the state unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Int2Record;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.IntOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import java.io.DataOutput;
import java.io.IOException;

public class ColorSpaceOperator extends PclCommand {
    public static final int OPCODE = 0x79;

    /**
     * Each field holds the last attribute seen for its id, or null when that attribute was not
     * supplied. Both compose and writeTo treat null as absent.
     */
    private Attribute2 rgbColor;
    private Attribute2 grayLevel;
    private Attribute2 patternSelectId;
    private Attribute2 patternOrigin;
    private Attribute2 newDestinationSize;
    private Attribute2 primaryArray;
    private Attribute2 primaryDepth;
    private Attribute2 nullPen;

    @Override
    public void compose(PclComposer composer) {
        // The cast requires the composer to be a GraphicsRenderContext. Any other PclComposer
        // fails here with a ClassCastException before any state is touched.
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        if (rgbColor != null) {
            int[] colors = toIntComponents(rgbColor);
            // The length check runs before the space type or color is set, so a malformed RGBColor
            // throws without leaving a half-applied state.
            if (colors.length != ColorSpaceType.RGB.getComponentCount()) {
                throw new IllegalArgumentException(
                    "RGBColor attribute must has 3 color components, but has " +
                        colors.length);
            }
            context.getGraphicsState().setColorSpaceType(ColorSpaceType.RGB);
            context.getGraphicsState()
                .setColor(
                    new Color2(
                        colors[0],
                        colors[1],
                        colors[2]));
        }
        // This step runs after the RGB step, so when both attributes are present the gray color
        // and the Gray space type win. One level fills all three components: a level of 128
        // becomes Color2(128, 128, 128).
        if (grayLevel != null) {
            int level = toColorComponent(grayLevel);
            context.getGraphicsState().setColorSpaceType(ColorSpaceType.Gray);
            context.getGraphicsState().setColor(new Color2(level, level,
                level));
        }
        if (patternSelectId != null) {
            // The attribute must be an IntOperand or the cast throws. The looked-up color replaces
            // the current one, but the space type is left as it was, and that type decides whether
            // the origin below is used.
            int id = ((IntOperand) patternSelectId).getValue();
            Color2 color = context
                .getColorBuilder()
                .colorIndex(id)
                .build();
            context.getGraphicsState().setColor(color);
            if (patternOrigin != null) {
                int patternX = ((Int2Record) patternOrigin).getFirst();
                int patternY = ((Int2Record) patternOrigin).getSecond();
                // The origin is written into the current color's pattern only when the space type
                // is already Pattern. With any other type the coordinates are dropped silently.
                if (context.getGraphicsState().getColorSpaceType() == ColorSpaceType.Pattern) {
                    context.getGraphicsState().getColor().getPattern()
                        .setOriginX(patternX);
                    context.getGraphicsState().getColor().getPattern()
                        .setOriginY(patternY);
                }
            }
        }
        if (patternOrigin != null) {
            int patternX = ((Int2Record) patternOrigin).getFirst();
            int patternY = ((Int2Record) patternOrigin).getSecond();
            if (context.getGraphicsState().getColorSpaceType() == ColorSpaceType.Pattern) {
                context.getGraphicsState().getColor().getPattern()
                    .setOriginX(patternX);
                context.getGraphicsState().getColor().getPattern()
                    .setOriginY(patternY);
            }
        }
        if (primaryDepth != null) {
        }
        if (primaryArray != null) {
            int[] colors = toIntComponents(primaryArray);
            // The expected count comes from the space type as it stands now, including a type set
            // by the RGB or gray step of this same call. For example, RGBColor together with
            // PrimaryArray needs an array with the RGB component count.
            if (colors.length != context.getGraphicsState().getColorSpaceType().getComponentCount()) {
                throw new IllegalArgumentException(
                    "PrimaryArray attribute's color components number must match current ColorSpace in current GraphicsState components, but they are " +
                        colors.length + " : " + context.getGraphicsState().getColorSpaceType().getComponentCount());
            }
            // When there is no current color, for example after a NullPen in an earlier operator,
            // a fresh Color2 tagged with the current space type is created so the component
            // setters below have a target.
            if (context.getGraphicsState().getColor() == null) {
                context.getGraphicsState().setColor(new Color2());
                context.getGraphicsState().getColor()
                    .setColorSpaceType(context.getGraphicsState().getColorSpaceType());
            }
            // Only the supplied components are overwritten. A one-element array sets component0
            // and leaves components 1 and 2 with their earlier values.
            context.getGraphicsState().getColor().setComponent0(colors[0]);

            if (colors.length > 1) {
                context.getGraphicsState().getColor().setComponent1(colors[1]);
            }
            if (colors.length > 2) {
                context.getGraphicsState().getColor().setComponent2(colors[2]);
            }
        }
        // NullPen is handled last, so it clears any color set by the earlier steps of this same
        // call.
        if (nullPen != null) {
            context.getGraphicsState().setColor((Color2) null);
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Attributes go out in this fixed order, which differs from the order in compose (gray
        // comes before RGB here). The opcode byte follows and closes the operator.
        writeAttribute(grayLevel, output);
        writeAttribute(rgbColor, output);
        writeAttribute(patternSelectId, output);
        writeAttribute(patternOrigin, output);
        writeAttribute(newDestinationSize, output);
        writeAttribute(primaryArray, output);
        writeAttribute(primaryDepth, output);
        writeAttribute(nullPen, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {

        // Each id is matched in turn. A repeated id replaces the earlier attribute, and an id not
        // listed here is ignored.
        if (attribute.getId().equals(AttributeId.RGBColor)) {
            rgbColor = attribute;
        } else if (attribute.getId().equals(AttributeId.GrayLevel)) {
            grayLevel = attribute;
        } else if (attribute.getId().equals(AttributeId.PatternSelectID)) {
            patternSelectId = attribute;
        } else if (attribute.getId().equals(AttributeId.PatternOrigin)) {
            patternOrigin = attribute;
        } else if (attribute.getId().equals(AttributeId.NewDestinationSize)) {
            newDestinationSize = attribute;
        } else if (attribute.getId().equals(AttributeId.PrimaryArray)) {
            primaryArray = attribute;
        } else if (attribute.getId().equals(AttributeId.PrimaryDepth)) {
            primaryDepth = attribute;
        } else if (attribute.getId().equals(AttributeId.NullPen)) {
            nullPen = attribute;
        }
    }

    public Attribute2 getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(Attribute2 rgbColor) {
        this.rgbColor = rgbColor;
    }

    public Attribute2 getGrayLevel() {
        return grayLevel;
    }

    public void setGrayLevel(Attribute2 grayLevel) {
        this.grayLevel = grayLevel;
    }

    public Attribute2 getPatternSelectId() {
        return patternSelectId;
    }

    public void setPatternSelectId(Attribute2 patternSelectId) {
        this.patternSelectId = patternSelectId;
    }

    public Attribute2 getPatternOrigin() {
        return patternOrigin;
    }

    public void setPatternOrigin(Attribute2 patternOrigin) {
        this.patternOrigin = patternOrigin;
    }

    public Attribute2 getNewDestinationSize() {
        return newDestinationSize;
    }

    public void setNewDestinationSize(Attribute2 newDestinationSize) {
        this.newDestinationSize = newDestinationSize;
    }

    public Attribute2 getPrimaryArray() {
        return primaryArray;
    }

    public void setPrimaryArray(Attribute2 primaryArray) {
        this.primaryArray = primaryArray;
    }

    public Attribute2 getPrimaryDepth() {
        return primaryDepth;
    }

    public void setPrimaryDepth(Attribute2 primaryDepth) {
        this.primaryDepth = primaryDepth;
    }

    public Attribute2 getNullPen() {
        return nullPen;
    }

    public void setNullPen(Attribute2 nullPen) {
        this.nullPen = nullPen;
    }
}
