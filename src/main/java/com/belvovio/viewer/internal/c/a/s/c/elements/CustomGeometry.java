/*
 * Holds a DrawingML custom geometry made of six optional child parts, which are read from XML or
 * built by code and then written back in a fixed order. The reading constructor walks the children
 * once and stores each one in the field that matches its position in NAMES; if a name repeats, the
 * later part replaces the earlier one. The no-argument constructor creates only the path list,
 * which writeTo always writes. Each add method creates one of the other parts once, and the
 * getters return whatever parts are currently held.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.shapes3.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * CT_CustomGeometry2D.
 */
public class CustomGeometry extends XmlElementBase {

    private AvListElement avLst;
    private AvListElement gdLst;
    private AnchorHandles ahLst;
    private CellRange cxnLst;
    private Insets2 rect;
    private PathListElement pathLst;

    /**
     * Positions in this table must match the case numbers in the switch below, so reordering the
     * entries would send a child to a different field.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
            "avLst",
            "gdLst",
            "ahLst",
            "cxnLst",
            "rect",
            "pathLst"
        );

    public CustomGeometry(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Known names store the parsed part and return true; any other name returns false,
                // so the child is reported as not handled.
                switch (NAMES.indexOf(reader.getElementName())) {
                case 0: // avLst
                    CustomGeometry.this.avLst = new AvListElement(reader);
                    break;
                case 1: // gdLst
                    CustomGeometry.this.gdLst = new AvListElement(reader);
                    break;
                case 2: // ahLst
                    CustomGeometry.this.ahLst = new AnchorHandles(reader);
                    break;
                case 3: // cxnLst
                    CustomGeometry.this.cxnLst = new CellRange(reader);
                    break;
                case 4: // rect
                    CustomGeometry.this.rect = new Insets2(reader);
                    break;
                case 5: // pathLst
                    CustomGeometry.this.pathLst = new PathListElement(reader);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Only pathLst is created here because writeTo writes it with no null check; the other parts
     * stay null until an add method creates them.
     */
    public CustomGeometry() {
        pathLst = new PathListElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        // The DrawingML namespace URI is passed only when the writer does not already resolve it
        // to prefix "a"; otherwise null is passed.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(prefix, uri, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(prefix, uri, null);
        }
        // Each optional part is written with prefix "a" and skipped when null, keeping the order
        // avLst, gdLst, ahLst, cxnLst, rect, pathLst.
        if (avLst != null) {
            avLst.writeTo("a", writer, "avLst");
        }
        if (gdLst != null) {
            gdLst.writeTo("a", writer, "gdLst");
        }
        if (ahLst != null) {
            ahLst.writeTo("a", writer, "ahLst");
        }
        if (cxnLst != null) {
            cxnLst.writeTo("a", writer, "cxnLst");
        }
        if (rect != null) {
            rect.writeTo("a", writer, "rect");
        }
        pathLst.writeTo("a", writer, "pathLst");
        writer.endElement();
    }

    /**
     * A second call throws InvalidStateException instead of replacing the part, and this includes
     * a part that was read from XML. The other add methods follow the same rule.
     */
    public final AvListElement addAvLst() {
        if (avLst != null) {
            throw new InvalidStateException("Only one <avLst> element can be added.");
        }
        avLst = new AvListElement();
        return avLst;
    }

    /**
     * gdLst has the same type as avLst but is held in its own field and written under its own
     * name.
     */
    public final AvListElement addGdLst() {
        if (gdLst != null) {
            throw new InvalidStateException("Only one <gdLst> element can be added.");
        }
        gdLst = new AvListElement();
        return gdLst;
    }

    public final AnchorHandles addAhLst() {
        if (ahLst != null) {
            throw new InvalidStateException("Only one <ahLst> element can be added.");
        }
        ahLst = new AnchorHandles();
        return ahLst;
    }

    public final CellRange addCxnLst() {
        if (cxnLst != null) {
            throw new InvalidStateException("Only one <cxnLst> element can be added.");
        }
        cxnLst = new CellRange();
        return cxnLst;
    }

    public final Insets2 addRect() {
        if (rect != null) {
            throw new InvalidStateException("Only one <rect> element can be added.");
        }
        rect = new Insets2();
        return rect;
    }

    /**
     * These getters return the held objects themselves, or null for a part that was never parsed
     * or added.
     */
    public final AvListElement getAvLst() {
        return avLst;
    }

    public final AvListElement getGdLst() {
        return gdLst;
    }

    public final AnchorHandles getAhLst() {
        return ahLst;
    }

    public final CellRange getCxnLst() {
        return cxnLst;
    }

    public final Insets2 getRect() {
        return rect;
    }

    public final PathListElement getPathLst() {
        return pathLst;
    }

}
