/*
 * Reads and writes a notes master XML part through the reader and writer inherited from
 * GroupLayer. readNotesMaster scans the reader for a notesMaster element, applies its color map,
 * slide data and notes style to the given slide, copies its header/footer and extension list, and
 * finally marks the layer dirty. writeNotesMaster works inside beginWrite/endWrite: it registers
 * relationships for the presentation, fills a new NotesMaster with slide data, color map, notes
 * style and header/footer data, and writes it under the tag "notesMaster".
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.NotesMaster;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;

class NotesMasterSerializer extends GroupLayer {
    /**
     * Takes a render context, which matches readNotesMaster's use of getRenderContext.
     */
    public NotesMasterSerializer(RelationshipOwnerPart parentPart, SlideRenderContext context) {
        super(parentPart, context);
    }

    /**
     * Takes an export context and a layout slide, which match writeNotesMaster's use of
     * getExportContext.
     */
    public NotesMasterSerializer(RelationshipOwnerPart ownerPart, SlideExportContext context, SlideNode layoutSlide) {
        super(ownerPart, context, layoutSlide);
    }

    final void readNotesMaster(MailMessageConverter notesMaster) {
        beginRead();
        while (getXmlReader().read()) {
            // Only nodes of type 1 named notesMaster are handled; every other node is skipped, and
            // each matching node is processed in turn.
            if ((getXmlReader().getNodeType() == 1) && "notesMaster".equals(getXmlReader().getLocalName())) {
                NotesMaster notesMasterElement = new NotesMaster(getXmlReader());
                ColorMappingSerializer.readColorMapping(notesMaster.getMasterSlide(), notesMasterElement.getColorMap());
                writeNotesMaster(notesMaster.getMasterSlide());
                SlideSerializer.writeSlide(notesMaster, notesMasterElement.getCommonSlideData(), getTextLayer());
                TextListStyle style = notesMasterElement.getNotesStyle();
                TextListStyleWriter.applyTextStyle(notesMaster.getTextStyle(), style, getRenderContext());
                readNotesMasterContent(notesMaster, notesMasterElement);
            }
        }

        // Runs after the loop ends, even when no notesMaster element was found.
        markDirty();
    }

    private void readNotesMasterContent(MailMessageConverter masterSlide, NotesMaster notesMaster) {
        // The cast throws ClassCastException if the slide is not a MasterNotesSlide. The element's
        // header/footer and extension list are stored in the slide's background holder.
        StyleHolder5 holder = ((MasterNotesSlide) masterSlide).getBackgroundInternal();
        holder.setFillFormat(notesMaster.getHeaderFooter());
        holder.setEffectFormat(notesMaster.getExtensionList());
    }

    final void writeNotesMaster(MailMessageConverter presentation) {
        beginWrite();
        final NotesMaster notesMaster = new NotesMaster();
        // Relationships are registered in the image map, keyed by the presentation, before any
        // slide content is written.
        getExportContext().getImageMap().addItem(presentation, createRelationships());
        SlideSerializer.writeSlide(presentation, notesMaster.getCommonSlideData(), getShapeLayer());
        ColorMappingSerializer.writeColorMapping(presentation.getMasterSlide(), notesMaster.getColorMap());
        // The notes style child is created on the NotesMaster only when the style writer invokes
        // this delegate.
        TextListStyleWriter.applyTextStyleDelegates(presentation.getTextStyle(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(notesMaster) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.NotesMasterElementData.AddNotesStyle()";
            }

            public TextListStyle supplyNotesStyle() {
                return notesMaster.addNotesStyle();
            }

            @Override
            public Object invoke() {
                return supplyNotesStyle();
            }
        }, getExportContext());
        writeNotesMasterContent(presentation, notesMaster);
        // Serializes with a null first argument under the local name "notesMaster", and must stay
        // between beginWrite and endWrite.
        notesMaster.write(null, getXmlWriter(), "notesMaster");
        endWrite();
    }

    /**
     * Mirrors readNotesMasterContent, copying the holder's fill and effect formats back into the
     * header/footer and extension list.
     */
    private void writeNotesMasterContent(MailMessageConverter masterSlide, NotesMaster notesMaster) {
        StyleHolder5 holder = ((MasterNotesSlide) masterSlide).getBackgroundInternal();
        notesMaster.setHeaderFooter(holder.getFillFormat());
        notesMaster.setExtensionList(holder.getEffectFormat());
    }
}
