/*
 * Reads threaded comments from XML into replies of existing cells. readThreadedComments walks the
 * root's children and passes each threadedComment element to readComment. readComment turns the
 * ref attribute into a row and column, finds the cell, creates the next reply, and fills it from
 * the attributes and, through readText, from the text child. A comment whose ref is missing or
 * whose cell is not found is skipped and creates no reply.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.KeywordIndex;
import com.belvovio.viewer.internal.lang.StringUtils;
import com.belvovio.viewer.internal.util.DateFormatter;

/**
 * Represents the format thread comments reader.
 */
class ThreadedCommentReader {

    private Worksheet2 workbook;

    /**
     * Holds the last cell looked up, so consecutive comments on the same ref skip the lookup; a
     * null result is never reused.
     */
    private Comment2 cachedCell;

    /**
     * Positions 0 to 3 of this index match the switch cases in readComment.
     */
    private static final KeywordIndex ATTRIBUTE_KEYS = new KeywordIndex("dT", "personId", "id", "parentId");

    /**
     * Initializes a new instance of the {@link ThreadedCommentReader} class.
     *
     * @param workbook the Workbook data
     */
    ThreadedCommentReader(Worksheet2 workbook) {
        this.workbook = workbook;
    }

    /**
     * Reads threaded comments from the XML reader
     *
     * @param xmlReader the XML reader
     */
    void readThreadedComments(XmlReader xmlReader)
            throws Exception {
        startElement(xmlReader);
        // An empty root element is skipped, and no comments are read from it.
        if (xmlReader.isEmptyElement()) {
            xmlReader.skipElement();
            return;
        }

        xmlReader.moveToContent();
        while (NodeUtils.readBoolean(xmlReader)) {
            if ("threadedComment".equals(xmlReader.getName())) {
                readComment(xmlReader);
            } else {
                xmlReader.skipElement();
            }
        }
    }

    private void readComment(XmlReader xmlReader)
            throws Exception {
        String referenceName = xmlReader.getAttributeValue("ref", null);
        if (StringUtils.isNullOrEmpty(referenceName)) {
            xmlReader.skipElement();
            return;
        }

        Comment2 cell = null;
        int[] rows = new int[1], columns = new int[1];
        // The row and column come back through the one-element arrays.
        CellNames.parseReference(referenceName, rows, columns);
        int row = rows[0];
        int column = columns[0];

        if (cachedCell != null && cachedCell.getRow() == row && cachedCell.getColumn() == column) {
            cell = cachedCell;
        } else {
            cell = workbook.getDataValidations().getCell(row, column);
            cachedCell = cell;
        }

        if (cell == null) {
            xmlReader.skipElement();
            return;
        }

        // The reply is created before any attribute is read, so a comment with no attributes or no
        // text still adds a reply.
        int id = cell.getReplies().nextIndex();
        ThreadedComment comment = cell.getReplies().createReply(id);

        if (xmlReader.hasAttributes()) {
            while (xmlReader.nextAttribute()) {
                String attributeName = xmlReader.getName();

                switch (ATTRIBUTE_KEYS.indexOf(attributeName)) {
                    case 0:
                        String date = xmlReader.getValue();
                        // A value containing 'T' is parsed only when it also contains ':', so a
                        // 'T' with no ':' leaves dateTime unset. A value without 'T' is always
                        // parsed.
                        if (date.indexOf('T') != -1) {
                            if (date.indexOf(':') != -1) {
                                comment.dateTime = DateFormatter.parseDate(xmlReader.getValue());
                            }
                        } else {
                            comment.dateTime = DateFormatter.parseDate(xmlReader.getValue());
                        }
                        break;

                    case 1:
                        // personId is stored in authorName, and id is stored in authorId.
                        comment.authorName = xmlReader.readString();
                        break;

                    case 2:
                        comment.authorId = xmlReader.readString();
                        break;

                    case 3:
                        comment.parentId = xmlReader.readString();
                        break;
                }
            }
            // Ends the attribute walk before the element is checked for emptiness and its content
            // is read.
            xmlReader.endAttributes();
        }

        // An empty element has no text child, so the reply's text stays unset.
        if (xmlReader.isEmptyElement()) {
            xmlReader.skipElement();
            return;
        }

        xmlReader.moveToContent();
        while (NodeUtils.readBoolean(xmlReader)) {
            if ("text".equals(xmlReader.getName())) {
                readText(xmlReader, comment);
            } else {
                xmlReader.skipElement();
            }
        }
    }

    private void readText(XmlReader xmlReader, ThreadedComment comment)
            throws Exception {
        boolean spacePreserved = "preserve".equals(xmlReader.getAttributeValue("space", null));
        if (xmlReader.isEmptyElement()) {
            xmlReader.skipElement();
            return;
        }

        // Whitespace mode is switched to 1 while the preserved text is read, then back to 0
        if (spacePreserved) {
            xmlReader.setWhitespaceMode(1);
        }

        comment.text = xmlReader.readContent();

        if (spacePreserved) {
            xmlReader.setWhitespaceMode(0);
        }
    }

    private void startElement(XmlReader xmlReader)
            throws Exception {
        xmlReader.readStartElement();
    }
}
