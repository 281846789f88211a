/*
 * Writes a CID-keyed font dictionary as an indirect object and then writes its font descriptor
 * object. The font name, type and widths come from the wrapped PdfSimpleFont. The descriptor is
 * built once in the constructor from the same font and context. It is referenced by
 * /FontDescriptor inside the dictionary before it is itself written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class CidFont extends PdfObject {

    private final PdfSimpleFont fontData;
    private final FontDescriptorWriter fontDescriptor;

    CidFont(PdfContext context, PdfSimpleFont font) {
        super(context);
        this.fontData = font;
        this.fontDescriptor = new FontDescriptorWriter(context, font);
    }

    @Override
    public void write(PdfWriter2 writer) {
        writer.writeRaw(getReferenceInfo());
        writer.beginObject(this);
        {
            writer.beginDictionary();
            {
                writer.writeNameEntry("/Type", "/Font");
                writer.writeNameEntry("/Subtype", getSubtypeName());
                writer.writeNameEntry("/BaseFont",
                        StringHelper.format("/{0}", new Object[]{fontData.getName()}));
                // An Identity map uses each CID directly as the glyph index.
                writer.writeNameEntry("/CIDToGIDMap", "/Identity");
                writer.writeNameEntry("/FontDescriptor", fontDescriptor.toReference());
                // /DW sets the width of any CID that /W does not list, and getWidths receives the
                // same 1000.
                writer.writeIntEntry("/DW", 1000);
                writer.writeNameEntry("/W", fontData.getWidths(1000));
                // The Adobe-Identity-0 system info declares no predefined character collection,
                // which fits the identity CID mapping above.
                writer.writeRaw("/CIDSystemInfo ");
                writer.beginDictionary();
                writer.writeStringEntry("/Ordering", "Identity", true);
                writer.writeStringEntry("/Registry", "Adobe", true);
                writer.writeIntEntry("/Supplement", 0);
                writer.endDictionary();
            }
            writer.endDictionary();
        }
        writer.endObject();
        // The descriptor is written only after endObject, so the two indirect objects follow one
        // another instead of nesting.
        fontDescriptor.write(writer);
    }

    /**
     * Font types 0 and 1 both map to /CIDFontType0. Any value other than 0, 1 or 2 throws, which
     * makes write() fail for that font.
     */
    private String getSubtypeName() {
        switch (fontData.getFontType()) {
            case 0:
            case 1:
                return "/CIDFontType0";
            case 2:
                return "/CIDFontType2";
            default:
                throw new InvalidOperationException("Unexpected font type.");
        }
    }
}
