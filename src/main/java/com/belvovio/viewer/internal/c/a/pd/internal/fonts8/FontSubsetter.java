/*
 * Finds which characters each font draws in the page text, builds an embedded Type 0 subset font
 * for each eligible font, and registers those subsets as replacements. execute drives one pass:
 * processPages walks every page and feeds collectFonts, which fills fontUsages keyed by font id;
 * subsetFont then builds a subset for each entry; storeSubsets and applyReplacements hand on only
 * the entries that got one. embedFlag is set at the start of each run and decides which fonts are
 * license-checked and tracked. License checks may throw LicenseRestrictionException during
 * collection, and subset building may throw CorruptedFileException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.structure.LicenseRestrictionException;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgramHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.SubsetLicense;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.EmbeddingLicense;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontReference;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfTrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.PaintCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontutil.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

/**
 * Collects the characters that page text draws with each font and replaces
 * those fonts with embedded Type 0 subsets.
 */
public class FontSubsetter implements EngineObjectStore, ContentVisitor {

    private Document2 document;
    /**
     * Maps a font id to the characters and page numbers gathered for that font; an entry exists
     * only for fonts that passed the license check and requiresSubset.
     */
    private Dictionary3<Integer, FontUsage> fontUsages = new Dictionary3<Integer, FontUsage>();
    private byte embedFlag;

    public FontSubsetter(Document2 document) {
        this.document = document;
    }

    @Override
    public void execute(byte embedFlag) {
        // Stored before prepare runs because checkEmbedLicense and requiresSubset read it while
        // pages are collected.
        this.embedFlag = embedFlag;

        prepare();

        // No tracked font means nothing to subset, store or replace, so the run ends here.
        if (this.fontUsages.size() == 0) {
            return;
        }

        long fontCounter = 0;

        Iterator iterator = fontUsages.getKeys().iterator();
        while (iterator.hasNext()) {
            int fontId = TypeHelper.unbox(iterator.next(), int.class).intValue();
            subsetFont(fontUsages.get_Item(fontId));
        }

        // Runs only after every font has been processed, since it and applyReplacements keep just
        // the entries whose subset font was set.
        storeSubsets();

        applyReplacements();
    }

    private void prepare() {
        processPages();
    }

    private void processPages() {

        AnnotationCollector annotCollector = ResourceFactory.createAnnotationCollector();
        // Pages are numbered from 1, so the loop runs to size inclusive; for example, a three-page
        // document visits pages 1, 2 and 3.
        for (int i = 1; i <= this.document.getMetadata().size(); i++) {
            
            Page2 pg = document.getMetadata().getPage(i);

            collectFonts(pg, pg.getContents(), pg.getResources());

            // Besides the page contents, each page and this visitor are handed to the annotation
            // collector.
            annotCollector.collect(pg, this);
        }
    }

    @Override
    public void collectFonts(Page2 page, OperatorCollection operatorCollection, PageResources res) {

        // A null or empty operator list has no text to scan, so the page contributes nothing.
        if (operatorCollection == null || operatorCollection.size() == 0) {
            return;
        }

        PageTextExtractor extractor = new PageTextExtractor(page, page.getResources(), operatorCollection);

        for (TextHighlight word : extractor.findWords(StringHelper.EMPTY, false)) {
            for (int i = 0; i < word.getBoxes().length; i++) {
                AbstractTextPainter box = word.getBoxes()[i];
                FontFaceInfo font = box.getGraphicsState().getFont();
                // The license check and the eligibility test run only while a font has no entry. A
                // font that fails requiresSubset gets no entry, so it is checked again at each
                // later box that uses it.
                if (!fontUsages.containsKey(font.getFontId())) {
                    checkEmbedLicense(font);
                    if (!requiresSubset(font)) {
                        continue;
                    }
                    fontUsages.set_Item(font.getFontId(), new FontUsage(font));
                }

                // Each box adds the character codes from its drawing operations and the number of
                // its page to that font's usage.
                fontUsages.get_Item(font.getFontId()).collectGlyphs(box, page);
                fontUsages.get_Item(font.getFontId()).addCode(page.getPageNumber());
            }
        }
    }

    /**
     * Fonts whose isItalic is true are judged by the TrueType subset license, and the check
     * applies whatever embedFlag is. Other fonts are checked only when embedFlag is nonzero, and
     * then against the embedding license.
     */
    private void checkEmbedLicense(FontFaceInfo font) {

        if (font.isItalic()) {
            TrueTypeFont tt = TypeHelper.<TrueTypeFont>as(font.getFontInfo(), TrueTypeFont.class);
            // An italic font without TrueType data cannot be checked here, so it passes without a
            // check.
            if (tt == null) {
                return;
            }

            SubsetLicense subsetLicense = SubsetLicense.lookup(tt);

            if (subsetLicense.isRestricted()) {
                throw new LicenseRestrictionException("Font subsetting is prohibited because of license restrictions");
            }
            return;
        }

        if (this.embedFlag == 0) {
            return;
        }

        EmbeddingLicense lic = EmbeddingLicense.of(font);

        if (!lic.isAllowed()) {
            throw new LicenseRestrictionException("Font embedding is prohibited because of font license restrictions");
        }
    }

