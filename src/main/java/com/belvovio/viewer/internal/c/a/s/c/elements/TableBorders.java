/*
 * Holds up to eight border lines plus an extension list for a table, read from child elements by
 * name and written back under the a prefix. The reading constructor maps each child name through
 * childNames to one field. The add methods create a border only when its slot is empty. writeTo
 * emits every non-null field in the fixed order left, right, top, bottom, insideH, insideV, tl2br,
 * tr2bl, extLst. There are no attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 Table-level borders for left, right, top, bottom.
*/
public class TableBorders extends XmlElementBase {

    public TableBorders(XmlReader reader) {
        
        class ElementChildHandler implements ChildHandler {            
            public boolean handleChild(XmlReader childReader) {
                // the current child is read from the constructor's reader
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        leftBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 1: {
                        rightBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 2: {
                        topBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 3: {
                        bottomBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 4: {
                        insideHBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 5: {
                        insideVBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 6: {
                        tl2brBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 7: {
                        tr2blBorder = new ThemeableLineStyle(reader);
                        break;
                    }
                    case 8: {
                        extensionList = new ExtensionList6(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        }
        parseChildren(reader, new ElementChildHandler());
    }

    /** Creates empty element. */
    public TableBorders() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elementName) {
        // Output order is set by this method, not by the input, so a file listing bottom before
        // top is written back with top first.
        uriWriter.addRelationship(prefix, elementName, null);

        if (leftBorder != null) {
            leftBorder.writeTo("a", uriWriter, "left");
        }
        if (rightBorder != null) {
            rightBorder.writeTo("a", uriWriter, "right");
        }
        if (topBorder != null) {
            topBorder.writeTo("a", uriWriter, "top");
        }
        if (bottomBorder != null) {
            bottomBorder.writeTo("a", uriWriter, "bottom");
        }
        if (insideHBorder != null) {
            insideHBorder.writeTo("a", uriWriter, "insideH");
        }
        if (insideVBorder != null) {
            insideVBorder.writeTo("a", uriWriter, "insideV");
        }
        if (tl2brBorder != null) {
            tl2brBorder.writeTo("a", uriWriter, "tl2br");
        }
        if (tr2blBorder != null) {
            tr2blBorder.writeTo("a", uriWriter, "tr2bl");
        }
        if (extensionList != null) {
            extensionList.writeTo("a", uriWriter, "extLst");
        }

        uriWriter.writeEndElement();
    }

    /**
     * Throws InvalidStateException if left is already set, whether by an earlier call or by
     * reading; otherwise it stores and returns a new empty border for the caller to fill.
     */
    public final ThemeableLineStyle addLeftBorder()
    {
        if (leftBorder != null)
            throw new InvalidStateException("Only one <left> element can be added.");

        leftBorder = new ThemeableLineStyle();
        return leftBorder;
    }

    /**
     * Same once-only rule as addLeftBorder, applied to the right edge.
     */
    public final ThemeableLineStyle addRightBorder()
    {
        if (rightBorder != null)
            throw new InvalidStateException("Only one <right> element can be added.");

        rightBorder = new ThemeableLineStyle();
        return rightBorder;
    }

    public final ThemeableLineStyle addTopBorder()
    {
        if (topBorder != null)
            throw new InvalidStateException("Only one <top> element can be added.");

        topBorder = new ThemeableLineStyle();
        return topBorder;
    }

    public final ThemeableLineStyle addBottomBorder()
    {
        if (bottomBorder != null)
            throw new InvalidStateException("Only one <bottom> element can be added.");

        bottomBorder = new ThemeableLineStyle();
        return bottomBorder;
    }

    /**
     * The interior and diagonal add methods below follow the same once-only rule, each guarding
     * its own field.
     */
    public final ThemeableLineStyle addInsideHBorder()
    {
        if (insideHBorder != null)
            throw new InvalidStateException("Only one <insideH> element can be added.");

        insideHBorder = new ThemeableLineStyle();
        return insideHBorder;
    }

    public final ThemeableLineStyle addInsideVBorder()
    {
        if (insideVBorder != null)
            throw new InvalidStateException("Only one <insideV> element can be added.");

        insideVBorder = new ThemeableLineStyle();
        return insideVBorder;
    }

    public final ThemeableLineStyle addTl2brBorder()
    {
        if (tl2brBorder != null)
            throw new InvalidStateException("Only one <tl2br> element can be added.");

        tl2brBorder = new ThemeableLineStyle();
        return tl2brBorder;
    }

    public final ThemeableLineStyle addTr2blBorder()
    {
        if (tr2blBorder != null)
            throw new InvalidStateException("Only one <tr2bl> element can be added.");

        tr2blBorder = new ThemeableLineStyle();
        return tr2blBorder;
    }

    /**
     * The cast requires an ExtensionList6: any other DrawingContainer type throws
     * ClassCastException. Null passes the cast and clears the list, so writeTo omits extLst.
     * Unlike the add methods, this replaces an existing list without complaint.
     */
    public final void setExtensionList(DrawingContainer value)
    {
        extensionList = ((ExtensionList6) value);
    }

    /** Left edge border. */
    public final ThemeableLineStyle getLeftBorder()
    {
        // Each getter returns the stored object itself, or null when that border was neither read
        // nor added; edits made through it change what writeTo emits.
        return leftBorder;
    }

    /** Right edge border. */
    public final ThemeableLineStyle getRightBorder()
    {
        return rightBorder;
    }

    /** Top edge border. */
    public final ThemeableLineStyle getTopBorder()
    {
        return topBorder;
    }

    /** Bottom edge border. */
    public final ThemeableLineStyle getBottomBorder()
    {
        return bottomBorder;
    }

    /** Horizontal interior border. */
    public final ThemeableLineStyle getInsideHBorder()
    {
        return insideHBorder;
    }

    /** Vertical interior border. */
    public final ThemeableLineStyle getInsideVBorder()
    {
        return insideVBorder;
    }

    /** Top-Left to Bottom-Right diagonal border. */
    public final ThemeableLineStyle getTl2brBorder()
    {
        return tl2brBorder;
    }

    /** Bottom-Left to Top-Right diagonal border. */
    public final ThemeableLineStyle getTr2blBorder()
    {
        return tr2blBorder;
    }

    /** <extLst> element. */
    public final DrawingContainer getExtensionList()
    {
        // Returned as DrawingContainer, the same type setExtensionList accepts; the stored value
        // is always an ExtensionList6, so passing it back in passes the cast.
        return extensionList;
    }
    
    /**
     * All fields start null; null means absent and is skipped by writeTo.
     */
    private ThemeableLineStyle leftBorder;
    private ThemeableLineStyle rightBorder;
    private ThemeableLineStyle topBorder;    
    private ThemeableLineStyle bottomBorder;
    private ThemeableLineStyle insideHBorder;
    private ThemeableLineStyle insideVBorder;
    private ThemeableLineStyle tl2brBorder;
    private ThemeableLineStyle tr2blBorder;
    private ExtensionList6 extensionList;
    /**
     * The order matches the reading handler's case labels: left is 0, tr2bl is 7 and extLst is 8.
     */
    private static final StringIndexMap childNames
            = new StringIndexMap("left", "right", "top", "bottom", "insideH",
                    "insideV", "tl2br", "tr2bl", "extLst");
}
