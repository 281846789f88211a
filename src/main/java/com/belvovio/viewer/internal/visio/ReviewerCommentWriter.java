/*
 * Serializes one comment item as an XML Row element: writeRow opens it, sets IX, writes the X, Y,
 * ReviewerID, MarkerIndex, Comment and LangID cells in that order through the shared XmlWriter,
 * then closes it. The per-cell methods write into whatever element is open, so they belong between
 * the start and end calls.
 */
package com.belvovio.viewer.internal.visio;

class ReviewerCommentWriter {
    private XmlWriter writer;
    private ElementWriter helper;
    private Annotation2 item;

    ReviewerCommentWriter(Annotation2 _item, XmlWriter _w) {
        item = _item;
        writer = _w;
        helper = new ElementWriter(writer);
    }

    void writeRow() throws Exception {
        writer.writeStartElement("Row");
        writer.writeAttribute("IX", item.getIX());
        writeX();
        writeY();
        writeReviewerId();
        writeMarkerIndex();
        writeComment();
        writeLangId();
        writer.writeEndElement();
    }

    void writeX() throws Exception {
        writer.writeCell("X", item.getX());
    }

    void writeY() throws Exception {
        writer.writeCell("Y", item.getY());
    }

    void writeReviewerId() throws Exception {
        writer.writeCell("ReviewerID", item.getReviewerId());
    }

    void writeMarkerIndex() throws Exception {
        writer.writeCell("MarkerIndex", item.getMarkerIndex());
    }

    void writeComment() throws Exception {
        writer.writeCell("Comment", item.getComment());
    }

    void writeLangId() throws Exception {
        writer.writeCell("LangID", item.getLangID());
    }
}
