/*
 * A TrueType font that records each character passed to addText in a FontSubsetter when the
 * document has subsetting on. Just before the descriptor's font file is written, it writes the
 * reduced font into that file's data. The constructor attaches a FontDescriptor and sets up the
 * used-character table, and the name it builds carries no subset tag prefix.
 */
package com.belvovio.viewer.internal.pdf.fonts;

import com.belvovio.viewer.internal.core.rendering.engine.internal.builders.TextBuilder;
import com.belvovio.viewer.internal.core.rendering.engine.internal.fontfaces.FontFaceMetrics;
import com.belvovio.viewer.internal.core.rendering.engine.internal.fontfaces.FontSubsetter;
import com.belvovio.viewer.internal.core.rendering.engine.internal.io.DataStream;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfContext;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfSimpleFont;

public class TrueTypeFont extends PdfSimpleFont {

    private FontSubsetter subsetter;

    public TrueTypeFont(PdfContext context, int id, FontFaceMetrics fontFaceMetrics, int fontType) {
        super(context, id, fontFaceMetrics, fontType);

        // FontDescriptor chooses its font file from getFontType, which the super call has already
        // set.
        this.setDescriptor(new FontDescriptor(context, this));
        this.setFirstChar((char) this.maxChar);
        // One slot for each char code from 0 to maxChar inclusive, hence the plus one.
        this.setUsedChars(new boolean[this.maxChar + 1]);

        if (this.isSubsetEnabled()) {
            this.subsetter = new FontSubsetter(fontFaceMetrics, false, false);
        }
    }

    @Override
    public String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void beforeWrite(DataStream outputStream) {

        if (this.isSubsetEnabled()) {
            // Guarded by the same setting the constructor checked, since subsetter stays null when
            // subsetting is off.
            subsetter.write(outputStream, true, false);
        }

        super.beforeWrite(outputStream);
    }

    private boolean isSubsetEnabled() {
        return this.documentContext.isSubsettingEnabled();
    }

    @Override
    public void addText(String text) {

        if (this.isSubsetEnabled()) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                subsetter.addChar(ch);
            }
        }

        super.addText(text);
    }

    @Override
    protected String buildFontName() {

        TextBuilder repository = new TextBuilder();
        repository.append(this.getBaseName());

        if (this.isBold() && this.isItalic()) {
            repository.append(",BoldItalic");
        } else if (this.isBold()) {
            repository.append(",Bold");
        } else if (this.isItalic()) {
            repository.append(",Italic");
        }

        return repository.replace(" ", "").toString();
    }
}
