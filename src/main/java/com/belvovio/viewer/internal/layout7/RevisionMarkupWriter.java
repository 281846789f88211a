/*
 * Writes revision annotations in the aml namespace, along with border and shading elements,
 * through the attribute-writing base class. Every revision method starts with writeRevisionHeader,
 * which opens an aml:annotation element and writes its attributes. writeFormattingChange,
 * writeRevision and writeRunRevision also open aml:content and leave both elements open. A caller
 * must later close them with writeContentAndAnnotation. The numbering and annotation-only methods
 * close the annotation themselves.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

/**
 * Writes revision annotations and border and shading elements in WordprocessingML.
 */
final class RevisionMarkupWriter extends XmlAttributeWriter {

    /**
     * This may be null, in which case table cell edit warnings are not reported.
     */
    private ShapeVisitor revisionLog;

    RevisionMarkupWriter(Document3 document, boolean indent, ShapeVisitor visitor) throws Exception {
        super(document, new Utf8Decoder(false), indent, true);
        revisionLog = visitor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void writeBorder(String elemName, BorderInfo border) {
        // Attributes are passed as name/value pairs; the shadow and frame flags are written as
        // on/off values.
        writeElement(elemName,
                "w:val", BorderTypeNames.toName(border.getType()),
                "w:sz", border.getSize(),
                "wx:bdrwidth", ArchiveUtil.convertWidth(border.getWidth()),
                "w:space", border.getSpace(),
                "w:color", border.getColor(),
                "w:shadow", toOnOff(border.isShadow()),
                "w:frame", toOnOff(border.isFrame()));
    }


    /** {@inheritDoc} */
    @Override
    final void writeShading(LayoutStyle style) {
        // A null or "none" style writes no element at all.
        if (style == null || style.isNone()) {
            return;
        }
        writeElement("w:shd",
                "w:val", ColorParser3.formatColor(style.getPattern(), false),
                "w:color", style.getColor(),
                "w:fill", style.getFill());
    }

    /** {@inheritDoc} */
    @Override
    final void writeFormattingChange(Revision revision, String prefix, int revisionId) {
        this.writeRevisionHeader(revisionId, revision.getStyleName(), revision.getKind(), "Word.Formatting");
        // Left open for the revision's content; writeContentAndAnnotation closes it.
        startElement("aml:content");
    }

    /** {@inheritDoc} */
    @Override
    final void writeRevision(CloneableEntry revision, int revisionId) {
        // Index 0 marks an insertion; any other index is written as a deletion.
        String revisionType = revision.getIndex() == 0 ? "Word.Insertion" : "Word.Deletion";
        this.writeRevisionHeader(revisionId, revision.getStyleName(), revision.getKind(), revisionType);
        startElement("aml:content");
    }

    /** {@inheritDoc} */
    @Override
    final void writeRunRevision(IndexedClone revision, int revisionId) {
        // Node index 1 marks an insertion; any other value is written as a deletion.
        String revisionType = revision.getNodeIndex() == 1 ? "Word.Insertion" : "Word.Deletion";
        this.writeRevisionHeader(revisionId, revision.getStyleName(), revision.getKind(), revisionType);
        startElement("aml:content");
    }

    /** {@inheritDoc} */
    @Override
    final void writeContentAndAnnotation() {
        // Closes in reverse order of opening, so this must follow exactly one content-opening
        // revision method.
        endElement("aml:content");
        endElement("aml:annotation");
    }

    /** {@inheritDoc} */
    @Override
    final void writeNumberingChange(FormatState change, int revisionId) {
        // A set flag is written as an insertion; otherwise the change is recorded as a numbering
        // change.
        String revisionType = change.isFlagA() ? "Word.Insertion" : "Word.Numbering";
        this.writeRevisionHeader(revisionId, change.getStyleName(), change.getKind(), revisionType);
        if (change.hasChangedLevels()) {
            // The original value is written only when levels changed, and the annotation closes
            // without any aml:content.
            writeElementText("w:original", RtfValueFormatter.formatTabStops(change));
        }
        endElement("aml:annotation");
    }

    @Override
    final void writeAnnotationRevision(CloneableEntry revision, int revisionId) {
        String revisionType = revision.getIndex() == 0 ? "Word.Insertion" : "Word.Deletion";
        this.writeRevisionHeader(revisionId, revision.getStyleName(), revision.getKind(), revisionType);

        endElement("aml:annotation");
    }

    @Override
    final void writeRunAnnotationRevision(IndexedClone revision, int revisionId) {
        // Node index 2 writes nothing; index 1 is an insertion and other values are deletions.
        if (revision.getNodeIndex() == 2) {
            return;
        }
        String revisionType = revision.getNodeIndex() == 1 ? "Word.Insertion" : "Word.Deletion";
        this.writeRevisionHeader(revisionId, revision.getStyleName(), revision.getKind(), revisionType);

        endElement("aml:annotation");
    }

    /** {@inheritDoc} */
    @Override
    final void warnTableCellEdit(CloneableEntry revision, int revisionId) {
        // Only a warning is raised; no markup is written for table cell edits.
        if (revisionLog != null) {
            NodeHelper.reportWarning(revisionLog, 65536, 13, "Table cell edit revisions are lost.");
        }
    }

    /** Opens an {@code aml:annotation} element and writes its id, author, date and type. */
    private void writeRevisionHeader(int id, String author, FixedDecimal dateTimeValue, String type) {
        startElement("aml:annotation");
        // Attributes are written right after startElement, before any child is added.
        writeIntAttribute("aml:id", id);
        writeAttribute("aml:author", author);
        // The creation date is omitted when the value equals UNSET.
        if (!FixedDecimal.isEqual(dateTimeValue, FixedDecimal.UNSET)) {
            writeAttribute("aml:createdate", IntFormatter.format(dateTimeValue));
        }
        writeAttribute("w:type", type);
    }

}
