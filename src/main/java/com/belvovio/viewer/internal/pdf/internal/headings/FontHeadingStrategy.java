/*
 * Decides whether a slide of text is a heading by its font. At construction the whole document is
 * scanned once to find the dominant font size, weighted by character count. Each later check
 * compares the slide's one shared font size and style against that size. A slide passes only if
 * every non-blank paragraph shares one style and one size, the size is at least the dominant one,
 * and unstyled text is at least 1.8 times it. The outline level then comes from the optional level
 * resolver if one was given, otherwise from numbering at the start of the slide text.
 */
package com.belvovio.viewer.internal.pdf.internal.headings;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.Slide;
import com.belvovio.viewer.internal.pdf.StructTree.LevelIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.Iterator;

public class FontHeadingStrategy implements HeadingStrategy {
    private final NumberingHeadingStrategy numberingStrategy;
    /**
     * Optional; when set it alone decides the result and the level, and the numbering strategy is
     * not consulted.
     */
    private LevelIndex levelResolver;

    private boolean hasLevelResolver() {
        return levelResolver != null;
    }

    /**
     * Built once in the constructor and only read afterwards; its dominant size is the baseline
     * every slide is compared against.
     */
    private FontSizeStats fontSizes;

    /**
     * Unstyled text must reach this multiple of the dominant size; with a dominant size of 10 that
     * means at least 18.
     */
    private static final double HEADING_FONT_RATIO = 1.8;
    /**
     * Paragraph sizes within this distance of the first non-blank paragraph's size count as equal,
     * so 11.995 and 12.0 agree.
     */
    private static final double FONT_SIZE_TOLERANCE = 0.01;

    public FontHeadingStrategy(Document2 document) {
        fontSizes = buildFontSizes(document);
        numberingStrategy = new NumberingHeadingStrategy();
    }

    /**
     * Runs the one-argument constructor first, so the document scan happens before the resolver is
     * stored.
     */
    public FontHeadingStrategy(Document2 document, LevelIndex levelResolver) {
        this(document);
        this.levelResolver = levelResolver;
    }

    private FontSizeStats buildFontSizes(Document2 document) {
        FontSizeStats result = new FontSizeStats(document);
        result.computeDominantSize();
        return result;
    }

    @Override
    public final boolean detectHeading(Slide slide, int[] outlineLevel,
                                       double[] headingFontSize, int[] styleFlags) {
        // Outputs are reset before any check so a false result never leaves values from an earlier
        // call; measureFontSize then sets the size to -1.
        outlineLevel[0] = -1;
        headingFontSize[0] = 0.0;
        styleFlags[0] = 0;

        if (!measureFontSize(slide, headingFontSize, styleFlags))
            return false;

        // With a resolver its match result is returned directly, so a slide with one uniform large
        // font is still rejected if its size maps to no level.
        if (hasLevelResolver())
            return levelResolver.tryMatch(headingFontSize[0], outlineLevel);

        // The boolean from detectLevel is ignored: unnumbered text still counts as a heading, with
        // the level left at -1.
        numberingStrategy.detectLevel(slide.getText(), outlineLevel);
        return true;
    }

    private boolean measureFontSize(Slide slide, double[] headingFontSize, int[] styleFlags) {
        headingFontSize[0] = -1.0;
        styleFlags[0] = 0;

        float fontSize = -1;
        int style = 0;

        // Style is taken from the first paragraph even when that paragraph is blank; blank
        // paragraphs are skipped below, so their size never counts.
        if (slide.getParagraphs().size() > 0)
            style = slide.getParagraphs().get(0).getState().getFontStyle();

        Iterator iterator = slide.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph p = (Paragraph) iterator.next();
                if (ByteStreamHelper.isBlank(p.getText()))
                    continue;

                if (style != p.getState().getFontStyle())
                    // Different font styles can be found in one line of text.
                    return false;

                // The first non-blank paragraph fixes the reference size that the remaining
                // paragraphs are compared with.
                if (fontSize < 0) {
                    fontSize = p.getState().getFontSize();
                    continue;
                }

                if (MathHelper.abs(fontSize - p.getState().getFontSize()) > FONT_SIZE_TOLERANCE)
                    return false; // Different font sizes can be found in one line of text.
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A size still at -1 means there were no paragraphs or every one was blank.
        if (fontSize < 0)
            return false; // No text found

        // Headers cannot be smaller than basic text.
        if (fontSize < fontSizes.getDominantSize())
            return false;

        // Headers cannot be basic size unless styled
        if (style == 0 && fontSize < HEADING_FONT_RATIO * fontSizes.getDominantSize())
            return false;

        // Outputs are written only on success; every false return leaves the size at -1 and the
        // style at 0.
        headingFontSize[0] = fontSize;
        styleFlags[0] = style;
        return true;
    }

