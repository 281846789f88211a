/*
 * Reads a WordML table element into the writer's node tree. readTable pushes a FieldBegin node,
 * dispatches each child of the tbl element through readElement, and closeParagraph then pops that
 * node. A nested table or a paragraph at table level closes the current FieldBegin, is read on its
 * own, and is followed by a fresh FieldBegin for the rows after it, so one table element can yield
 * several FieldBegin nodes. Unknown elements are reported, and their children are read as table
 * content.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class WordmlTableReader
{

    /**
     * The order gives the switch indices: 0–5 are handled in readElement and 6–8 in readOther.
     */
    private static final NameIndex structureTags = new NameIndex("tblPr",
            "tblGrid",
            "tr",
            "annotation",
            "permStart",
            "permEnd",
            "tbl",
            "p",
            "sectPr");

    static void readTable(NodeWriter2 writer) throws Exception
    {
        addParagraph(writer);
        CellStyle cellStyle = new CellStyle();
        readRows(writer, cellStyle);
        closeParagraph(writer);
    }

    private static void addParagraph(NodeWriter2 writer)
    {
        writer.pushNode(new FieldBegin(writer.getResources()));
    }

    private static void readRows(NodeWriter2 writer, CellStyle cellStyle) throws Exception
    {
        // One CellStyle is shared by the tblPr reader and the row reader for the whole table.
        while (writer.getStyles().moveToNextChild("tbl"))
        {
            readElement(writer, cellStyle);
        }
    }

    private static void readElement(NodeWriter2 writer, CellStyle cellStyle) throws Exception
    {
        OoxmlAttributeReader reader = writer.getStyles();
        reader.beginElement();
        // When isReady2 holds, a warning is reported; a child with the same local name is read
        // recursively, otherwise the FieldBegin is closed, an empty Paragraph2 is appended and a
        // new FieldBegin is opened.
        if (writer.isReady2())
        {
            writer.reportEvent(1, 13, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");

            boolean itemClear = !reader.moveToNextChild(reader.getLocalName());

            if (!itemClear)
            {
                readElement(writer, cellStyle);
                return;
            }

            closeParagraph(writer);
            writer.getCurrentNode().appendNode(new Paragraph2(writer.getResources()));
            addParagraph(writer);
        }
        else switch (structureTags.indexOf(reader.getLocalName()))
        {
            case 0:
                TablePropertiesReader.readTableProperties(cellStyle, writer);
                break;
            case 1:
                if (!writer.getEnvironment().isTextOnly())
                {
                    // The cast needs the current node to be the FieldBegin pushed for this table.
                    TableGridHelper.readGrid(reader, ((FieldBegin)writer.getCurrentNode()).getGrid(), null);
                }
                else reader.finishElement();
                break;
            case 2:
                RtfBodyReader.readBody(writer, cellStyle);
                break;
            case 3:
                WordAnnotationParser.parseContent(writer);
                break;
            case 4:
                NodeHelper.readPermStart(writer);
                break;
            case 5:
                NodeHelper.readPermEnd(writer);
                break;
            default:
                readOther(writer, cellStyle);
                break;
        }
    }

    /**
     * A FieldBegin that received no row is removed from the tree; otherwise run properties are
     * applied unless the writer is in text-only mode.
     */
    private static void closeParagraph(NodeWriter2 writer) throws Exception
    {
        FieldBegin fieldBegin = (FieldBegin)writer.getCurrentNode();
        writer.popNode(5);

        if (fieldBegin.getFirstRow() == null)
        {
            fieldBegin.remove();
        }
        else if (!writer.getEnvironment().isTextOnly())
        {
            writer.applyRunProperties(fieldBegin);
        }
    }

    private static void readOther(NodeWriter2 writer, CellStyle cellStyle) throws Exception
    {
        OoxmlAttributeReader reader = writer.getStyles();
        switch (structureTags.indexOf(reader.getLocalName()))
        {
            case 6:
                // closeParagraph casts the current node, so the outer FieldBegin is closed before
                // the nested content is read; the new one keeps later rows separate.
                closeParagraph(writer);
                readTable(writer);
                writer.pushNode(new FieldBegin(writer.getResources()));
                break;
            case 7:
                closeParagraph(writer);
                ServiceLocator.getTextCodec().readParagraph(writer);
                writer.pushNode(new FieldBegin(writer.getResources()));
                break;
            case 8:
                // sectPr is skipped without being read.
                reader.finishElement();
                break;
            default:
                writer.reportEvent(16777216, 13,
                        StringUtil.format("Unexpected element '{0}:{1}' at table level while reading WordML file.",
                                reader.getPrefix(),
                                reader.getLocalName()));
                String name = reader.getLocalName();
                // Children of the unknown element are read as if they were table children.
                while (reader.moveToNextChild(name))
                {
                    readElement(writer, cellStyle);
                }
                break;
        }
    }

}
