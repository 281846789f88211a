/*
 * Writes slide text as HTML and embeds the fonts it uses as base64 @font-face rules. Text,
 * paragraph and element calls go to one HtmlFormatter, which the constructor builds. embedFonts
 * gathers font name mappings from the presentation's shapes and skips fonts whose display name is
 * listed in fontNames. For each remaining font it reads the bytes, reduces a font collection to
 * its first font, converts the bytes through the presentation's text loader and hands them to the
 * FontFaceSink. writeFontFaceRule writes one complete <style> block with a data URI for a single
 * such font.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.font3.Font2;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontData;
import com.belvovio.viewer.internal.c.a.s.c.font3.TrueTypeFontParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

class FontFaceWriter {
    static final String[] NO_STRINGS = new String[0];
    private final HtmlFormatter htmlWriter;
    /**
     * The value from getName() becomes the media type inside every data URI that writeFontFaceRule
     * writes.
     */
    private final NamedObject fontFormat;

    private final FontFaceSink resourceSink;
    /**
     * Display names of fonts that embedFonts must not embed. getFontNames returns this array as
     * given.
     */
    private final String[] fontNames;

    public FontFaceWriter(NamedObject format, String[] array, FontFaceSink instance) {
        fontFormat = format;
        htmlWriter = SlideHtmlFormatter.buildTemplate(null, true);
        resourceSink = instance;
        fontNames = array;
    }

    public final String[] getFontNames() {
        return fontNames;
    }

    public final void appendBytes(final OutputWriter value, Presentation initialPresentation) {
        htmlWriter.applyTextStyle(value, initialPresentation);
    }

    /**
     * The writer must be a TextBufferWriter and the presentation a Presentation2, because both are
     * cast without a check and a wrong type throws ClassCastException. The sink is called once for
     * each mapping that passes both the name filter and the style filter.
     */
    public final void embedFonts(OutputWriter writer, Presentation initialPresentation) {
        Presentation2 events = (Presentation2)initialPresentation;
        NameMapping[] mappings;
        ShapeCollector collector = new ShapeCollector(events);

        // The collector is disposed in the finally block, even when collectShapes throws, and
        // always before any mapping is processed.
        try {
            mappings = collector.collectShapes(((TextBufferWriter)writer).getLengthUnits());
        } finally {
            if (collector != null) {
                collector.dispose();
            }
        }

        // A mapping whose display name equals an entry of fontNames is skipped, so that font is
        // never read or embedded.
        for (NameMapping mapping : mappings) {
            if (CommonUtil.indexOf(fontNames, new DelegateFilter() {
                public boolean matchesName(String x) {
                    return StringUtil.equals(x, mapping.getDisplayName());
                }

                @Override
                public boolean invoke(Object obj) {
                    return matchesName((String)obj);
                }
            }) != -1) {
                continue;
            }

            String fontStyle = null, fontWeight = null;
            // Single-element arrays act as out-parameters for mapFontStyle. Their values are read
            // back right after the call.
            String[] refFontStyle = { fontStyle };
            String[] refFontWeight = { fontWeight };
            int mappingSuccessful = mapFontStyle(mapping.getTarget().getStyleIndex(), refFontStyle, refFontWeight) ? 1 : 0;
            fontStyle = refFontStyle[0];
            fontWeight = refFontWeight[0];
            // Style indexes other than 0, 1 and 2 make mapFontStyle return false, so that font is
            // neither read nor embedded.
            if (mappingSuccessful != 0) {
                byte[] fontBytes;
                AsyncStream source = mapping.getTarget().getFontEntry().getFontSource().createSource();
                // Both streams are disposed in finally blocks, the sink before the source, so a
                // failed copy still releases the source.
                try {
                    BufferStream sink = new BufferStream();
                    try {
                        StreamUtils.copyStream(source, sink);
                        fontBytes = sink.toArray();
                    } finally {
                        if (sink != null) {
                            sink.dispose();
                        }
                    }
                } finally {
                    if (source != null) {
                        source.dispose();
                    }
                }

                // A font collection is replaced by its first font.
                if ("ttcf".equals(Encoding3.getEncoding().getString(fontBytes, 0, 4))) {
                    // The first four bytes are decoded and compared with the "ttcf" tag that
                    // begins a TrueType collection. The first entry of the collection is rebuilt
                    // as a standalone font, and its bytes replace the collection bytes.
                    FontData fontData = new FontData(fontBytes);
                    Font2 font = Font2.createFont(new TrueTypeFontParser(fontData).getEntries()[0]);
                    BufferStream sink = new BufferStream();
                    try {
                        font.writeTo(sink);
                        fontBytes = sink.toArray();
                    } finally {
                        if (sink != null) {
                            sink.dispose();
                        }
                    }
                }

                // The converted bytes are embedded, not the raw bytes. The loader gets the same
                // length units that the collector used.
                byte[] convertedFontBytes = ((PropertyReader)events.getTextLoader())
                        .load(fontBytes, ((TextBufferWriter)writer).getLengthUnits());

                // fromName becomes the main descriptor. toName becomes the fallback descriptor
                // only when it is non-null.
                emitFontData(
                        writer,
                        convertedFontBytes,
                        mapping.getFromName(),
                        mapping.getToName(),
                        fontStyle,
                        fontWeight);
            }
        }
    }

    public final void removeTextStyle(final OutputWriter value, Presentation initialPresentation) {
        htmlWriter.removeTextStyle(value, initialPresentation);
    }

    public final void openParagraph(final OutputWriter value, ParagraphInfo param) {
        htmlWriter.openParagraph(value, param);
    }

    public final void applyParagraphStyle(final OutputWriter value, ParagraphInfo param) {
        htmlWriter.applyParagraphStyle(value, param);
    }

    public final void writeOpen(final OutputWriter value, ShapeElement param) {
        htmlWriter.openElement(value, param);
    }

    public final void writeClose(final OutputWriter value, ShapeElement param) {
        htmlWriter.closeElement(value, param);
    }

    /**
     * When stream is non-null, its name is used for font-family instead of the name of fontData.
     * Spaces become underscores, so a face named Open Sans is declared as 'Open_Sans'.
     */
    public final void writeFontFaceRule(
            final OutputWriter value,
            final FontDescriptor fontData,
            final FontDescriptor stream,
            final String fontStyle,
            final String fontWeight,
            final byte[] array) {
        writeLine(value, "<style>");
        writeLine(value, "@font-face {");

        final String nameValue = stream == null ? fontData.getFontName() : stream.getFontName();

        writeFontProperties(value, CommonUtil.spacesToUnderscores(nameValue), fontStyle, fontWeight);

        // The whole array is encoded. For a format named font/ttf, the src line reads
        // url('data:font/ttf;base64,...').
        String base64 = ObjectConverter.toBase64Range(array, 0, array.length);

        writeLine(value, StringUtil.format(
                "src: url('data:{0};base64,{1}');",
                new Object[] { fontFormat.getName(), base64 }));
        writeLine(value, "}");
        writeLine(value, "</style>");
    }

    private void emitFontData(
            OutputWriter output,
            byte[] bytes,
            String identifier,
            String fallbackIdentifier,
            String fontStyle,
            String fontWeight) {
        FontDescriptor descriptor = new FontSpec3(identifier);
        FontDescriptor fallback = fallbackIdentifier == null ? null : new FontSpec3(fallbackIdentifier);

        resourceSink.writeFontFace(output, descriptor, fallback, fontStyle, fontWeight, bytes);
    }

    private static void writeFontProperties(
            final OutputWriter value,
            final String fontName,
            final String fontStyle,
            final String fontWeight) {
        writeLine(value, StringUtil.format("font-family: '{0}';", fontName));
        writeLine(value, StringUtil.format("font-style: '{0}';", fontStyle));
        writeLine(value, StringUtil.format("font-weight: '{0}';", fontWeight));
    }

    /**
     * Both outputs are cleared to null first, so a false return leaves them null. Index 0 gives
     * normal/normal, 1 gives normal/bold and 2 gives italic/normal. Any other value, such as 3,
     * returns false.
     */
    private static boolean mapFontStyle(int style, String[] fontStyle, String[] fontWeight) {
        fontStyle[0] = null;
        fontWeight[0] = null;
        switch (style) {
        case 0:
            fontStyle[0] = "normal";
            fontWeight[0] = "normal";
            break;
        case 2:
            fontStyle[0] = "italic";
            fontWeight[0] = "normal";
            break;
        case 1:
            fontStyle[0] = "normal";
            fontWeight[0] = "bold";
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Each line is followed by the string that SystemFolders.getRootDir() returns.
     */
    private static void writeLine(final OutputWriter value, String output) {
        value.append(output);
        value.append(SystemFolders.getRootDir());
    }

    /**
     * Receives each embedded font from embedFonts: the writer, the main descriptor, the optional
     * fallback descriptor, the style and weight strings, and the converted font bytes.
     */
    static abstract class FontFaceSink extends Delegate {
        public abstract void writeFontFace(
                final OutputWriter value, FontDescriptor fontSpec, final FontDescriptor identifier,
                final String s2,
                final String s3, final byte[] param);
    }
}