    private boolean requiresSubset(FontFaceInfo font) {
        // Matches the checks above: italic fonts are always tracked, and other fonts only when
        // embedFlag is nonzero.
        return font.isItalic() || this.embedFlag != 0;
    }

    private void subsetFont(FontUsage fu) {
        // Subsetting only pays off when the font has more glyphs than the text uses.
        if (fu.getFont().getFontInfo() == null || fu.getFont().getFontInfo().getGlyphCount() <= fu.getText().length() + 1) {
            // For example, a font with 200 glyphs whose text has 199 characters gives 200 <= 200
            // and is skipped, while the same font with 10 characters goes on to be subset.
            return;
        }

        TrueTypeFont ttSubsetData = FontHelper2.createEmbeddedFontFromSource(fu.getFont());

        // If any character cannot be mapped to a glyph, the font is left unsubset, with no error.
        if (!mapGlyphs(fu, ttSubsetData)) {
            return;
        }

        PdfName2 baseFont = PdfObjectFactory.createName2(PdfObjectFactory.normalizeText(PdfFontBase.addSubsetPrefix(fu.getFont().getFontFamily())));

        FontProgramHelper.applyName((FontProgram) ttSubsetData, baseFont.getValue());
        Type0Font f0;
        try {
            // The Type 0 font is created against the first page on which the font was recorded.
            // getCodes is never empty here, because every entry is created right before its first
            // code is added.
            f0 = ResourceFactory.createResourceHandler().createType0Font(ttSubsetData, this.document.getMetadata().findPage(fu.getCodes()[0]));
        } catch (RuntimeException ex) {
            throw new CorruptedFileException("Unable to create Type 0 font for subset data", ex);
        }

        FontReference subsetFont = f0.readFontBytes();

        // A name is added only to a font cache that already has entries; an empty cache stays
        // empty.
        if (!document.getTrailer().getRoot().getFontResources().getFontCatalog().getFontCache().isEmpty()) {
            document.getTrailer().getRoot().getFontResources().getFontCatalog().getFontCache().addEntry(subsetFont.getFontInfo().getName());
        }

        f0.allowEmbedding();

        try {
            ResourceFactory.createFontEmbedder(this.document.getTrailer().getInternalRoot().getPageTree().getFontSet()).addFont(f0, ttSubsetData);
            ((PdfFontBase) subsetFont).updateEmbedState();
            ((PdfFontBase) subsetFont).reload();
            f0.setBaseFontAndSubset(baseFont, true);
            ((CidFont) subsetFont).setBaseFontAndSubset(baseFont, true);
        } catch (RuntimeException ex) {
            throw new CorruptedFileException("Unable to embed new Type 0 font for subset data", ex);
        }

        // Set last, so a font whose embedding fails never counts as subset in storeSubsets or
        // applyReplacements.
        fu.setSubsetFont(f0);
    }

    private boolean mapGlyphs(FontUsage fu, TrueTypeFont ttSubsetData) {
        // Every character of the collected text must resolve. The first empty or special glyph,
        // missing glyph data or runtime error rejects the whole font.
        for (int i = 0; i < fu.getText().length(); i++) {
            char symbol = fu.getText().charAt(i);
            Paint2 glyph;
            DrawingObject glyphData = null;
            try {
                glyph = findGlyph(fu.getFont(), symbol);
                if (FontHelper2.isEmptyOrSpecial(glyph)) {
                    return false;
                }
                glyphData = fu.getFont().getFontInfo().getGlyphMapper().getGlyph(glyph);
                if (glyphData == null) {
                    return false;
                }
            } catch(RuntimeException e) {
                return false;
            }
            // The source glyph's position in the subset program becomes the char-map slot for this
            // character, so the subset's character map covers exactly the collected characters.
            int glyphId = FontProgramHelper.indexOf(ttSubsetData, glyphData);
            ttSubsetData.getCharMap().setCharAt(glyphId, symbol);
        }

        return true;
    }

