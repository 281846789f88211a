/*
 * Reads a block with two text children, txfldGUID and f, and an optional nested
 * dlblFieldTableCache, then writes them back under the c prefix in that order. Each text child is
 * gathered the same way. The code reads the element's own text and, unless the element is empty,
 * appends the text of each following node until the reader reaches node type 15. Content split
 * across several nodes therefore ends up in one string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FieldBlock extends XmlElementBase {

    private String guid;
    private String formula;
    private NodeWriter fieldTableCache;

    private static final StringIndexMap FIELD_NAMES = new StringIndexMap(
            "txfldGUID",
            "f",
            "dlblFieldTableCache");

    public FieldBlock(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (FIELD_NAMES.indexOf(reader.localName())) {
                    case 0: {
                        // The first piece of text comes from the element itself. An empty element
                        // has nothing more to append, so the loop is skipped and guid keeps only
                        // this value.
                        FieldBlock.this.guid = reader.readText();
                        if (reader.isEmpty()) {
                            break;
                        }

                        // append the text of each further node until node type 15 is reached
                        while (reader.nodeType() != 15) {
                            reader.next();
                            FieldBlock.this.guid = StringUtil.concat(FieldBlock.this.guid, reader.readText());
                        }

                        break;
                    }
                    case 1: {
                        // Gathered the same way as guid: the element's own text, then the text of
                        // later nodes joined on until node type 15.
                        FieldBlock.this.formula = reader.readText();
                        if (reader.isEmpty()) {
                            break;
                        }

                        while (reader.nodeType() != 15) {
                            reader.next();
                            FieldBlock.this.formula = StringUtil.concat(FieldBlock.this.formula, reader.readText());
                        }

                        break;
                    }
                    case 2: {
                        // A second dlblFieldTableCache replaces the first rather than adding to
                        // it.
                        FieldBlock.this.fieldTableCache = new NodeWriter(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    public FieldBlock() {
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Both text children go through writeText with the c prefix, whatever the prefix argument
        // is. The cache is written after them, and only when one was read.
        writeText("c", writer, "txfldGUID", this.guid, false);
        writeText("c", writer, "f", this.formula, false);

        if (this.fieldTableCache != null) {
            this.fieldTableCache.writeTo("c", writer, "dlblFieldTableCache");
        }

        writer.endElement();
    }

    public final String getGuid() {
        return guid;
    }

    public final NodeWriter getFieldTableCache() {
        return fieldTableCache;
    }
}