    private static class FontSizeStats {
        private final Document2 document;

        private Dictionary3<Integer, Double> weightBySize;

        private double dominantSize;

        public final double getDominantSize() {
            return dominantSize;
        }

        public final void setDominantSize(double value) {
            dominantSize = value;
        }

        public FontSizeStats(Document2 document) {
            this.document = document;
        }

        /**
         * Picks the size key with the largest share of characters; the strict comparison keeps the
         * first key seen when shares tie. An empty table leaves the key at 0, so the dominant size
         * becomes 0 and any non-empty uniform slide then passes both size tests.
         */
        public final void computeDominantSize() {
            weightBySize = countCharsBySize(document);

            int maxSize = 0;
            double v = -1;

            Iterator iterator = weightBySize.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<Integer, Double> e = (DictionaryEntry2<Integer, Double>) iterator.next();
                    if (e.getValue() > v) {
                        v = e.getValue();
                        maxSize = e.getKey();
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Key 1200 gives 12.0; if the -1 key for text before any font operator wins, the
            // dominant size becomes -0.01.
            setDominantSize(maxSize / 100.0); // Gets actual size from the packed int used as dictionary key
        }

        /**
         * Walks each page's content elements in order, using indices 1 through size. It tracks the
         * size set by the latest font operator and adds each text element's character count to
         * that size's bucket.
         */
        private Dictionary3<Integer, Double> countCharsBySize(Document2 document) {
            Dictionary3<Integer, Double> result = new Dictionary3<Integer, Double>();

            int total = 0;
            Iterator iterator = document.getMetadata().iterator();
            try {
                while (iterator.hasNext()) {
                    Page2 p = (Page2) iterator.next();
                    // Reset on each page, so text that comes before the first font operator on a
                    // page is counted under the -1 key.
                    int currentSize = -1;
                    for (int i = 1; i <= p.getContents().size(); i++) {
                        AppearanceElement command = p.getContents().elementAt(i);
                        if (TypeHelper.isInstance(command, SetFontOperator.class)) {
                            // A 10.5 size becomes key 1050.
                            currentSize = TypeHelper.toInt(((SetFontOperator) command).getFontSize() * 100, 14);

                            // Font size is stored as a scaled integer so it can be used as a dictionary key
                            // without floating-point comparison inaccuracies.
                        } else if (TypeHelper.isInstance(command, PdfAcroForm.class)) {
                            Integer size = Integer.valueOf(((PdfAcroForm) command).getText().length());

                            if (!result.containsKey(currentSize))
                                result.set_Item(currentSize, Double.valueOf((double) size));
                            else
                                result.set_Item(currentSize, Double.valueOf(result.get_Item(currentSize) + size));

                            // This running total across all pages is the denominator for the
                            // ratios below; when no text was found the table is empty and no
                            // division happens.
                            total += size.intValue();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            Dictionary3<Integer, Double> r = new Dictionary3<Integer, Double>();

            // Convert character counts to ratios of the total
            Iterator entryIterator = result.iterator();
            try {
                while (entryIterator.hasNext()) {
                    DictionaryEntry2<Integer, Double> e = (DictionaryEntry2<Integer, Double>) entryIterator.next();
                    // For example, 300 of 1000 characters at one size gives a share of 0.3.
                    r.set_Item(e.getKey(), e.getValue() / total);
                }
            } finally {
                if (TypeHelper.isInstance(entryIterator, Disposable.class)) {
                    ((Disposable) entryIterator).dispose();
                }
            }

            return r;
        }
    }
}
