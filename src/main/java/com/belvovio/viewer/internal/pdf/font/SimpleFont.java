/*
 * Single-byte PDF font with WinAnsi encoding: callers record the characters they use through
 * markUsedChars, which keeps a per-code flag and the lowest and highest code seen. When writeTo
 * runs, the font dictionary is written first, and while doing so it builds the /Widths text from
 * those flags and creates the WidthsArray object it references; that object and the descriptor are
 * written after it. writeAdjustedText emits text runs split by kerning adjustments for a TJ array.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMapper;
import com.belvovio.viewer.internal.text.support.CollectionHelper;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;

public abstract class SimpleFont extends PdfFontBase {
	private boolean[] usedChars;
	private char firstChar;
	private char lastChar = 0;
	private FontDescriptor descriptor;
	private WidthsArray widths;

	protected GlyphMapper encoder;

	/**
	 * Value 4 in the embed mode turns on subsetting; the glyph mapper is created only under PDF/A
	 * or when the font is not subset.
	 */
	protected SimpleFont(PageContext context, int flags, FontFace metrics, int fontType, int fontEmbedMode) {
		super(context, flags, metrics, fontType);

		setSubset(CollectionHelper.hasFlag(fontEmbedMode, 4));

        if (context.isPdfA() || !isSubset()) {
            encoder = new GlyphMapper(metrics, false, false);
        }
    }

    /**
     * Codes above 255 are skipped, so they never widen the FirstChar..LastChar range or get a
     * width.
     */
    public void markUsedChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only characters up to 0xFF are tracked for simple fonts.
            if (c <= 255) {
                getUsedChars()[c] = true;

                if (c < getFirstChar()) {
                    setFirstChar(c);
                }
                if (c > getLastChar()) {
                    setLastChar(c);
                }
            }
        }
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        // Order matters: writeSimpleFontDict creates the WidthsArray, so writing the widths first
        // would find no widths object.
        writeSimpleFontDict(writer);
        getWidths().writeTo(writer);
        // The descriptor is not built here; it has to be set through setDescriptor before writeTo,
        // since the dictionary writes its reference.
        getDescriptor().writeTo(writer);
    }

    /**
     * Emits one width per code from FirstChar to LastChar inclusive, so the count is LastChar -
     * FirstChar + 1; for codes 65..67 with only 65 and 67 used the result is "[w1 0 w3]", each
     * width being the scaled right edge of that glyph's bounds.
     */
    public final String buildWidthsString() {
        MutableString sb = new MutableString();
        sb.appendString("[");
        for (char i = getFirstChar(); i <= getLastChar(); i++) {
            if (getUsedChars()[i]) {
                sb.appendInt(toThousandths(metrics.getGlyphTable().getGlyphBounds(i).getRight()));
            } else {
                sb.appendString("0"); // insert dummy 0 width
            }

            if (i < getLastChar()) {
                sb.appendString(" ");
            }
        }
        sb.appendString("]");

        return sb.toString();
    }

    /**
     * Splits text into literal string runs: whenever a kerning adjustment is nonzero, the current
     * run is flushed and ") n (" is written, n being the adjustment negated and scaled to
     * thousandths; -205 units at 2048 units per em is about -100, written as ") 100 (". The caller
     * has to have opened the string inside a TJ array.
     */
    public final void writeAdjustedText(String text, PdfTextWriter writer) {
        double adjustment = 0;
        int prevCode = Integer.MIN_VALUE;
        MutableString textBlock = new MutableString();
        for (int i = 0; i < text.length(); i++) {
            char rune = text.charAt(i);
            int glyphTop = metrics.getGlyphTable().getGlyphBounds(rune).getTop();
            int code = encoder.encode(rune);
            if (code >= 0) {
                if (prevCode != Integer.MIN_VALUE && metrics.getKerning() != null) {
                    adjustment = metrics.getKernAdjustment(prevCode & 0xffffffffL, glyphTop & 0xffffffffL);
                }
                if (adjustment != 0) {
                    writer.writeEscapedText(textBlock.toString());
                    writer.writeRaw(StringUtil.format(") {0} (", -TypeUtil.toInt(adjustment / metrics.getUnitsPerEm() * 1000, 14)));
                    textBlock.setLength(0);
                }
            }
            textBlock.appendChar(text.charAt(i));
            // The top value of the glyph bounds serves as the key for the next kerning lookup.
            prevCode = glyphTop;
        }
        if (textBlock.getLength() > 0) {
            writer.writeEscapedText(textBlock.toString());
        }
    }

    protected final void writeSimpleFontDict(PdfDocumentWriter writer) {
        writer.beginObject(this);
        writer.writeDictStart();
            writer.writeEntry("/Type", "/Font");
            writer.writeEntry("/Subtype", this.getSubtype());
            writer.writeEntry("/BaseFont", StringUtil.format("/{0}", this.getBaseFontName()));
            writer.writeIntEntry("/FirstChar", this.getFirstChar());
            writer.writeIntEntry("/LastChar", this.getLastChar());
            // Created here, so each call builds the widths object anew from the current
            // used-character flags.
            setWidths(new WidthsArray(document, buildWidthsString()));
            writer.writeEntry("/Widths", getWidths().getReference());
            writer.writeEntry("/FontDescriptor", getDescriptor().getReference());
            writer.writeEntry("/Encoding", "/WinAnsiEncoding");
        writer.writeDictEnd();
        writer.endObject();
    }

    public abstract String getSubtype();

    protected final boolean[] getUsedChars() {
        return usedChars;
    }

    protected final void setUsedChars(boolean[] usedChars) {
        this.usedChars = usedChars;
    }

    protected final char getFirstChar() {
        return firstChar;
    }

    protected final void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }

    protected final char getLastChar() {
        return lastChar;
    }

    protected final void setLastChar(char lastChar) {
        this.lastChar = lastChar;
    }

    protected final WidthsArray getWidths() {
        return widths;
    }

    protected final void setWidths(WidthsArray widths) {
        this.widths = widths;
    }

    protected final FontDescriptor getDescriptor() {
        return descriptor;
    }

    protected final void setDescriptor(FontDescriptor descriptor) {
        this.descriptor = descriptor;
    }
}
