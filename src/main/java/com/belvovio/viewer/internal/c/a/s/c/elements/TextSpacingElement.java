/*
 * Holds a spacing value that is either a percentage (spcPct) or a points value (spcPts), wrapped
 * in an ElementHolder that pairs the child name with its object. It is filled either by the reader
 * constructor from a child element or once through createSpacing. writeTo uses the stored name to
 * pick the cast for the target before writing it with the a prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.common.base.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextSpacingElement extends XmlElementBase {

    /**
     * Null until a child is read or createSpacing runs; the name inside always matches the target
     * type created with it.
     */
    private ElementHolder spacing;

    public TextSpacingElement(XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (TextSpacingElement.spacingKeys.indexOf(reader.getName())) {
                    case 0:
                        // If both children appear, the later one replaces the earlier.
                        spacing = new ElementHolder("spcPct", new PercentValue3(reader));
                        break;
                    case 1:
                        spacing = new ElementHolder("spcPts", new PercentValue2(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TextSpacingElement() {
    }

    private static final StringIndexMap spacingKeys = new StringIndexMap("spcPct", "spcPts");

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        if (spacing != null)
            switch (spacingKeys.indexOf(spacing.getName())) {
                case 0:
                    ((PercentValue3) spacing.getTarget()).writeTo("a", writer, spacing.getName());
                    break;
                case 1:
                    ((PercentValue2) spacing.getTarget()).writeTo("a", writer, spacing.getName());
                    break;
                default:
                    break;
            }
        writer.writeEndElement();
    }

    public final ElementHolder createSpacing(String name) {
        // Only one spacing can be created; a second call throws instead of replacing the first.
        if (spacing != null)
            throw new InvalidStateException("TextSpacing already is initialized.");

        switch (spacingKeys.indexOf(name)) {
            case 0:
                spacing = new ElementHolder("spcPct", new PercentValue3());
                break;
            case 1:
                spacing = new ElementHolder("spcPts", new PercentValue2());
                break;
            default:
                // Any name other than spcPct or spcPts is refused.
                throw new InvalidStateException(StringUtil.combine("Wrong element: ", name));
        }
        // The holder is returned so the caller can set the value on the new, empty target.
        return spacing;
    }

    public final ElementHolder getSpacing() {
        return spacing;
    }
}
