/*
 * Reads and writes a shape transform: rotation, horizontal and vertical flips, an offset and
 * extent, and a child offset and child extent. Attributes are converted on read, with rotation
 * divided by 60000. The four sub-elements are each parsed into their own object, and the last one
 * of each name is kept. writeTo multiplies rotation back up, leaves out default attributes, and
 * always writes the sub-elements in the order off, ext, chOff, chExt, whatever order they were
 * read in. The create methods let the same structure be built by hand, but only while a slot is
 * still empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.office.engine.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextMeasurer3 extends XmlElementBase {
    /**
     * Holds the attribute value divided by 60000. For example, rot="5400000" gives 90.0f, and
     * writeTo multiplies it back to 5400000.
     */
    private float rotation;
    private boolean flipH;
    private boolean flipV;
    private PointOffset offset;
    private Extent extent;
    private PointOffset childOffset;
    private Extent childExtent;
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap("rot", "flipH", "flipV", "off", "ext", "chOff", "chExt");

    public TextMeasurer3(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String 名稱, String value) {
                switch (ATTRIBUTES.indexOf(名稱)) {
                    case 0:
                        // Stored value is in 1/60000 units
                        rotation = ValueConverter.parseNumber(value) / 60000.0F;
                        return true;

                    case 1:
                        flipH = ValueConverter.toBoolean(value);
                        return true;

                    case 2:
                        flipV = ValueConverter.toBoolean(value);
                        return true;
                }

                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    // A repeated child of the same name replaces the earlier object without error,
                    // unlike the create methods.
                    case 3:
                        offset = new PointOffset(reader);
                        return true;

                    case 4:
                        extent = new Extent(reader);
                        return true;

                    case 5:
                        childOffset = new PointOffset(reader);
                        return true;

                    case 6:
                        childExtent = new Extent(reader);
                        return true;
                }

                return false;
            }
        });
    }

    public TextMeasurer3() {
        initDefaults();
    }

    private void initDefaults() {
        rotation = 0.0F;
        flipH = false;
        flipV = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String 名稱) {
        writer.addRelationship(prefix, 名稱, null);
        // Rounding to the nearest value, with ties going to the even neighbour, keeps float error
        // from the earlier division from losing a unit. For example, a product of 5399999.6 is
        // written as 5400000.
        if (rotation != 0.0F) {
            writer.setAttribute("rot",
                    ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(
                            rotation * 60000.0F), 14)));
        }
        if (flipH) {
            // Flips are written as "1" only when set. A false flip is left out and reads back as
            // false by default.
            writer.setAttribute("flipH", flipH ? "1" : "0");
        }
        if (flipV) {
            writer.setAttribute("flipV", flipV ? "1" : "0");
        }
        // Sub-elements that were never read or created stay null and are skipped, so the output
        // can hold any subset of the four.
        if (offset != null) {
            offset.writeTo("a", writer, "off");
        }
        if (extent != null) {
            extent.writeTo("a", writer, "ext");
        }
        if (childOffset != null) {
            childOffset.writeTo("a", writer, "chOff");
        }
        if (childExtent != null) {
            childExtent.writeTo("a", writer, "chExt");
        }
        writer.writeEndElement();
    }

    /**
     * Fails when an offset already exists, including one parsed from input. Otherwise it stores a
     * new empty offset and returns it for the caller to fill, so at most one off element is ever
     * written.
     */
    public final PointOffset createOffset() {
        if (offset != null) {
            throw new InvalidStateException("Only one <off> element can be added.");
        } else {
            offset = new PointOffset();
            return offset;
        }
    }

    /**
     * Same single-slot rule as createOffset, applied to the ext element.
     */
    public final Extent createExtent() {
        if (extent != null) {
            throw new InvalidStateException("Only one <ext> element can be added.");
        } else {
            extent = new Extent();
            return extent;
        }
    }

    /**
     * Same single-slot rule as createOffset, applied to the chOff element.
     */
    public final PointOffset createChildOffset() {
        if (childOffset != null) {
            throw new InvalidStateException("Only one <chOff> element can be added.");
        } else {
            childOffset = new PointOffset();
            return childOffset;
        }
    }

    /**
     * Same single-slot rule as createOffset, applied to the chExt element.
     */
    public final Extent createChildExtent() {
        if (childExtent != null) {
            throw new InvalidStateException("Only one <chExt> element can be added.");
        } else {
            childExtent = new Extent();
            return childExtent;
        }
    }

    public final float getRotation() {
        return rotation;
    }

    /**
     * Takes the value in the same divided units as the parsed field. writeTo multiplies it by
     * 60000 when writing.
     */
    public final void setRotation(float value) {
        rotation = value;
    }

    public final boolean isFlipH() {
        return flipH;
    }

    public final void setFlipH(boolean value) {
        flipH = value;
    }

    public final boolean isFlipV() {
        return flipV;
    }

    public final void setFlipV(boolean value) {
        flipV = value;
    }

    public final PointOffset getOffset() {
        return offset;
    }

    public final Extent getExtent() {
        return extent;
    }

    public final PointOffset getChildOffset() {
        return childOffset;
    }

    public final Extent getChildExtent() {
        return childExtent;
    }
}
