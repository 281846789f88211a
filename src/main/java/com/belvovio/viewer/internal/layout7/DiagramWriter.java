/*
 * Collects diagram settings passed to setProperty by numeric type. writeDiagram then emits them as
 * attributes of an o:diagram element, with an optional nested o:relationtable holding one o:rel
 * per relation. The two methods share the stored fields, so all setProperty calls must come before
 * writeDiagram. The diagram id is stored apart and is read through getDiagramId.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class DiagramWriter {
    private XmlAttributeWriter writer;
    private ValueFormatter idMap;

    private String diagramId = null;
    /**
     * Counts setProperty calls that carry diagram content. Type 1280 undoes its own increment, so
     * setting only the id never causes output.
     */
    private int depth = 0;
    private String style;
    private String scaleX;
    private String scaleY;
    private String fontSize;
    private String constrainBounds;
    private String autoFormat;
    private String reverse;
    /**
     * The red, green and blue components of each entry hold the source, destination and connector
     * indices of one relation.
     */
    private RgbColor2[] relations;

    DiagramWriter(ValueFormatter idMap, XmlAttributeWriter writer) {
        this.writer = writer;
        this.idMap = idMap;
    }

    final void setProperty(int type, Object value) {
        // Every call counts, including types that no case handles.
        ++depth;

        switch (type) {
            case 1280: {
                // The id is only returned by getDiagramId; writeDiagram never writes it as an
                // attribute.
                diagramId = OleTypeParser.parseName((Integer)value);
                --depth;
                break;
            }
            case 1281: {
                style = IntFormatter.format((Integer)value);
                break;
            }
            case 1284: {
                relations = (RgbColor2[])value;
                break;
            }
            case 1285: {
                scaleX = IntFormatter.format((Integer)value);
                break;
            }
            case 1286: {
                scaleY = IntFormatter.format((Integer)value);
                break;
            }
            case 1287: {
                fontSize = IntFormatter.format((Integer)value);
                break;
            }
            case 1288: {
                constrainBounds = RtfValueFormatter.joinIntList((int[])value);
                break;
            }
            case 1340: {
                autoFormat = ValueConverter.convert(value);
                break;
            }
            case 1341: {
                reverse = ValueConverter.convert(value);
                break;
            }
        }
    }

    final void writeDiagram() {
        // For example, a lone setProperty(1280, ...) leaves depth at 0, and the method returns
        // here without writing anything.
        if (depth <= 0) {
            return;
        }
        writer.writeStartElement("o:diagram");
        writer.writeAttribute("v:ext", "edit");

        writer.writeAttribute("dgmstyle", style);
        writer.writeAttribute("dgmscalex", scaleX);
        writer.writeAttribute("dgmscaley", scaleY);
        writer.writeAttribute("dgmfontsize", fontSize);
        writer.writeAttribute("constrainbounds", constrainBounds);
        writer.writeAttribute("autoformat", autoFormat);
        writer.writeAttribute("reverse", reverse);

        // A null or empty array skips the table, so an empty o:relationtable is never written.
        if (relations != null && relations.length > 0) {
            writer.writeStartElement("o:relationtable");
            writer.writeAttribute("v:ext", "edit");

            RgbColor2[] relationArray = relations;
            int count = relationArray.length;

            for (int i = 0; i < count; ++i) {
                RgbColor2 relation = relationArray[i];
                writer.writeStartElement("o:rel");
                writer.writeAttribute("v:ext", "edit");

                // The color components are used as indices, and idMap turns each one into a shape
                // name.
                writer.writeAttribute("idsrc", idMap.getNameForIndex(relation.red));
                writer.writeAttribute("iddest", idMap.getNameForIndex(relation.green));
                writer.writeAttribute("idcntr", idMap.getNameForIndex(relation.blue));
                writer.writeEndElement();
            }

            writer.writeEndElement();
        }

        // Closes o:diagram after the relation table, so the table stays nested inside it.
        writer.writeEndElement();
    }

    final String getDiagramId() {
        return diagramId;
    }
}
