/*
 * A simple TrueType font that builds its own descriptor and a 256-entry used-character table at
 * construction. For PDF/A documents or non-subset fonts, it sends every marked character to the
 * encoder and writes the encoding before the inherited content.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;

public class TrueTypeFont extends SimpleFont {

    public TrueTypeFont(PageContext pageContext, int type, FontFace fontFace, int xMaxExtent, int yMaxExtent) {
        super(pageContext, type, fontFace, xMaxExtent, yMaxExtent);

        this.setDescriptor(new FontDescriptor(pageContext, this));
        this.setFirstChar((char)0xFF);
        // One flag per single-byte character code, 0 through 255.
        this.setUsedChars(new boolean[256]);
    }

    @Override
    public String getSubtype() {
        return "/TrueType";
    }

    @Override
    public byte[] getFontProgram() {
        // A new one-element array is returned on each call. FontDescriptor copies this into the
        // PDF/A CIDSet stream.
        return new byte[] { (byte) 255 };
    }

    @Override
    public void writeContent(AsyncStream pdfWriter) {
        if (this.shouldEmbedAll() || !this.isSubset()) {
            this.encoder.writeEncoding(pdfWriter, true, false);
        }

        super.writeContent(pdfWriter);
    }

    private boolean shouldEmbedAll() {
        return document.isPdfA();
    }

    @Override
    public void markUsedChars(String code) {
        // The encoder gets characters under the same test that decides whether writeContent writes
        // the encoding.
        if (this.shouldEmbedAll() || !this.isSubset()) {
            for (int i = 0; i < code.length(); i++) {
                char ch = code.charAt(i);
                this.encoder.addChar(ch);
            }
        }
        super.markUsedChars(code);
    }
}
