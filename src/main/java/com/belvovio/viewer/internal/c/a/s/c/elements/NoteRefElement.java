/*
 * Reads a note-reference text element: a ref-name string, a note class and a reference format,
 * plus text content. The note class and reference format are held as integer codes. The text is
 * gathered from nodes of types 3, 13 and 14 up to the matching node of type 15, with child
 * elements skipped. writeTo converts the codes back to names through the same mappers used when
 * reading.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NoteRefElement extends XmlElementBase {
    private String refName;
    private int noteClass;
    private int referenceFormat;
    private String text;

    private static final StringIndexMap attributeIndex =
            new StringIndexMap("text:ref-name", "text:note-class", "text:reference-format");


    public NoteRefElement(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeIndex.indexOf(name)) {
                    case 0:
                        refName = value;
                        return true;
                    case 1:
                        // Both codes start at 0. NoteTypeCodec and TextFieldMapper turn attribute
                        // values into codes here, and they must map back to the same strings in
                        // writeTo for a read-then-write round trip to hold.
                        noteClass = NoteTypeCodec.codeOf(value);
                        return true;
                    case 2:
                        referenceFormat = TextFieldMapper.indexOf(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        if (reader.isEmptyElement()) {
            return;
        }
        String endName = reader.getLocalName();
        boolean flag = false;
        // collect text content up to the end tag, skipping child elements
        while ((flag && !reader.isEof()) || reader.read()) {
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), endName)) {
                 break;
            }
            flag = false;
            if (reader.getNodeType() == 1) {
                switch (attributeIndex.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        flag = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                text = StringUtil.concat(text, reader.getValue());
            }
        }
    }

    public NoteRefElement() {
        initDefaults();
    }

    private void initDefaults() {
        noteClass = 0;
        referenceFormat = 0;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String value) {
        writer.addRelationship(name, value, null);
        if (refName != null) {
            writer.setAttribute("text:ref-name", refName);
        }
        // note-class is written every time, as the name for code 0 when the attribute was absent.
        // reference-format is left out whenever its code is 0.
        writer.setAttribute("text:note-class", NoteTypeCodec.nameOf(noteClass));
        if (referenceFormat != 0) {
            writer.setAttribute("text:reference-format", TextFieldMapper.nameOf(referenceFormat));
        }
        if (text != null) {
            writer.writeString(text);
        }
        writer.writeEndElement();
    }
}