    private void storeSubsets() {
        Dictionary3<Integer, FontUsage> subsets = new Dictionary3<Integer, FontUsage>();
        Iterator iterator = this.fontUsages.getKeys().iterator();
        while (iterator.hasNext()) {
            int fontId = TypeHelper.unbox(iterator.next(), int.class).intValue();
            // Entries whose subsetting was skipped or rejected have no subset font and are left
            // out.
            if (this.fontUsages.get_Item(fontId).getSubsetFont() == null)
                continue;
            subsets.addItem(fontId, fontUsages.get_Item(fontId));
        }
        ResourceFactory.createContentCollector(document).setFontSubsets(subsets);
    }

    private void applyReplacements() {
        GenericList<FontUsage> replacements = new GenericList<FontUsage>();
        Iterator iterator = this.fontUsages.getKeys().iterator();
        while (iterator.hasNext()) {
            int fontId = TypeHelper.unbox(iterator.next(), int.class).intValue();
            if (this.fontUsages.get_Item(fontId).getSubsetFont() == null)
                continue;
            replacements.addItem(fontUsages.get_Item(fontId));
        }
        ResourceFactory.createTypedCollector(document).setFontReplacements(replacements.toArray(new EngineReference[0]));
    }

    private Paint2 findGlyph(FontFaceInfo font, char text) {
        // The glyph lookup depends on the font's concrete type. A font of any other type yields
        // LongObject.getZero().
        if (TypeHelper.isInstance(font, Type0Font.class)) {
            return FontHelper2.getGlyph(TypeHelper.<Type0Font>as(font, Type0Font.class), text);
        }
        if (TypeHelper.isInstance(font, PdfTrueTypeFont.class)) {
            return FontHelper2.getCompositeGlyph(TypeHelper.<PdfTrueTypeFont>as(font, PdfTrueTypeFont.class), text);
        }
        if (TypeHelper.isInstance(font, Type1Font.class)) {
            return FontHelper2.getStandardGlyph(TypeHelper.<Type1Font>as(font, Type1Font.class), text);
        }
        return LongObject.getZero();
    }

    /**
     * Collects, for one source font, the distinct-use bookkeeping of character codes, the pages
     * where the font was drawn and, once built, its subset font.
     */
    private static class FontUsage implements EngineReference {
        
        private FontFaceInfo font;
        private TextBuilder textBuilder = new TextBuilder();
        // Marks each character code already added to textBuilder.
        private byte[] usedChars = new byte[65536];
        private int maxChar = 0;
        private String cachedText;
        /**
         * Page numbers in the order they were first seen, each listed once because addCode checks
         * before adding.
         */
        private GenericList<Integer> codeList = new GenericList<Integer>();
        private FontFaceInfo subsetFont = null;

        public FontUsage(FontFaceInfo font) {
            this.font = font;
        }

        FontFaceInfo getFont() {
            return this.font;
        }

        String getText() {
            // The text is built once and cached, so getText must only be called after all pages
            // have been collected; characters added later would not appear.
            if (this.cachedText == null) {
                buildText();
            }
            return this.cachedText;
        }

        @Override
        public Integer[] getCodes() {
            return this.codeList.toArray(new Integer[0]);
        }

        @Override
        public FontFaceInfo getSubsetFont() {
            return this.subsetFont;
        }

        @Override
        public FontFaceInfo getSourceFont() {
            return this.font;
        }

        public void collectGlyphs(AbstractTextPainter item, Page2 page) {
            for (PaintCommand op : item.getStartRef().getOperations().getCommands()) {
                PdfObject operand = op.getOperand();

                // An array operand contributes only its string elements, and its other elements
                // are skipped. Operands that are neither arrays nor strings add nothing.
                if (operand.isArray()) {
                    for (PdfObject item2 : operand.getElements()) {

                        if (item2.isString()) {
                            collectText(item2.getString(), item, page);
                        }
                    }
                } else if (operand.isString()) {
                    collectText(op.getOperand().getString(), item, page);
                }
            }
        }

        public void addCode(int code) {
            if (!this.codeList.containsItem(code)) {
                this.codeList.addItem(code);
            }
        }

        public void setSubsetFont(FontFaceInfo subsetFont) {
            this.subsetFont = subsetFont;
        }

        private void collectText(PdfString refData, AbstractTextPainter item, Page2 page) {
            String data = refData.getValue();
            for (int i = 0; i < data.length(); i++) {
                char glyphIndex = data.charAt(i);
                // usedChars has one slot for every possible char value, so indexing it by a char
                // never goes out of range.
                if (TypeHelper.getBit(this.usedChars[glyphIndex], 6) == 0) {
                    this.usedChars[glyphIndex] = 1;
                    textBuilder.append(glyphIndex);
                    if (this.maxChar < glyphIndex) {
                        this.maxChar = glyphIndex;
                    }
                }
            }
        }

        private void buildText() {
            this.cachedText = textBuilder.toString();
        }
    }
}
