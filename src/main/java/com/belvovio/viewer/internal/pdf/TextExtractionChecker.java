/*
 * Checks whether the text drawn by each text-showing operator on a page can be extracted, and
 * records the outcome for each operator in a TextExtractionError. checkOperators drives the work;
 * for each painter, checkOperator builds a record with createResult and then follows one path.
 * Text longer than the raw operator text passes, and a font that is not a SimpleFont is noted but
 * passes. A font with ToUnicode goes to checkToUnicode, a Type0 font to checkCompositeFont, and
 * any other font to checkSimpleFont; these checks can end in checkDecodedString. Messages pile up
 * in the record's buffer, a failing check overwrites its summary, and results come back through
 * single-element arrays.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphNameSource;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.AdobeGlyphList;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;

class TextExtractionChecker {
    /**
     * Set from the page's document, then replaced by createResult whenever a painter belongs to an
     * AppearanceStream. The replacement stays for every later painter checked by this instance.
     */
    private String fileName;
    /**
     * Stays 0 when the checker is built with a null page.
     */
    private int pageNumber;
    // Characters that mark an unreadable decoding result
    private static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Character> controlChars = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Character>();

    static {
        // C0 control codes 0x01 to 0x1F, leaving out 0x09, 0x0A and 0x0D (tab, line feed and
        // carriage return) so ordinary whitespace is accepted. NUL is tested separately in
        // checkDecodedString.
        controlChars.addItem((char) (0x0001));
        controlChars.addItem((char) (0x0002));
        controlChars.addItem((char) (0x0003));
        controlChars.addItem((char) (0x0004));
        controlChars.addItem((char) (0x0005));
        controlChars.addItem((char) (0x0006));
        controlChars.addItem((char) (0x0007));
        controlChars.addItem((char) (0x0008));
        controlChars.addItem((char) (0x000B));
        controlChars.addItem((char) (0x000C));
        controlChars.addItem((char) (0x000E));
        controlChars.addItem((char) (0x000F));

        controlChars.addItem((char) (0x0010));
        controlChars.addItem((char) (0x0011));
        controlChars.addItem((char) (0x0012));
        controlChars.addItem((char) (0x0013));
        controlChars.addItem((char) (0x0014));
        controlChars.addItem((char) (0x0015));
        controlChars.addItem((char) (0x0016));
        controlChars.addItem((char) (0x0017));
        controlChars.addItem((char) (0x0018));
        controlChars.addItem((char) (0x0019));
        controlChars.addItem((char) (0x001A));
        controlChars.addItem((char) (0x001B));
        controlChars.addItem((char) (0x001C));
        controlChars.addItem((char) (0x001D));
        controlChars.addItem((char) (0x001E));
        controlChars.addItem((char) (0x001F));

        // The whole C1 control range, 0x80 through 0x9F.
        controlChars.addItem((char) (0x0080));
        controlChars.addItem((char) (0x0081));
        controlChars.addItem((char) (0x0082));
        controlChars.addItem((char) (0x0083));
        controlChars.addItem((char) (0x0084));
        controlChars.addItem((char) (0x0085));
        controlChars.addItem((char) (0x0086));
        controlChars.addItem((char) (0x0087));
        controlChars.addItem((char) (0x0088));
        controlChars.addItem((char) (0x0089));
        controlChars.addItem((char) (0x008A));
        controlChars.addItem((char) (0x008B));
        controlChars.addItem((char) (0x008C));
        controlChars.addItem((char) (0x008D));
        controlChars.addItem((char) (0x008E));
        controlChars.addItem((char) (0x008F));

        controlChars.addItem((char) (0x0090));
        controlChars.addItem((char) (0x0091));
        controlChars.addItem((char) (0x0092));
        controlChars.addItem((char) (0x0093));
        controlChars.addItem((char) (0x0094));
        controlChars.addItem((char) (0x0095));
        controlChars.addItem((char) (0x0096));
        controlChars.addItem((char) (0x0097));
        controlChars.addItem((char) (0x0098));
        controlChars.addItem((char) (0x0099));
        controlChars.addItem((char) (0x009A));
        controlChars.addItem((char) (0x009B));
        controlChars.addItem((char) (0x009C));
        controlChars.addItem((char) (0x009D));
        controlChars.addItem((char) (0x009E));
        controlChars.addItem((char) (0x009F));

        // U+FFFD, the Unicode replacement character, which a decoder puts in place of input it
        // could not map.
        controlChars.addItem((char) (0xFFFD));
    }

    /**
     * A null page leaves fileName null and pageNumber 0, and records built later carry those
     * values.
     */
    TextExtractionChecker(Page2 page) {
        if (page != null) {
            pageNumber = page.getPageNumber();
            fileName = page.getResources().getDocument().getFileName();
        }
    }

    /**
     * Returns true when any record was flagged, and always replaces result[0] with a fresh list
     * that holds only the flagged records. With no painters at all it adds one no-text record and
     * returns true. For example, three painters where only the second fails give a one-item list
     * and true.
     */
    boolean checkOperators(GenericList<AbstractTextPainter> painters, GenericList<TextExtractionError>[] result) {
        result[0] = new GenericList<TextExtractionError>();
        boolean hasErrors = false;
        if (painters.size() == 0) {
            hasErrors = true;
            TextExtractionError tee = createNoTextResult();
            tee.setDescription("Text showing operators aren't found on the page. If the page looks as text please try OCR.");
            result[0].addItem(tee);
        }
        for (AbstractTextPainter painter : painters) {
            TextExtractionError[] bp = new TextExtractionError[]{null};

            boolean hasError = checkOperator(painter, bp);
            TextExtractionError pt = bp[0];
            if (hasError) {
                hasErrors = true;
                result[0].addItem(pt);
            }
            // Every record is finished, including the ones not added to the result list.
            pt.finish();
        }
        return hasErrors;
    }

    /**
     * Returns true when the operator has a problem. The check helpers return true on success,
     * which is why their results are negated below. result[0] always receives the record, flagged
     * or not.
     */
    boolean checkOperator(AbstractTextPainter painter, TextExtractionError[] result) {
        result[0] = createResult(painter);
        // Painter text longer than the raw operator text is taken as an ActualText
        // replacement, and all font checks are skipped.
        if (painter.getText() != null && painter.getText().length()
                > painter.getTextState().getRawText().length()) {
            result[0].getBuffer().appendLine("The text showing operator has ActualText entry in the associated marked-content element. Text must be extracted successfully.");
            // ActualText takes priority over every font test, so the operator is not flagged.
            return false;
        } else {
            result[0].getBuffer().appendLine("The text showing operator hasn't ActualText entry in the associated marked-content element.");
        }

        SimpleFont sf = TypeHelper.cast(painter.getGraphicsState().getFont(), SimpleFont.class);
        // A font that is not a SimpleFont is described in the record but not flagged, and no
        // further checks run.
        if (sf == null) {
            result[0].getBuffer().appendLine("The font used by text showing operator has incorrect type.");
            result[0].getBuffer().endEntry();
            result[0].getBuffer().appendLine("Please send the PDF document with their error description to support for further investigation.");
            return false;
        }
        // ToUnicode is checked before the font type, so a composite font with ToUnicode goes
        // through checkToUnicode only.
        if (sf.getToUnicode() != null) {
            result[0].getBuffer().appendLine("The font used by text showing operator has an optional ToUnicode entry in the font dictionary.");
            return !checkToUnicode(painter, result);
        } else {
            result[0].getBuffer().appendLine(
                    "The font used by text showing operator has no optional ToUnicode entry in the font dictionary.");
            if (sf instanceof Type0Font) {
                result[0].getBuffer().appendLine("The font used by text showing operator is composite font.");
                return !checkCompositeFont(painter, result);
            } else {
                result[0].getBuffer().appendLine("The font used by text showing operator is simple font.");
                return !checkSimpleFont(painter, result);
            }
        }
    }

    /**
     * Builds the record for one painter, with the summary preset to a non-error text that failing
     * checks overwrite. The stage is Page unless the painter's owner is an AppearanceStream; then
     * it is XForm with the form's name, and fileName switches to the form document's file. The
     * position comes from the painter's coordinates at index 0, and the operator index and name
     * come from its start reference.
     */
    private TextExtractionError createResult(AbstractTextPainter painter) {
        String stage = "Page";
        String contentName = StringHelper.EMPTY;
        if (painter.getGraphicsState().getOwner() instanceof AppearanceStream) {
            stage = "XForm";
            AppearanceStream formBuilder = TypeHelper.cast(painter.getGraphicsState().getOwner(), AppearanceStream.class);
            contentName = formBuilder.getName();
            fileName = formBuilder.document.getRoot().getStream().getFileName();
        }
        int opIndex = painter.getStartRef().getIndex();
        String opCode = painter.getStartRef().getName().toString();
        String fontKey = painter.getGraphicsState().getFontName();
        ContentErrorContext context = new ContentErrorContext(fileName, pageNumber, stage, contentName, opIndex, opCode
                , fontKey);
        context.setPosition(new DoublePoint(painter.getXPosition(0), painter.getPosition(0)));
        TextExtractionError error = new TextExtractionError(context);
        error.setSummary("Not an actual error.");
        error.setFontKey(fontKey);
        error.setFontName(painter.getGraphicsState().getFont().getFontFamily());
        error.setText(painter.getTextState().getRawText());
        return error;
    }

    /**
     * Record for a page with no text operators: empty font and text fields, operator index 0 and a
     * position at the origin.
     */
    private TextExtractionError createNoTextResult() {
        String stage = "Page";
        String contentName = StringHelper.EMPTY;
        ContentErrorContext context = new ContentErrorContext(fileName, pageNumber, stage, contentName, 0
                , StringHelper.EMPTY, StringHelper.EMPTY);
        context.setPosition(DoublePoint.origin());
        TextExtractionError error = new TextExtractionError(context);
        error.setSummary("No text on the page");
        error.setFontKey(StringHelper.EMPTY);
        error.setFontName(StringHelper.EMPTY);
        error.setText(StringHelper.EMPTY);
        return error;
    }

    /**
     * Returns true only when the CMap has entries and the raw-text scan finds no bad character.
     * Both kinds of failure set a summary naming the font key.
     */
    private boolean checkToUnicode(AbstractTextPainter painter, TextExtractionError[] result) {
        SimpleFont sf = TypeHelper.cast(painter.getGraphicsState().getFont(), SimpleFont.class);
        // A ToUnicode CMap with no entries fails at once, without scanning the string.
        if (sf.getToUnicode().getCMap().getEntries().size() == 0) {
            result[0].getBuffer().appendLine("But ToUnicode CMap looks incorrect.");
            result[0].getBuffer().endEntry();
            result[0].getBuffer().appendLine("Please send the PDF document with their error description to support for further investigation.");
            result[0].setSummary(StringHelper.format("Font {0} contains ToUnicode CMap but it looks incorrect.", new Object[]{result[0].getFontKey()}));
            return false;
        } else {
            result[0].getBuffer().appendLine("And ToUnicode CMap looks correct.");

            if (checkDecodedString(painter.getTextState().getRawText(), result)) {
                result[0].getBuffer().append("Decoding of the text showing operator string returns some wrong values.");
                result[0].getBuffer().append(" It may means an error located in the ToUnicode data or in the text showing operator.");
                result[0].getBuffer().endEntry();
                result[0].getBuffer().appendLine("Please send the PDF document with their error description to support for further investigation.");
                result[0].setSummary(StringHelper.format("Font {0} contains ToUnicode CMap but string decoding fails.", new Object[]{result[0].getFontKey()}));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The encoding findings here are informational; the only ways to fail are a Differences array
     * with a glyph name outside the Adobe Glyph List, or a bad character in the raw text. A
     * missing encoding is reported as StandardEncoding. An encoding that is neither a dictionary
     * with Differences nor a name adds no message.
     */
    private boolean checkSimpleFont(AbstractTextPainter painter, TextExtractionError[] result) {
        SimpleFont sf = TypeHelper.cast(painter.getGraphicsState().getFont(), SimpleFont.class);
        if (sf.getEncoding() == null) {
            result[0].getBuffer().appendLine("The font uses default StandardEncoding.");
        } else {
            PdfDictionary2 dic = sf.getEncoding().asDictionary();
            PdfName2 pn = sf.getEncoding().asName();

            // dic is null when the encoding is a name, so the Differences test falls through to
            // the name branch.
            boolean isDif = (dic != null) && dic.containsKey("Differences");
            if (isDif) {
                result[0].getBuffer().appendLine("The font has Differences array.");
                if (checkGlyphNames(painter.getGraphicsState().getFont().getHandler(), result) == false) {
                    return false;
                }
            } else if (pn != null) {
                String encoding = pn.toString();
                // Only these three names count as predefined. Any other name, for example an
                // explicit StandardEncoding, is reported as non-standard but does not fail.
                if ("WinAnsiEncoding".equals(encoding) || "MacRomanEncoding".equals(encoding) || "MacExpertEncoding".equals(encoding)) {
                    result[0].getBuffer().appendLine(StringHelper.format("The font uses uses one of the predefined encodings: {0}.", new Object[]{encoding}));
                } else {
                    result[0].getBuffer().appendLine(StringHelper.format("The font uses non-standard encoding: {0}.", new Object[]{encoding}));
                }
            }
        }

        if (checkDecodedString(painter.getTextState().getRawText(), result)) {
            result[0].getBuffer().append("Decoding of the text showing operator string returns some wrong values.");
            result[0].getBuffer().append(" It may means an error located in the text showing operator.\r\n");
            result[0].getBuffer().endEntry();
            result[0].getBuffer().appendLine("Please send the PDF document with their error description to support for further investigation.");
            result[0].setSummary(StringHelper.format("Font {0} is simple but string decoding fails.", new Object[]{result[0].getFontKey()}));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Identity-H and Identity-V without ToUnicode fail at once, with no string scan, and any other
     * named CMap is only noted. A non-name encoding sets a failure summary but still goes on to
     * the scan, so its outcome depends on checkDecodedString alone. If that scan is clean the
     * method returns true and the operator is not flagged, even though the summary was changed.
     */
    private boolean checkCompositeFont(AbstractTextPainter painter, TextExtractionError[] result) {
        Type0Font type0 = TypeHelper.cast(painter.getGraphicsState().getFont(), Type0Font.class);
        CidFont cidFont = TypeHelper.cast(type0.getDescendantFont(), CidFont.class);
        PdfName2 pn = type0.getEncoding().asName();
        type0.getEncoding().asDictionaryOrNull();

        if (pn != null) {
            String encoding = pn.toString();
            if ("Identity-H".equals(encoding) || "Identity-V".equals(encoding)) {
                result[0].getBuffer().appendLine(StringHelper.format("The font uses {0} encoding CMap without ToUnicode CMap - text extraction is not guaranteed.", new Object[]{encoding}));
                result[0].setSummary(StringHelper.format("Font {0} uses {1} encoding CMap without ToUnicode CMap.", new Object[]{result[0].getFontKey(), encoding}));
                return false;
            } else {
                result[0].getBuffer().appendLine(StringHelper.format("The font uses {0} predefined encoding CMap.", new Object[]{encoding}));
            }
        } else {
            result[0].getBuffer().appendLine("The font uses custom (not predfined) encoding CMap without ToUnicode CMap - text extraction is not guaranteed.");
            result[0].setSummary(StringHelper.format("Font {0} uses custom encoding CMap without ToUnicode CMap.", new Object[]{result[0].getFontKey()}));
        }
        if (checkDecodedString(painter.getTextState().getRawText(), result)
        ) {
            result[0].getBuffer().append("Decoding of the text showing operator string returns some wrong values.");
            result[0].getBuffer().append(" It may means an error located in the font CMap or in the text showing operator.");
            result[0].getBuffer().endEntry();
            result[0].getBuffer().appendLine("Please send the PDF document with their error description to support for further investigation.");
            result[0].setSummary(StringHelper.format("String decoding fails for {0} composite font.", new Object[]{result[0].getFontKey()}));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks the glyph names in the font handler's glyph list and stops at the first name that the
     * Adobe Glyph List maps to NUL; .notdef is exempt. For example, a list of .notdef and A
     * passes, since .notdef is skipped and A maps to U+0041. The handler is expected to be a
     * GlyphNameSource.
     */
    private boolean checkGlyphNames(FontHandlerBase fontHandler, TextExtractionError[] result) {
        GlyphNameSource source = (GlyphNameSource) ((fontHandler instanceof GlyphNameSource) ? fontHandler : null);
        for (String name : source.getGlyphList().getNames()) {
            char u = AdobeGlyphList.toCharacter(name);
            if (u == '\0' && !".notdef".equals(name)) {
                result[0].getBuffer().appendLine("But font's glyphs notification isn't compliant with Adobe Glyph List.");
                result[0].getBuffer().appendLine(StringHelper.format("Glyph name '{0}' not compliant with Adobe Glyph List.", new Object[]{name}));
                result[0].setSummary(StringHelper.format("Font {0} contains glyphs notification that isn't compliant with Adobe Glyph List.", new Object[]{result[0].getFontKey()}));
                return false;
            }
        }
        result[0].getBuffer().appendLine("And font's glyphs notification is compliant with Adobe Glyph List.");
        return true;
    }

    /**
     * Scans the given string, which callers take from the painter's raw text, and returns true at
     * the first bad character, writing its 0-based position to the buffer. NUL and the characters
     * in controlChars count as bad. For a three-character string whose last character is 0x01 the
     * message names position 2 and the method returns true, while an empty string returns false.
     */
    private boolean checkDecodedString(String rawText, TextExtractionError[] result) {
        char[] chars = StringHelper.toCharArray(rawText);
        for (int i = 0; i < chars.length; i++) {
            char value = chars[i];
            if (value == '\0') {
                result[0].getBuffer().appendLine(StringHelper.format("Decoding algorithm finds an error at position {0} of decoded string.", new Object[]{TypeHelper.toObject(Integer.valueOf(i))}));
                return true;
            } else if (controlChars.containsItem(value)) {
                result[0].getBuffer().appendLine(StringHelper.format("Ureadeble character was decoded at position {0}.", new Object[]{TypeHelper.toObject(Integer.valueOf(i))}));
                return true;
            }
        }
        return false;
    }
}
