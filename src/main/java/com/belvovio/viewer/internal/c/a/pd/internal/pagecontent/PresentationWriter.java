/*
 * Writes the presentation-level XML through the inherited writer. writeSlides opens the document
 * and a slides root carrying the slide size. writeMaster and writeSlide each add one empty child
 * holding an id and a relationship id. writeEmbeddedFonts adds font entries backed by newly
 * created package parts, and writeSlidesEnd closes the root and the document. The other writes
 * must fall between writeSlides and writeSlidesEnd, because the root element is left open until
 * then. getXsltPath names a classpath stylesheet resource.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;

class PresentationWriter extends BaseSlideWriter {
    /**
     * Leaves the slides element open for the master, slide and font entries that follow. Width and
     * height are passed through List2.toEmuString and written as the cx and cy attributes.
     */
    public void writeSlides(float width, float height) {
        writer.writeStartDocument();
        writer.writeStartElement("slides");

        writer.writeAttributeString("cx", List2.toEmuString(width));
        writer.writeAttributeString("cy", List2.toEmuString(height));
    }

    public void writeSlidesEnd() {
        writer.writeEndElement();
        writer.writeEndDocument();
    }

    public void writeMaster(long id, String rId) {
        writer.writeStartElement("master");
        // Formats the id with the invariant culture, so the digits do not depend on the default
        // locale; writeSlide does the same.
        writer.writeAttributeString("id", Int64Formatter.format(id, CultureInfo2.getInvariantCulture()));
        writer.writeAttributeString("rId", rId);
        writer.writeEndElement();
    }

    private static final String xslt = "/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/Presentation.xslt";

    @Override
    public String getXsltPath() {
        return xslt;
    }

    public void writeSlide(long id, String part) {
        writer.writeStartElement("sld");
        writer.writeAttributeString("id", Int64Formatter.format(id, CultureInfo2.getInvariantCulture()));
        writer.writeAttributeString("rId", part);
        writer.writeEndElement();
    }

    // Presentation
    public void writeEmbeddedFonts(FontCache fontCache, RelationshipContainer relationshipContainer, PackagePart presPart) {
        boolean isStream = false;
        for (final Stream fontStream : fontCache.getStreams()) {
            if (fontStream != null) {
                isStream = true;
                break;
            }
        }

        if (!isStream) {
            return;
        }

        writer.writeStartElement("embeddedFonts");

        for(int i = 0; i < fontCache.getStreams().size(); i++) {
            final Stream fontStream = fontCache.getStreams().get(i);
            if (fontStream != null) {
                writer.writeStartElement("font");

                writer.writeAttributeString("fName",
                        fontCache.getFontNames().get(i));

                // createPart hands the new part back through this one-element array and returns
                // the relationship id.
                final PackagePart[] outPart = new PackagePart[]{null};
                final String id = relationshipContainer.createPart
                        (presPart, outPart);

                final PackagePart part = outPart[0];
                part.setStream(fontStream);

                writer.writeAttributeString("rId", id);

                writer.writeEndElement();
            }
        }

        writer.writeEndElement(); // embeddedFonts
    }
}
