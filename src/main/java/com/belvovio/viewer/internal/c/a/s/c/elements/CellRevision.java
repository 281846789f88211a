/*
 * Holds a cell revision's reference, deleted and undone flags, value text and number-format id,
 * read from the attributes of an empty element and written back in the same order. initialize sets
 * the defaults before parsing, so absent attributes keep them: both flags false and numFmtId at
 * 0xffffffff, which writeTo treats as unset. "r" and "val" are always written, while the flags and
 * numFmtId appear only when they differ from their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellRevision extends XmlElementBase {
    private String revisionId;
    private boolean deleted;
    private boolean undone;
    private String value;
    private long numFmtId;

    /**
     * Positions in this map are the case labels of the attribute switch, from 0 for "r" to 4 for
     * "numFmtId".
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("r", "deleted", "undone", "val", "numFmtId");

    public CellRevision(XmlReader reader) {
        initialize();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        revisionId = value;
                        return true;
                    case 1:
                        deleted = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        undone = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        // The qualified name is needed because the handler parameter named value
                        // hides the field.
                        CellRevision.this.value = value;
                        return true;
                    case 4:
                        numFmtId = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public CellRevision() {
        initialize();
    }

    private void initialize() {
        deleted = false;
        undone = false;
        numFmtId = 0xffffffffL;
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        uriWriter.setAttribute("r", revisionId);
        // The flag is written only when true, so its written value is always "1"; false is left as
        // the default.
        if (deleted) uriWriter.setAttribute("deleted", deleted ? "1" : "0");
        if (undone) uriWriter.setAttribute("undone", undone ? "1" : "0");

        uriWriter.setAttribute("val", value);
        // Masking keeps the comparison to the low 32 bits, so the default 0xffffffff (4294967295)
        // is skipped, while any other id, such as 164, is formatted as unsigned.
        if ((numFmtId & 0xffffffffL) != 0xffffffffL) uriWriter.setAttribute("numFmtId", ValueConverter.formatUnsignedInt(numFmtId));

        uriWriter.finish();
    }
}
