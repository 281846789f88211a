/*
 * Writes a Type 0 composite font dictionary for an OpenTypeFont and then its FontDescriptor, which
 * in turn writes its streams. CIDs map to glyph ids by identity, widths default to 1000 with a /W
 * array from the font, and the CID system is Adobe-Identity-0.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.core.engine.toolkit.system.InvalidOperationException;
import com.belvovio.viewer.internal.core.engine.toolkit.pdf.arrays.StringExtensions;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;

public class Type0Font extends PdfObject {
    private final OpenTypeFont font;
    private final FontDescriptor descriptor;

    public Type0Font(PdfContext context, OpenTypeFont font) {
        super(context);
        this.font = font;
        descriptor = new FontDescriptor(context, font);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.write(getHeader());
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", subtypeName());
        writer.writeEntry("/BaseFont", StringExtensions.format("/{0}", new Object[]{font.getBaseFontName()}));
        writer.writeEntry("/CIDToGIDMap", "/Identity");
        writer.writeEntry("/FontDescriptor", descriptor.getReference());
        // The same default is passed to getWidths so the /W array is built against the width
        // already given by /DW.
        int defaultWidth = 1000;
        writer.writeValue("/DW", defaultWidth);
        writer.writeEntry("/W", font.getWidths(defaultWidth));

        // Written as a raw key followed by a nested dictionary, since writeEntry takes only a
        // single value.
        writer.write("/CIDSystemInfo ");
        writer.beginDictionary();
        writer.writeString("/Ordering", "Identity", true);
        writer.writeString("/Registry", "Adobe", true);
        writer.writeValue("/Supplement", 0);
        writer.endDictionary();
        writer.endDictionary();
        writer.endObject();

        // The descriptor is written after this object is closed; the dictionary above holds only
        // its reference.
        descriptor.write(writer);
    }

    private String subtypeName() {
        // Types 0 and 1 both map to /CIDFontType0 and type 2 to /CIDFontType2; any other type,
        // including 3, throws.
        switch (font.getFontType()) {
            case 0:
                return "/CIDFontType0";

            case 1:
                return "/CIDFontType0";

            case 2:
                return "/CIDFontType2";

            default:
                throw new InvalidOperationException("Unexpected font type.");
        }
    }
}
