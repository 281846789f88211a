/*
 * Writes the descendant CID font dictionary for a CidFont, then that font's descriptor object. The
 * constructor builds the FontDescriptor up front so its reference can go into the dictionary
 * before the descriptor itself is written. Only the three Type0 font types are accepted; any other
 * type throws when write asks for the subtype.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdffonts;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class CompositeFontDict extends PdfObject {
    private final CidFont fontFile;
    private final FontDescriptor descriptor;

    public CompositeFontDict(PdfContext context, CidFont fontFile) {
        super(context);
        this.fontFile = fontFile;
        descriptor = new FontDescriptor(context, fontFile);
    }

    @Override
    public void write(PdfWriter writer) {
        // Set before beginObject so the encryptor is in place for every entry of this object.
        writer.setEncryptor(getEncryption());

        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeNameValue("/Type", "/Font");
        writer.writeNameValue("/Subtype", getSubtype());

        writer.writeNameValue("/BaseFont", StringHelper.format("/{0}", fontFile.getFontName()));
        writer.writeNameValue("/CIDToGIDMap", "/Identity");

        writer.writeNameValue("/FontDescriptor", descriptor.getReference());

        // The same value goes to /DW and to getWidths, so the /W array is built against the width
        // written as the default.
        int defaultWidth = 1000;
        writer.writeNameInt("/DW", defaultWidth);
        writer.writeNameValue("/W", fontFile.getWidths(defaultWidth));

        writer.writeRaw("/CIDSystemInfo ");

        writer.beginDictionary();
        writer.writeNameText("/Ordering", "Identity", true);
        writer.writeNameText("/Registry", "Adobe", true);
        writer.writeNameInt("/Supplement", 0);
        writer.endDictionary();

        writer.endDictionary();
        writer.endObject();

        // Written after endObject so the descriptor comes out as its own top-level object, not
        // nested in this dictionary.
        descriptor.write(writer);
    }

    private String getSubtype() {
        switch (fontFile.getFontType()) {
            case FontType.TYPE0_CID_TOP_DICT:
            case FontType.TYPE0_CID_OPENTYPE:
                return "/CIDFontType0";
            case FontType.TYPE0_CID_TRUETYPE:
                return "/CIDFontType2";
            default:
                throw new InvalidOperationException2("Unexpected font type.");
        }
    }
}
