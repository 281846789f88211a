/*
 * Holds the width of one table grid column. The width is written either as a single w attribute or
 * as an XSL-FO table-column element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class WgridCol implements IXmlWordProperties {
    private WtwipsMeasureType width;

    /// <summary>
    /// Gets the width in <see cref="WtwipsMeasureType"/>.
    /// </summary>
    public WtwipsMeasureType getW() {
        return width;
    }

    public void setW(WtwipsMeasureType value) {
        width = value;
    }


    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{
                new XmlWordAttribute("w", width)
        };
    }


    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Adds a table-column element to parent, with column-number set to columnIndex as given and
     * column-width set to the width in points. Width must have been set first, because it is
     * dereferenced here.
     */
    public void convertToXslFo(XslFoProperties parent, int columnIndex) {
        XslFoProperties column = new XslFoProperties("table-column");
        parent.addElement(XslFoProperties.to_XslFoElement(column));
        column.addAttribute(new XslFoAttribute("column-number", IntParser.format(columnIndex)));
        column.addAttribute(new XslFoAttribute("column-width", XslFoMeasurer.toPt(width.convertToPoints())));
    }
}
