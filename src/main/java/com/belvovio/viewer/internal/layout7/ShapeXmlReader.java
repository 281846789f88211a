/*
 * Reads shape attributes from an OOXML attribute reader by looking up each local name in one
 * shared name index and switching on its position. readOffset takes x and y, readExtent takes cx
 * and cy, and both convert each value to an int and pack the pair into a long.
 * readNonVisualProperties maps the lock attributes to boolean flags on the sink, then walks the
 * child elements. Any name not handled by a method adds a warning and is otherwise ignored, so an
 * absent attribute leaves its value at 0 or its flag unset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil2;

final class ShapeXmlReader {

    /**
     * The switch cases use positions in this list (x is 0, extLst is 21), so inserting or
     * reordering names breaks every reader here.
     */
    private final static NameIndex attributeNames = new NameIndex(
            "x", "y", "cx", "cy", "l", "t", "r", "b",
            "noAdjustHandles", "noChangeArrowheads", "noChangeAspect", "noDrilldown",
            "noChangeShapeType", "noCrop", "noEditPoints", "noGrp", "noMove", "noResize", "noRot", "noSelect",
            "a",
            "extLst");

    static long readOffset(OoxmlAttributeReader oo, ListState2 ps) {
        int picture = 0;
        int clipBox = 0;

        while (oo.hasNextAttribute()) {
            switch (attributeNames.indexOf(oo.getLocalName())) {
                case 0:
                    // Each measure is read with ps and converted to an int.
                    picture = DoubleComparer.toInt(oo.readDoubleMeasure(ps));
                    break;
                case 1:
                    clipBox = DoubleComparer.toInt(oo.readDoubleMeasure(ps));
                    break;

                default:
                    // Any other name, including cx or a lock attribute, only adds this warning
                    // with the name; reading continues.
                    oo.addWarning(16777216, 2,
                            StringUtil2.format("Tag or attribute with name '{0}' is unexpected.",
                                    oo.getLocalName()));
                    break;
            }
        }

        // Packs the two values into one long using ArchiveUtil.combine, with x first and y second.
        return ArchiveUtil.combine(picture, clipBox);
    }

    static long readExtent(OoxmlAttributeReader oo, ListState2 ps) {
        int offset = 0;
        int spacing = 0;

        while (oo.hasNextAttribute()) {
            switch (attributeNames.indexOf(oo.getLocalName())) {
                case 2:
                    offset = DoubleComparer.toInt(oo.readDoubleMeasure(ps));
                    break;
                case 3:
                    spacing = DoubleComparer.toInt(oo.readDoubleMeasure(ps));
                    break;

                default:
                    oo.addWarning(16777216, 2,
                            StringUtil2.format("Tag or attribute with name '{0}' is unexpected.",
                                    oo.getLocalName()));
                    break;
            }
        }

        // Here the pair is packed by ListUtil.combine, with cx first and cy second.
        return ListUtil.combine(offset, spacing);
    }

    static void readNonVisualProperties(OoxmlAttributeReader oo, AttributeSink si) {
        while (oo.hasNextAttribute()) {
            switch (attributeNames.indexOf(oo.getLocalName())) {
                case 8:
                    // Each recognized attribute sets its own numeric flag id on the sink to the
                    // attribute's boolean value.
                    si.setFlag(126, oo.getValueAsBoolean());
                    break;
                case 9:
                    si.setFlag(4140, oo.getValueAsBoolean());
                    break;
                case 10:
                    si.setFlag(120, oo.getValueAsBoolean());
                    break;
                case 11:
                    si.setFlag(4142, oo.getValueAsBoolean());
                    break;
                case 12:
                    si.setFlag(828, oo.getValueAsBoolean());
                    break;
                case 13:
                    si.setFlag(123, oo.getValueAsBoolean());
                    break;
                case 14:
                    si.setFlag(124, oo.getValueAsBoolean());
                    break;
                case 15:
                    si.setFlag(127, oo.getValueAsBoolean());
                    break;
                case 16:
                    si.setFlag(121, oo.getValueAsBoolean());
                    break;
                case 17:
                    si.setFlag(4141, oo.getValueAsBoolean());
                    break;
                case 18:
                    si.setFlag(119, oo.getValueAsBoolean());
                    break;
                case 19:
                    si.setFlag(122, oo.getValueAsBoolean());
                    break;
                case 20:
                    // The "a" attribute is skipped without a warning; continue moves on to the
                    // next attribute.
                    continue;

                default:
                    oo.addWarning(16777216, 2,
                            StringUtil2.format("Tag or attribute with name '{0}' is unexpected.",
                                    oo.getLocalName()));
                    break;
            }
        }

        // Moves past the attributes before the child elements are searched.
        oo.advance();
        // The tag name is captured once after advance, and seekElement is called with it on each
        // pass.
        for (String tag = oo.getLocalName(); oo.seekElement(tag); ) {
            switch (attributeNames.indexOf(oo.getLocalName())) {
                // An extLst child is left as it is for the next seekElement call; every other
                // child is skipped whole.
                case 21:
                    continue;

                default:
                    oo.getLocalName();
                    oo.skipElement();
                    continue;
            }
        }
    }
}
