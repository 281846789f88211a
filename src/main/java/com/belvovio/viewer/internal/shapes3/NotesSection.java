/*
 * Reads and writes a notes part through the XML reader and writer of its `GroupLayer` base.
 * `readNotes` scans for "notes" elements. For each one it reads the colour map override,
 * initializes the document helper, passes the common slide data to `SlideSerializer.writeSlide`
 * with the text layer, and copies the master-shape and animation flags and the extension list into
 * the context. `writeNotes` works the other way: it builds a fresh element from the context and
 * writes it under the name "notes". Both directions cast the context to `SlideContext2` to reach
 * its styles.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.shapes3.core.schema.NotesElement;

class NotesSection extends GroupLayer {
    final void readNotes(final NotesContext context) {
        // `beginRead` must come before the reader loop, and `markDirty` runs once after the whole
        // stream has been read.
        beginRead();

        while (getXmlReader().readNext()) {
            // node type 1 is an element
            if (getXmlReader().getNodeType() == 1) {
                // Every "notes" element is processed, so if there are several, the flags in the
                // context end up from the last one.
                if ("notes".equals(getXmlReader().getLocalName())) {
                    final NotesElement notes = new NotesElement(getXmlReader());
                    ColorMappingSerializer.read(context.getManager(), notes.getColorMapOverride());
                    DocumentHelper.initialize(context.getManager(), getRenderContext());
                    SlideSerializer.writeSlide(context, notes.getCommonSlideData(), getTextLayer());
                    this.onNotesStart();
                    // The show-master-shapes flag is kept as the context's wrapped flag, which
                    // `writeNotes` writes back.
                    context.setWrapped(notes.isShowMasterSp());
                    this.readNotesState(context, notes);
                }
            }
        }
        markDirty();
    }

    private void onNotesStart() {
    }

    private void readNotesState(NotesContext context, final NotesElement notes) {
        // The context must be a `SlideContext2`; any other `NotesContext` throws
        // `ClassCastException` here.
        final StyledVisibleItem props = ((SlideContext2) context).getStyles();
        props.setStyle(notes.getExtList());
        props.setVisible(notes.isShowMasterPhAnim());
    }

    final void writeNotes(NotesContext context) {
        beginWrite();
        final NotesElement notes = new NotesElement();
        // Relationships are created and registered for this context before the slide data is
        // written.
        getExportContext().getImageMap().addItem(context, createRelationships());
        SlideSerializer.writeSlide(context, notes.getCommonSlideData(), getShapeLayer());
        ColorMappingSerializer.write(((ContextBase) context.getManager()).getStore(), notes.createColorMapOverride());
        notes.setShowMasterSp(context.isWrapped());
        this.writeNotesState(context, notes);
        // The element is serialized with a null first argument under the name "notes", before
        // `endWrite` closes the part.
        notes.writeTo(null, getXmlWriter(), "notes");
        endWrite();
    }

    /**
     * Mirrors `readNotesState`: the extension list and the master-animation flag go back from the
     * context's styles to the element.
     */
    private void writeNotesState(NotesContext context, final NotesElement notes) {
        final StyledVisibleItem props = ((SlideContext2) context).getStyles();
        notes.setExtList(props.getStyle());
        notes.setShowMasterPhAnim(props.isVisible());
    }


    public NotesSection(final RelationshipOwnerPart part, final SlideExportContext context,
                        final PenDocumentRef document) {
        super(part, context, document);
    }

    public NotesSection(final RelationshipOwnerPart part, final SlideRenderContext context) {
        super(part, context);
    }
}
