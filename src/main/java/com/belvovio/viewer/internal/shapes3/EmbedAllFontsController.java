/*
 * Implements HtmlGenerator by forwarding each write call to one FontFaceWriter built in the
 * constructor. That writer is given a font format object and a list of font names to leave out.
 * Its sink calls back into writeFont, so a subclass that overrides writeFont changes how each
 * font-face rule is written. writeCss writes the writer's bytes first and the embedded fonts
 * second, while the table, row and cell methods forward directly.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.office.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.office.slides.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;

public class EmbedAllFontsController implements HtmlGenerator {
    private final FontFaceWriter controller;

    public EmbedAllFontsController() {
        // Both constructors pass 0 here, so the format object is a WoffFont in every case.
        NamedObject format = createFormatWriter(0);
        // FontFaceWriter.NO_STRINGS is passed as the exclusion list, and the sink sends each font
        // face to writeFont.
        controller = new FontFaceWriter(format, FontFaceWriter.NO_STRINGS, new FontFaceWriter.FontFaceSink() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.EmbedAllFontsHtmlController.WriteFont(Aspose.Slides.Export.IHtmlGenerator,Aspose.Slides.IFontData,Aspose.Slides.IFontData,System.String,System.String,System.Byte[])";
            }

            @Override
            public void writeFontFace(HtmlOutput writer, FontDescriptor font, FontDescriptor substFont,
                                      String family, String name, byte[] data) {
                writeFont(writer, font, substFont, family, name, data);
            }
        });
    }

    public EmbedAllFontsController(String[] exceptions) {
        // A null list throws before anything is built; an empty array is accepted and passed on
        // unchanged.
        if (exceptions == null) {
            throw new ArgumentNullException3("fontNameExcludeList");
        }
        NamedObject format = createFormatWriter(0);
        controller = new FontFaceWriter(format, exceptions, new FontFaceWriter.FontFaceSink() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.EmbedAllFontsHtmlController.WriteFont(Aspose.Slides.Export.IHtmlGenerator,Aspose.Slides.IFontData,Aspose.Slides.IFontData,System.String,System.String,System.Byte[])";
            }

            @Override
            public void writeFontFace(HtmlOutput writer, FontDescriptor font, FontDescriptor substFont,
                                      String family, String name, byte[] data) {
                writeFont(writer, font, substFont, family, name, data);
            }
        });
    }

    final FontFaceWriter getController() {
        return controller;
    }

    @Override
    public void writeCss(HtmlOutput writer, Presentation pres) {
        // Call order fixes the output order: what appendBytes writes comes before the embedded
        // fonts that writeEmbedded adds.
        controller.appendBytes(writer, pres);
        writeEmbedded(writer, pres);
    }

    @Override
    public void writeFontData(HtmlOutput writer, Presentation presentation) {
        controller.flushBytes(writer, presentation);
    }

    @Override
    public void writeTable(HtmlOutput writer, ElementNode tbl) {
        controller.writeStart(writer, tbl);
    }

    @Override
    public void writeRow(HtmlOutput writer, ElementNode tr) {
        controller.appendText(writer, tr);
    }

    @Override
    public void writeCell(HtmlOutput writer, ShapeElement td) {
        controller.writeOpen(writer, td);
    }

    @Override
    public void writeCellEnd(HtmlOutput writer, ShapeElement td) {
        controller.writeClose(writer, td);
    }

    public void writeEmbedded(HtmlOutput writer, Presentation presentation) {
        controller.embedFonts(writer, presentation);
    }

    public void writeFont(HtmlOutput writer, FontDescriptor font, FontDescriptor substFont, String dataEncoding,
                          String mimeType, byte[] fontData) {
        controller.writeFontFaceRule(writer, font, substFont, dataEncoding, mimeType, fontData);
    }

    /**
     * Maps a code to a format object. 0 gives WoffFont, 1 gives EmbeddedFontMimeType, and any
     * other code throws ArgumentOutOfRangeException2 with the code converted to a WebFontType
     * value for the message.
     */
    private NamedObject createFormatWriter(int webFontType) {
        switch (webFontType) {
            case 0:
                return new WoffFont();
            case 1:
                return new EmbeddedFontMimeType();
            default:
                throw new ArgumentOutOfRangeException2("format", EnumConverter.toObject(WebFontType.class, webFontType),
                        null);
        }
    }
}
