/*
 * Wraps a font in a Type0 font built on a CidFont made from the page's resources. TrueType fonts
 * take a separate path that loads the embedded font program first. A failure to build the CidFont
 * becomes a CorruptedFileException naming the font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates Type 0 fonts.
 */
class Type0FontFactory implements FontFactory {

    private static final Logger LOG = Diagnostics.createLogger(Type0FontFactory.class.getName());

    /**
     * Creates the font.
     *
     * @param font
     *             the font
     * @param page
     *             the page
     * @return the type 0 font
     */
    @Override
    public Type0Font createFont(Font2 font, Page2 page) {

        // The TrueType case is tested first, so that its program is loaded before its CidFont is
        // built.
        if (TypeHelper.isInstance(font, TrueTypeFont.class)) {
            return createTrueTypeFont(TypeHelper.cast(font, TrueTypeFont.class), page);
        }
        PdfResources pdfResources = PdfFactory.toPdfResources(page.getResources());
        CidFont cidFont;
        try {
            cidFont = new CidFont(pdfResources, font);
        } catch (RuntimeException ex) {
            // The original exception is kept as the cause, and the font name is added to the
            // message, for example "Unable to create Type 0 font for font F1".
            throw new CorruptedFileException(StringHelper.concat(new String[]{"Unable to create Type 0 font for font ", font.getName()}), ex);
        }

        return new Type0Font(cidFont);
    }

    /**
     * Creates the Type 0 font for a TrueType font.
     *
     * @param font
     *             the font
     * @param page
     *             the page
     * @return the type 0 font
     */
    private Type0Font createTrueTypeFont(TrueTypeFont font, Page2 page) {
        PdfResources pdfResources = PdfFactory.toPdfResources(page.getResources());
        try {
            // A load failure does not end this method by itself: it is logged at INFO and passed
            // to ByteStreamHelper.handleException, and the CidFont is still attempted unless that
            // handler throws.
            font.getFontFile().getProgram().load();
        } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Exception occur", e);
            ByteStreamHelper.handleException(e);
        }

        CidFont cidFont;
        try {
            cidFont = new CidFont(pdfResources, font);
        } catch (RuntimeException ex) {
            // The message names a TTF font, which tells this failure apart from the one on the
            // general path.
            throw new CorruptedFileException(StringHelper.concat(new String[]{"Unable to create Type 0 font for TTF font ", font.getName()}), ex);
        }

        return new Type0Font(cidFont);
    }
}
