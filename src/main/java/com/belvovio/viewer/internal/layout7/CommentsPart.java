/*
 * Writes a document's comments into comments.xml and, depending on the exporter's compatibility
 * settings, into the commentsExtended, commentsIds and commentsExtensible parts. Those parts hold
 * paragraph ids, parent links, durable ids and resolution data. For each comment the caller calls
 * writeComment, writes the body through the exporter's pushed writer, then calls finishComments to
 * close the element and pop the writer. flushAll is called once after all comments. The paraIds
 * map, filled by assignParaId, links each comment's revision to its paragraph id so a later reply
 * can name its parent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.ParaIdMap;
import com.belvovio.viewer.internal.crypto.internal.UniqueIds;

final class CommentsPart
{
    private DocxExporter archive;
    private AttributeWriter commentsXml;
    private AttributeWriter commentsExtendedXml;
    private AttributeWriter commentsIdsXml;
    private AttributeWriter commentsExtensibleXml;
    private ParaIdMap paraIds;

    CommentsPart(final DocxExporter exporter) throws Exception {
        this.paraIds = new ParaIdMap();
        this.archive = exporter;
        // Compatibility mode 0 creates only comments.xml. Otherwise commentsExtended is added,
        // commentsIds from version 16 and commentsExtensible from version 17. A part that is not
        // created leaves its field null, which each writer checks.
        if (exporter.getCompatibilityMode() != 0) {
            (this.commentsExtendedXml = this.archive.createPart("commentsExtended.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.commentsExtended+xml", exporter.getPartNames().getCommentsExtendedPartName())).setRootElement("w15:commentsEx");
            if (this.archive.getCompatVersion() >= 16) {
                (this.commentsIdsXml = this.archive.createPart("commentsIds.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.commentsIds+xml", exporter.getPartNames().getCommentsIdsPartName())).setRootElement("w16cid:commentsIds");
            }
            if (this.archive.getCompatVersion() >= 17) {
                (this.commentsExtensibleXml = this.archive.createPart("commentsExtensible.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.commentsExtensible+xml", exporter.getPartNames().getCommentsExtensiblePartName())).setRootElement("w16cex:commentsExtensible");
            }
        }
        (this.commentsXml = this.archive.createPart("comments.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml", exporter.getPartNames().getCommentsPartName())).setRootElement("w:comments");
    }

    final void writeComment(final Comment2 comment, final int id) {
        // The paragraph id comes first because both side entries use it. writeCommentId runs
        // before writeExtensibleComment because it may store a new durable id that the extensible
        // entry then reads.
        final int paraId = this.assignParaId(comment);
        this.writeExtendedComment(comment, paraId);
        this.writeCommentId(comment, paraId);
        this.writeExtensibleComment(comment);
        this.commentsXml.startElement("w:comment");
        this.commentsXml.writeIntAttribute("w:id", id);
        this.commentsXml.writeStringAttribute("w:author", comment.getAuthor());
        // The date attribute is written only when the status is not the default value.
        if (!FixedDecimal.isEqual(comment.getStatus(), FixedDecimal.DEFAULT)) {
            this.commentsXml.writeTimeAttribute("w:date", comment.getStatus(), 0L);
        }
        this.commentsXml.writeStringAttribute("w:initials", comment.getInitial());
        // The element stays open after this call, and the body goes through the pushed writer
        // until finishComments ends it.
        this.archive.pushWriter(this.commentsXml);
    }

    final void finishComments() {
        this.commentsXml.endElement();
        this.archive.popWriter();
    }

    final void flushAll() {
        this.commentsXml.flush();
        if (this.commentsExtendedXml != null) {
            this.commentsExtendedXml.flush();
        }
        if (this.commentsIdsXml != null) {
            this.commentsIdsXml.flush();
        }
        if (this.commentsExtensibleXml != null) {
            this.commentsExtensibleXml.flush();
        }
    }

    private void writeExtendedComment(final Comment2 comment, final int paraId) {
        if (this.commentsExtendedXml == null) {
            return;
        }
        this.commentsExtendedXml.startElement("w15:commentEx");
        this.commentsExtendedXml.writeStringAttribute("w15:paraId", RtfValueFormatter.intToString(paraId));
        // A parent link appears only when the parent's revision was already recorded, so a parent
        // must be written before its replies.
        if (comment.getIndex() != -1) {
            if (this.paraIds.containsKey(comment.getIndex())) {
                this.commentsExtendedXml.writeStringAttribute("w15:paraIdParent", RtfValueFormatter.intToString(this.paraIds.get(comment.getIndex())));
            }
        }
        this.commentsExtendedXml.writeBooleanAttribute("w15:done", comment.isResolved());
        this.commentsExtendedXml.endElement();
    }

    private int assignParaId(final Comment2 comment) {
        int paraId;
        // A nonzero existing paragraph id is kept, while zero means none and a new id is allocated
        // from the exporter.
        if ((paraId = comment.getProperties().getParaId()) == 0) {
            paraId = this.archive.allocateId(comment.getProperties().getComment().getTypeCode());
        }
        this.archive.getParagraphIds().put(comment.getProperties(), paraId);
        this.paraIds.put(comment.getRevision(), paraId);
        return paraId;
    }

    private void writeCommentId(final Comment2 comment, final int paraId) {
        if (this.commentsIdsXml == null) {
            return;
        }
        this.commentsIdsXml.startElement("w16cid:commentId");
        this.commentsIdsXml.writeStringAttribute("w16cid:paraId", RtfValueFormatter.intToString(paraId));
        if (comment.getLevel() == 0) {
            comment.setLevel(this.newDurableId());
        }
        this.commentsIdsXml.writeStringAttribute("w16cid:durableId", RtfValueFormatter.intToString(comment.getLevel()));
        this.commentsIdsXml.endElement();
    }

    // Draws positive ids until one is found that the document does not use yet.
    private int newDurableId() {
        int id;
        do {
            id = UniqueIds.nextId().hashCode();
        } while (0 == (id &= Integer.MAX_VALUE) || this.archive.getSettings().durableIds.contains(id));
        this.archive.getSettings().durableIds.add(id);
        return id;
    }

    private void writeExtensibleComment(final Comment2 comment) {
        // An entry is written only when a source date is set or the comment is flagged done.
        if (this.commentsExtensibleXml == null || (FixedDecimal.isEqual(comment.getSourceStatus(), FixedDecimal.DEFAULT) && !comment.isDone())) {
            return;
        }
        this.commentsExtensibleXml.startElement("w16cex:commentExtensible");
        comment.getLevel();
        this.commentsExtensibleXml.writeStringAttribute("w16cex:durableId", RtfValueFormatter.intToString(comment.getLevel()));
        if (!FixedDecimal.isEqual(comment.getSourceStatus(), FixedDecimal.DEFAULT)) {
            this.commentsExtensibleXml.writeTime("w16cex:dateUtc", comment.getSourceStatus());
        }
        if (comment.isDone()) {
            this.commentsExtensibleXml.writeBooleanAttribute("w16cex:intelligentPlaceholder", comment.isDone());
        }
        this.commentsExtensibleXml.endElement();
    }
}
