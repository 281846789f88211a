/*
 * Chooses which RTF font-hint control words to emit for a run, based on its low-ANSI, high-ANSI
 * and double-byte fonts, and writes them through the context's writer. writeFontHints stores the
 * font set and lets chooseHintCase pick a case number and record a hint code. Depending on the
 * case it then writes one control word, or three control words with style references for two fonts
 * between them, or nothing. The recorded hint code can be read through getHint until the next
 * writeFontHints or reset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

/**
 * Computes \loch \hich \dbch values for runs.
 */
final class FontHintWriter {
    private FontRuns fontSet;
    private int currentHint;
    private RtfContext context;
    private Palette writer;

    /**
     * Initializes FontHintWriter class.
     */
    FontHintWriter(RtfContext rtfContext) {
        ObjectUtil.ensureInitialized(RtfRunWriter.class);

        currentHint = 0;
        context = rtfContext;
        writer = rtfContext.getWriter();
    }

    /**
     * Writes run and font hints.
     *
     * @param fontSet Set of fonts for Asian, High Ansi and Low Ansi languages.
     */
    final void writeFontHints(FontRuns fontSet) throws Exception {
        currentHint = 0;
        // The local named writer is this object, so writer.writer below is the Palette field, not
        // this local.
        FontHintWriter writer = this;
        writer.fontSet = fontSet;
        // Case 0 is returned for symbol-only sets and for sets whose low and high fonts share a
        // face; it has no branch, so nothing is written.
        switch (chooseHintCase()) {
            case 1:
                writer.writer.write("\\loch");
                return;

            case 2:
                writer.writer.write("\\hich");
                return;

            case 3:
                writer.writer.write("\\dbch");
                return;

            case 4:
                writer.writeHints("\\hich", writer.fontSet.getHiFont(), "\\dbch", writer.fontSet.getDbFont(), "\\loch");
                return;

            case 5:
                writer.writeHints("\\loch", writer.fontSet.getLoFont(), "\\dbch", writer.fontSet.getDbFont(), "\\hich");
                return;

            case 6:
                writer.writeHints("\\loch", writer.fontSet.getLoFont(), "\\hich", writer.fontSet.getHiFont(), "\\dbch");
                return;
        }
    }

    final void reset() {
        currentHint = 0;
    }

    /**
     * Writes hint1, a style reference for first, hint2, a style reference for second, then hint3
     * with no reference after it.
     */
    private void writeHints(String hint1, FontFace first, String hint2, FontFace second, String hint3) throws Exception {
        writer.write(hint1);
        RtfRunWriter.writeStyleRef(context, true, first);
        writer.write(hint2);
        RtfRunWriter.writeStyleRef(context, true, second);
        writer.write(hint3);
    }

    /**
     * Tests run in order and the first match wins. For example, lo equal to hi but different from
     * db returns 3, so only \dbch is written, and records hint 1. Each branch sets currentHint as
     * well as returning the case number.
     */
    private int chooseHintCase() {
        if (fontSet.isSymbolOnly()) {
            currentHint = 2;
            return 0;
        }
        if (FontFace.isSameFace(fontSet.getLoFont(), fontSet.getHiFont())
                && (fontSet.getDbFont() == null || hasDefaultLang())) {
            currentHint = 0;
            return 0;
        }
        if (ObjectUtil.isEqual(fontSet.getLoFont(), fontSet.getHiFont())) {
            currentHint = 1;
            return 3;
        }
        if (ObjectUtil.isEqual(fontSet.getLoFont(), fontSet.getDbFont())) {
            currentHint = 0;
            return 2;
        }
        if (ObjectUtil.isEqual(fontSet.getHiFont(), fontSet.getDbFont())) {
            currentHint = 3;
            return 1;
        }
        // Only reached when the three fonts differ pairwise by ObjectUtil.isEqual; script mode 1
        // writes references for both the low and the high font.
        if (fontSet.getScriptMode() == 1) {
            currentHint = 1;
            return 6;
        }
        if (fontSet.getScriptMode() != 2 && fontSet.getHiFont() == null) {
            currentHint = 3;
            return 4;
        }
        currentHint = 0;
        return 5;
    }

    /**
     * True when the name resolved for the double-byte font under the document's default language
     * contains AttributeMap's default language as a word.
     */
    private boolean hasDefaultLang() {
        return StringUtil.containsWord(
                FontFace.resolveName(fontSet.getDbFont(), context.getDocumentModel().getDefaultLang()),
                AttributeMap.getDefaultLanguage());
    }

    final int getHint() {
        return currentHint;
    }
}
