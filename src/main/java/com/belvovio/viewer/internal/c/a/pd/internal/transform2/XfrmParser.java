/*
 * Reads an xfrm element from an XmlTextReader into a Transform2 for a shape or a ScaledTransform
 * for a group. Both entry points return null when the reader is not on an element named xfrm. Flip
 * and rotation attributes come from the xfrm element itself. Child elements are then dispatched by
 * name until findElement returns false: ext sets the size, off sets the location, and for groups
 * only, chExt and chOff set the child extent and offset. Missing attributes read as 0 or false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform2;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlTextReader;

public class XfrmParser implements DecoyBlock {
    private XmlTextReader reader;
    /**
     * Indexes follow this order: ext 0, off 1, chExt 2, chOff 3. The switch cases depend on it.
     */
    private static final NameIndex ATTRIBUTE_NAMES = new NameIndex("ext", "off", "chExt", "chOff");

    public ScaledTransform parseGroupTransform(XmlTextReader reader) {
        if (!"xfrm".equals(reader.getCurrentName())) return null;

        // The helpers read through this field, so it is set before any of them runs.
        this.reader = reader;
        ScaledTransform result = new ScaledTransform();
        readGroupXfrm(result);
        return result;
    }

    public Transform2 parseShapeTransform(XmlTextReader reader) {
        if (!"xfrm".equals(reader.getCurrentName())) return null;

        this.reader = reader;
        Transform2 transform = new Transform2();
        readShapeXfrm(transform);
        return transform;
    }

    private void readGroupXfrm(ScaledTransform transform) {
        // Read before findElement moves on to the children, while the xfrm element's own
        // attributes are still current.
        readFlips(transform);
        while (reader.findElement("xfrm")) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getCurrentName())) {
                case 0:
                    readExtent(transform);
                    break;
                case 1:
                    readOffset(transform);
                    break;
                case 2:
                    transform.setScaleX(reader.getDoubleAttribute("cx", 0.0));
                    transform.setScaleY(reader.getDoubleAttribute("cy", 0.0));
                    break;
                case 3:
                    transform.setOffsetX(reader.getDoubleAttribute("x", 0.0));
                    transform.setOffsetY(reader.getDoubleAttribute("y", 0.0));
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private void readShapeXfrm(Transform2 transform) {
        readFlips(transform);
        while (reader.findElement("xfrm")) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getCurrentName())) {
                case 0:
                    readExtent(transform);
                    break;
                case 1:
                    readOffset(transform);
                    break;
                // For shapes, chExt and chOff land here and are skipped.
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private void readFlips(Transform2 transform) {
        transform.setFlipH(reader.getBooleanAttribute("flipH", false));
        transform.setFlipV(reader.getBooleanAttribute("flipV", false));
        // A missing rot attribute yields an angle of 0 degrees.
        transform.setAngle(Angle.fromDegrees(reader.getDoubleAttribute("rot", 0.0)));
    }

    private void readOffset(Transform2 transform) {
        transform.setX(reader.getDoubleAttribute("x", 0.0));
        transform.setY(reader.getDoubleAttribute("y", 0.0));
    }

    private void readExtent(Transform2 transform) {
        transform.setWidth(reader.getDoubleAttribute("cx", 0.0));
        transform.setHeight(reader.getDoubleAttribute("cy", 0.0));
    }
}
