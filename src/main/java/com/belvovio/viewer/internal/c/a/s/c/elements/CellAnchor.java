/*
 * Records an anchor as an integer row and column plus fractional row and column offsets. Offsets
 * are parsed by dividing the integer attribute value by 12700 and written back by multiplying. The
 * stored doubles are therefore in the scaled unit while the XML holds the raw integers.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellAnchor extends XmlElementBase {
    private int row;
    private int col;
    private double rowOffset;
    private double colOffset;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"row", "col", "rowOffset", "colOffset"});

    public CellAnchor(XmlReader input) {
        // Runs before parsing so an offset with no attribute stays NaN, while row and col keep the
        // int default 0.
        this.initDefaults();
        final XmlReader reader = input;
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        CellAnchor.this.row = ValueConverter.parseInt(value);
                        return true;
                    }

                    case 1: {
                        CellAnchor.this.col = ValueConverter.parseInt(value);
                        return true;
                    }

                    case 2: {
                        // For example, rowOffset="38100" is stored as 3.0.
                        CellAnchor.this.rowOffset = (double) ValueConverter.parseLong(value) / 12700.0D;
                        return true;
                    }

                    case 3: {
                        CellAnchor.this.colOffset = (double) ValueConverter.parseLong(value) / 12700.0D;
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public CellAnchor() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.colOffset = this.rowOffset = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // All four attributes are written every time, unlike Blur, which omits defaults.
        writer.setAttribute("row", ValueConverter.formatInt(this.row));
        writer.setAttribute("col", ValueConverter.formatInt(this.col));
        // Reverses the parse: 3.0 times 12700 is 38100, which is rounded half-even, then passed
        // through TypeUtil.round with 14, then formatted.
        writer.setAttribute("rowOffset", ValueConverter.formatDouble(TypeUtil.round(MathUtils.roundHalfEven(rowOffset * 12700.0D), 14)));
        writer.setAttribute("colOffset", ValueConverter.formatDouble(TypeUtil.round(MathUtils.roundHalfEven(colOffset * 12700.0D), 14)));
        writer.writeEndElement();
    }
}
