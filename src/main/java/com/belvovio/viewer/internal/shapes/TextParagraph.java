/*
 * Reads a paragraph from a ChartContext record stream and writes it into a Cell2. readParagraph
 * loops over tagged records until tag 0, filling kind, text, the hidden flag and two run lists,
 * and skips unknown tags by their length. writeTo places an image when the first field run loads
 * one and then skips formatting. Otherwise it applies each format run's font to the characters up
 * to the next run's start. findParagraph and findImage locate records by local id.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

/**
 * Paragraph.
 */
class TextParagraph {
    /**
     * Paragraph type.
     */
    int kind;

    /**
     * Paragraph text.
     */
    String text;

    /**
     * Hidden flag.
     */
    boolean hidden;

    /**
     * Paragraph rich text formatting.
     */
    ArrayList formatRuns;

    /**
     * Runs checked for an embedded image.
     */
    ArrayList fieldRuns;

    /**
     * Set only by readParagraph, from owner.currentEntry, and passed on to image loading and frame
     * resolution. A paragraph built directly by the constructor carries null here.
     */
    private DocumentContext context;
    private ChartContext owner;

    /**
     * Initializes a new instance of the TextParagraph class.
     *
     * @param owner The root object.
     */
    TextParagraph(ChartContext owner) {
        this.owner = owner;
        // Kind 3 remains when the record has no tag 1.
        this.kind = 3;
    }

    void writeTo(Cell2 cell) throws Exception {
        boolean hasImage = false;

        if (fieldRuns != null && fieldRuns.size() > 0) {
            ProtoEntry run = (ProtoEntry) fieldRuns.get(0);
            if (run.payload != null) {
                ImageRef image = ImageRef.load(owner, context, run.payload.mode);
                if (image != null) {
                    cell.sheet.cells.getRange().setImage(cell.getRow(), cell.getColumn(), 1, 1, image.data);
                    hasImage = true;
                }
            }
        }

        // Text is written even when an image was placed. If the cell then reports it is done, no
        // formatting is applied.
        cell.write(4, text);

        if (cell.isDone())
            return;

        if (!hasImage && formatRuns != null) {
            // A run covers the characters from its own start to the next run's start, and the last
            // run reaches the end of the text. For example, runs at 0 and 5 over 12 characters
            // cover lengths 5 and 7. Runs whose frame does not resolve are skipped.
            for (int index = 0; index < formatRuns.size(); index++) {
                ProtoEntry run = (ProtoEntry) formatRuns.get(index);

                CellStyle style = owner.resolveFrame(run.payload, context);
                if (style != null) {
                    int endIndex = text.length();
                    if (index + 1 < formatRuns.size())
                        endIndex = ((ProtoEntry) formatRuns.get(index + 1)).number;

                    cell.getRange(run.number, endIndex - run.number).getFont().applyFont(style.getFont(), null);
                }
            }
        }
    }

    /**
     * Returns null when the stream ends before a tag 1 record. Otherwise it returns the property
     * set read at the first tag 1.
     */
    static PropertySet findImage(ChartContext owner, DocumentContext context, int localId) throws Exception {
        RecordReader4 reader = owner.readRecord(localId, 6218, context, true);

        while (true) {
            Point2 chunk = reader.nextRecord();

            switch (chunk.x) {
                case 0:
                    return null;
                case 1:
                    return PropertySet.read(reader);
                default:
                    reader.skip(chunk.y);
                    break;
            }
        }
    }

    static TextParagraph findParagraph(ChartContext owner, DocumentContext context, int localId) throws Exception {
        // Yields null when neither record type 2001 nor 2005 is found. Passing 1 below means the
        // reader is not rewound.
        RecordReader4 reader = owner.readFirstOf(localId, new int[] {2001, 2005 }, context, true);
        if (reader == null)
            return null;
        return readParagraph(owner, reader, 1);
    }

    static TextParagraph readParagraph(ChartContext owner, RecordReader4 reader, int maxHeight) {
        TextParagraph paragraph = new TextParagraph(owner);
        paragraph.context = owner.currentEntry;

        // A negative value rewinds the reader before reading.
        if (maxHeight < 0)
            reader.reset();

        while (true) {
            Point2 chunk = reader.nextRecord();

            switch (chunk.x) {
                case 0:
                    return paragraph;
                case 1:
                    paragraph.kind = reader.readInt();
                    break;
                case 3:
                    paragraph.text = reader.readString();
                    // U+2028 line separators become newlines, so the written cell text breaks
                    // lines where the source did.
                    if (paragraph.text != null)
                        paragraph.text = paragraph.text.replace((char) 8232, '\n');
                    break;
                case 8:
                    paragraph.formatRuns = ProtoEntry.readEntries(reader);
                    break;
                case 11:
                    paragraph.fieldRuns = ProtoEntry.readEntries(reader);
                    break;
                case 10:
                    paragraph.hidden = reader.readBool();
                    break;
                default:
                    reader.skip(chunk.y);
                    break;
            }
        }
    }
}
