/*
 * Reads and writes a chart series element that has up to eight optional children, each kept in its
 * own field. The reading constructor walks the XML stream itself. It looks up each child start
 * tag's local name in elementNames and builds the matching element object from the same reader;
 * unknown children are skipped. The no-argument constructor and the add and set methods build the
 * same tree in code. writeTo emits each field that is set, under the "c" prefix and in the fixed
 * order of elementNames, between addRelationship and endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartSeries8 extends XmlElementBase {
    private NumericValue3 idxElement;
    private VaryColors invertIfNegative;
    private ChartSeriesMarker marker;
    private VaryColors bubble3D;
    private NumericValue3 explosion;
    private ShapeProperties2 spPr;
    private ElementWrapper pictureOptions;
    private ExtensionList4 extLst;

    /**
     * Maps a child's local name to a switch index. The case numbers in the constructor depend on
     * this order, so inserting or reordering names means the cases must move too.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "idx",
            "invertIfNegative",
            "marker",
            "bubble3D",
            "explosion",
            "spPr",
            "pictureOptions",
            "extLst");

    /**
     * Consumes the reader up to the closing tag of the element it starts on. name is captured
     * first because the loop compares every closing tag against it and stops at the first match.
     * An empty element returns at once and leaves every field null.
     */
    public ChartSeries8(XmlReader reader) {

        if (reader.isEmptyElement())
            return;

        String name = reader.getLocalName();

        // True when the previous step already moved the reader onto the following node, so the
        // loop must test that node instead of calling read again. It is cleared once that node is
        // taken.
        boolean skipReadToNext = false;

        while (true) {
            // after a skip the reader already stands on the next node
            if (!(skipReadToNext && !reader.isEof()) && !reader.read())
                break;

            // A node of type 15 carrying this element's own name ends the loop. The same type with
            // another name, such as a child's closing tag, falls through and is then passed over
            // by the type 1 check.
            if (reader.getNodeType() == 15) {
                if (StringUtil.equals(reader.getLocalName(), name))
                    break;
            }

            skipReadToNext = false;
            if (reader.getNodeType() != 1)
                continue;

            // A repeated child replaces the earlier field value, so the last occurrence wins.
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 0: {
                    idxElement = new NumericValue3(reader);
                    break;
                }
                case 1: {
                    invertIfNegative = new VaryColors(reader);
                    break;
                }
                case 2: {
                    marker = new ChartSeriesMarker(reader);
                    break;
                }
                case 3: {
                    bubble3D = new VaryColors(reader);
                    break;
                }
                case 4: {
                    explosion = new NumericValue3(reader);
                    break;
                }
                case 5: {
                    spPr = new ShapeProperties2(reader);
                    break;
                }
                // For pictureOptions the loop does not read before its next pass, which is the
                // same handling it gives after reader.skip in the default case.
                case 6: {
                    pictureOptions = new ElementWrapper(reader);
                    skipReadToNext = true;
                    break;
                }
                case 7: {
                    extLst = new ExtensionList4(reader);
                    break;
                }
                default: {
                    reader.skip();
                    skipReadToNext = true;
                    break;
                }
            }
        }

    }

    /**
     * Only idx is created, because writeTo writes it without a null check while every other child
     * is optional.
     */
    public ChartSeries8() {
        idxElement = new NumericValue3();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        idxElement.writeTo("c", writer, "idx");
        if (invertIfNegative != null)
            invertIfNegative.writeTo("c", writer, "invertIfNegative");
        if (marker != null)
            marker.writeTo("c", writer, "marker");
        if (bubble3D != null)
            bubble3D.writeTo("c", writer, "bubble3D");
        if (explosion != null)
            explosion.writeTo("c", writer, "explosion");
        if (spPr != null)
            spPr.writeTo("c", writer, "spPr");
        if (pictureOptions != null)
            pictureOptions.writeTo("c", writer, "pictureOptions");
        if (extLst != null)
            extLst.writeTo("c", writer, "extLst");
        writer.endElement();
    }

    /**
     * Each add method creates its child only once; a second call throws InvalidStateException
     * instead of replacing the first. The returned instance is the one writeTo later emits, so
     * callers fill it in place.
     */
    public final VaryColors addInvertIfNegative() {
        if (invertIfNegative != null)
            throw new InvalidStateException("Only one <invertIfNegative> element can be added.");
        invertIfNegative = new VaryColors();
        return invertIfNegative;
    }

    public final ChartSeriesMarker addMarker() {
        if (marker != null)
            throw new InvalidStateException("Only one <marker> element can be added.");
        marker = new ChartSeriesMarker();
        return marker;
    }

    public final VaryColors addBubble3D() {
        if (bubble3D != null)
            throw new InvalidStateException("Only one <bubble3D> element can be added.");
        bubble3D = new VaryColors();
        return bubble3D;
    }

    public final NumericValue3 addExplosion() {
        if (explosion != null)
            throw new InvalidStateException("Only one <explosion> element can be added.");
        explosion = new NumericValue3();
        return explosion;
    }

    public final ShapeProperties2 addSpPr() {
        if (spPr != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        spPr = new ShapeProperties2();
        return spPr;
    }

    /**
     * The cast throws ClassCastException unless value is an ElementWrapper. null is accepted and
     * removes the child from the output.
     */
    public final void setPictureOptions(ChartElement value) {
        pictureOptions = (ElementWrapper) value;
    }

    /**
     * Same rule as setPictureOptions, with ExtensionList4 as the required type.
     */
    public final void setExtLst(DrawingContainer value) {
        extLst = (ExtensionList4) value;
    }

    public final NumericValue3 getIdx() {
        return idxElement;
    }

    public final VaryColors getInvertIfNegative() {
        return invertIfNegative;
    }

    public final ChartSeriesMarker getMarker() {
        return marker;
    }

    public final VaryColors getBubble3D() {
        return bubble3D;
    }

    public final NumericValue3 getExplosion() {
        return explosion;
    }

    public final ShapeProperties2 getSpPr() {
        return spPr;
    }

    public final ElementWrapper getPictureOptions() {
        return pictureOptions;
    }

    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
