/*
 * Serializes the document's review comments as a Comments XML part through the given XmlWriter.
 * writeComments drives the whole output: it opens the document and the root element, writes the
 * ShowCommentTags value, then the author list taken from the reviewer info, then one CommentEntry
 * per annotation found on each page's sheet, and finally closes and flushes the writer.
 */
package com.belvovio.viewer.internal.visio;

class CommentsWriter {
    private VisioDocument comments;
    private XmlWriter xmlWriter;

    CommentsWriter(VisioDocument comments, XmlWriter xmlWriter) {
        this.comments = comments;
        this.xmlWriter = xmlWriter;
    }

    /**
     * Writes the complete part in one pass: the author list always comes before the comment list,
     * and the root is closed before the document is ended and flushed.
     */
    void writeComments() throws Exception {
        this.xmlWriter.writeStartDocument(true);
        this.xmlWriter.writeStartElement("Comments");
        this.xmlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/office/visio/2012/main");
        this.xmlWriter.writeValue("ShowCommentTags", 2);
        this.writeAuthorList();
        this.writeCommentList();
        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndDocument();
        this.xmlWriter.flush();
    }

    private void writeAuthorList() throws Exception {
        this.xmlWriter.writeStartElement("AuthorList");
        for (Reviewer reviewer : (Iterable<Reviewer>) this.comments.getReviewerInfo().getReviewers()) {
            this.xmlWriter.writeStartElement("AuthorEntry");
            this.xmlWriter.writeAttribute("Name", reviewer.getName().getValue());
            this.xmlWriter.writeAttribute("ID", reviewer.getPosition1().getValue());
            this.xmlWriter.writeEndElement();
        }

        this.xmlWriter.writeEndElement();
    }

    private void writeCommentList() throws Exception {
        // Numbering starts at 1 and runs across all pages, so two comments on the first page and
        // one on the second get CommentID 1, 2 and 3.
        int commentId = 1;
        this.xmlWriter.writeStartElement("CommentList");
        for (Page2 page : (Iterable<Page2>) this.comments.getPages()) {
            for (Annotation2 comment : (Iterable<Annotation2>) page.getSheet().getTextBlock()) {
                this.xmlWriter.writeStartElement("CommentEntry");
                // AuthorID comes from the annotation's position value, just as each AuthorEntry ID
                // comes from the reviewer's.
                this.xmlWriter.writeAttribute("AuthorID", comment.getPosition1().getValue());
                this.xmlWriter.writeAttribute("PageID", page.getID());
                // A negative shape id leaves the ShapeID attribute out.
                if (comment.getShapeId() >= 0) {
                    this.xmlWriter.writeAttribute("ShapeID", comment.getShapeId());
                }

                this.xmlWriter.writeAttribute("Date", comment.getDate().formatValue());
                this.xmlWriter.writeAttribute("EditDate", comment.getEditDate().formatValue());
                this.xmlWriter.writeAttribute("CommentID", commentId++);
                this.xmlWriter.writeText(comment.getText().getValue());
                this.xmlWriter.writeEndElement();
            }
        }

        this.xmlWriter.writeEndElement();
    }
}
