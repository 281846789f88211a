/*
 * Lays out styled text inside an annotation's rectangle and turns it into content-stream drawing
 * operators. Callers pass text to addText, which cuts it into word runs. Each run is a TextRun
 * whose constructor resolves fonts and measures width from a CssStyle parsed from CSS-like
 * declarations. buildDrawOps then calls layoutLines, which breaks runs into TextLine rows, aligns
 * each row horizontally and stacks the rows downward. It emits move, colour, font and show
 * operators for each font part, with decoration strokes after the text block. Every object shares
 * one annotation, whose rectangle bounds all width and height tests and whose "N" appearance
 * resources supply the fonts.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.DocumentFontSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontFallbackChecker;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSubstitute;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.NamedFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.c.a.pd.operators.SelectFontOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds mutable layout state: runs grows with every addText call and lines with every layoutLines
 * call, so all text has to be added before buildDrawOps is called.
 */
class TextLayouter {
    private static final Logger logger = Diagnostics.createLogger(TextLayouter.class.getName());
    private Annotation2 page;
    private List<TextRun> runs = new ArrayList<TextRun>();
    private List<TextLine> lines = new ArrayList<TextLine>();
    /**
     * When false, runs are never split and never pushed to a new line for width, and the block is
     * centred vertically instead of being placed from the top.
     */
    private boolean wrap;

    TextLayouter(Annotation2 page, boolean wrap) {
        this.page = page;
        this.wrap = wrap;
    }

    /**
     * Returns the longest prefix of text that fits the rectangle, found by binary search over
     * prefix lengths. Constructing each TextRun resolves fonts and measures width, so every probe
     * pays that cost. The result always holds at least one character for non-empty text, which
     * lets splitRun make progress.
     */
    private TextRun fitRun(String text, CssStyle style) {
        double width = page.getRect().getWidth() - 4;
        TextRun run = new TextRun(page, text, style);
        // A split is only tried when the run is wider than the full rectangle; the search then
        // targets the rectangle width minus 4, the 2-unit inset on each side used by layoutLines.
        if (run.getWidth() > page.getRect().getWidth()) {
            //need to split run
            int from = 1, to = text.length();
            // from is a prefix length known to fit, or 1, and to is one known or assumed to be too
            // wide. Example with 10 chars: middle 5 fits (from=5), 7 is too wide (to=7), 6 fits
            // (from=6), and the loop stops because 7 is not greater than 7.
            while (to > from + 1) {
                int middle = (from + to) / 2;
                run = new TextRun(page, StringExtensions.substring(text, 0, middle), style);
                if (run.getWidth() > width) {
                    to = middle;
                } else {
                    from = middle;
                }
            }

            // The last probe may have been the too-wide bound. When it was, to equals from+1, so
            // dropping one character yields the from prefix. Example: if probe 6 was too wide,
            // to=6, run has 6 chars and is cut to 5. A single character is kept even if it is too
            // wide.
            if (run.getWidth() > width && run.getText().length() > 1) {
                run = new TextRun(page, StringExtensions.substring(text, 0, run.getText().length() - 1), style);
            }
        }

        return run;
    }

    /**
     * Cuts a too-wide run into consecutive runs, each fitted by fitRun with the run's style. The
     * loop ends because each fitted run consumes at least one character.
     */
    private List<TextRun> splitRun(TextRun run) {
        List<TextRun> result = new ArrayList<TextRun>();
        String text = run.toString();
        CssStyle style = run.getStyle();
        int offset = 0;
        while (text.length() > 0) {
            run = fitRun(text, style);
            result.add(run);
            offset = run.toString().length();
            // Removes the fitted prefix of offset characters and keeps the rest for the next pass.
            text = StringExtensions.substring(text, offset, text.length() - offset);
        }

        return result;
    }

    /**
     * Splits text on single spaces into word runs, keeping the space at the end of every word but
     * the last so measured widths include the gap. Each run gets its own CssStyle object from
     * deepClone. A newline can only reach layoutLines as its own line break if a piece is exactly
     * "\n".
     */
    void addText(String text, CssStyle style) {
        String[] words = StringExtensions.split(text, ' ');
        for (int wordIndex = 0; wordIndex < words.length; ++wordIndex) {
            String word = words[wordIndex];
            if (wordIndex < words.length - 1) {
                word = StringExtensions.concat(word, " ");
            }

            // Pieces other than the last already have a space appended, so only an empty last
            // piece (for example, from trailing space) is skipped.
            if (StringExtensions.areEqual(word, StringExtensions.Empty)) {
                continue;
            }

            TextRun run = new TextRun(page, word, TypeHelper.castAs(style.deepClone(), CssStyle.class));
            // Splitting only happens with wrap on; without wrap an overlong word stays a single
            // run and overflows the rectangle.
            if (run.getWidth() > page.getRect().getWidth() && wrap) {
                for (TextRun r : splitRun(run)) {
                    runs.add(r);
                }
            } else {
                runs.add(run);
            }
        }
    }

    /**
     * First pass places runs left to right from x=2 and opens line boxes. Second pass picks the
     * first line's y, applies each line's alignment and steps y downward by each line's height.
     * Each call appends new TextLine objects to lines.
     */
    void layoutLines() {
        double x = 2;
        TextLine line = null;
        //prepare line boxes
        for (TextRun run : runs) {
            // && binds tighter than ||, so a new line starts when there is none yet, when wrap is
            // on and the run would pass the right edge, or when the run is a newline. A line may
            // therefore end up holding a single run wider than the rectangle.
            if (line == null || x + run.getWidth() > page.getRect().getWidth() && wrap || "\n".equals(run.getText())) {
                x = 2;
                line = new TextLine(page);
                lines.add(line);
            }

            // Newline runs only open a line and are never placed, so consecutive newlines leave
            // empty lines whose height is 0.
            if ("\n".equals(run.getText())) {
                continue;
            }
            run.setX(x);
            x += run.getWidth();
            line.addRun(run);
        }

        //sum heights of the lines that fit on the page
        double height = 0;
        for (TextLine l : lines) {
            if (height + l.getHeight() < page.getRect().getHeight() - 2) {
                height += l.getHeight();
            }
        }

        //align text lines
        double y;
        // With wrap the first line hangs 2 units below the top: height 100 and first line height
        // 12 give y=86. Without wrap the first line is centred: height 20 and line height 12 give
        // 2+(20-12)/2=6. With no lines, y is unused.
        if (lines.size() > 0) {
            if (wrap) {
                y = page.getRect().getHeight() - TypeHelper.castAs(lines.get(0), TextLine.class).getHeight() - 2;
            } else {
                double currentLineHeight = TypeHelper.castAs(lines.get(0), TextLine.class).getHeight();
                y = 2 + (page.getRect().getHeight() - currentLineHeight) / 2;
            }
        } else {
            y = 0;
        }

        for (TextLine l : lines) {
            // The whole line takes the alignment of its first run; 0 (left, or no text-align)
            // leaves the x positions from the first pass.
            int align = 0;
            if (l.runs.size() > 0) {
                align = TypeHelper.castAs(l.runs.get_Item(0), TextRun.class).getAlignment();
            }

            switch (align) {
                case 1:
                    // Centre: width 100 and line width 40 give a start of (100-40-4)/2=28.
                    l.alignStart((page.getRect().getWidth() - l.getWidth() - 4) / 2);
                    break;
                case 2:
                    // Right: the line ends 4 units before the right edge, for example 100-40-4=56
                    // for a 40-wide line.
                    l.alignStart(page.getRect().getWidth() - l.getWidth() - 4);
                    break;
                case 3:
                    if (l.runs.size() > 1) {
                        // Justify spreads the leftover width across the gaps between runs,
                        // starting at 2. Width 100, line width 60 and 3 runs give spacing
                        // (100-60-4)/2=18, so the last run ends at 98. An overflowing line gives
                        // negative spacing.
                        l.spreadRuns(2, (page.getRect().getWidth() - l.getWidth() - 4) / (l.runs.size() - 1));
                    } else {
                        l.alignStart(2);
                    }
                    break;
            }
            // setY shifts every run in the line by the same amount, so the height read next is the
            // same as before the call.
            l.setY(y);
            y -= l.getHeight();
        }
    }
    
    /**
     * Runs layoutLines, then builds one list of operators: a text object holding every run's
     * glyphs, followed by the underline and line-through strokes. Decoration strokes are kept
     * outside the text object because PDF does not allow path construction between BT and ET.
     */
    List<AppearanceElement> buildDrawOps() {
        layoutLines();

        // Previous run position; both start at 0 because each offset below is relative to the last
        // placed run and the first one is measured from the text object's origin.
        double cx = 0, cy = 0;

        List<AppearanceElement> textElements = new ArrayList<AppearanceElement>();
        List<AppearanceElement> decorElements = new ArrayList<AppearanceElement>();

        List<AppearanceElement> displayElements = new ArrayList<AppearanceElement>();

        for (TextLine line : lines) {
            for (TextRun run : line) {
                // Example: a run at (2, 86) after one at (30, 86) gives an offset of (-28, 0).
                textElements.add(new MoveTextOperator(run.getX() - cx, run.getBaseline() - cy));
                cx = run.getX();
                cy = run.getBaseline();

                // The run colour is set through both colour operators so both painting colours
                // match the run.
                textElements.add(new RgbColorOperator2(run.getColor()));
                textElements.add(new RgbColorOperator3(run.getColor()));

                for (TextRun.FontPart part : run.fonts) {
                    // FontPart.getText returns the resource name stored by buildFonts, not the
                    // run's characters; the glyphs come from part.getMetrics. A run whose
                    // characters were resolved one by one emits one font switch and show per
                    // character.
                    textElements.add(new SelectFontOperator(part.getText(), run.getFontSize()));
                    textElements.add(new TextShowOperator3(-1, new ShowTextOperator(part.getMetrics())));
                }

                // Decoration values come from CssStyle.getDecoration: 1 draws an underline, 2 a
                // line-through, and 0 draws nothing.
                if (run.getDecoration() != 0) {
                    decorElements.add(new RgbColorOperator2(run.getColor()));
                    decorElements.add(new RgbColorOperator3(run.getColor()));
                    decorElements.add(new LineWidthOperator2(0.50));

                    // Line-through sits half a font size above the baseline, 6 units for 12pt. An
                    // underline sits 2 units below the baseline. The stroke spans the run's
                    // measured width.
                    double y0 = run.getBaseline();
                    if (run.getDecoration() == 2) {
                        y0 += run.getFontSize() / 2.0;
                    } else {
                        y0 -= 2;
                    }
                    decorElements.add(new MoveToOperator(run.getX(), y0));
                    decorElements.add(new LineToOperator(run.getX() + run.getWidth(), y0));
                    decorElements.add(new StrokeOperator());
                }
            }
        }

        displayElements.add(new BeginTextOperator());
        displayElements.addAll(textElements);
        displayElements.add(new EndText());
        displayElements.addAll(decorElements);

        return displayElements;
    }

    /**
     * A row of runs in placement order; every position and size is computed from its runs when
     * asked, so nothing is cached.
     */
    static class TextLine implements Iterable<TextRun> {
        GenericList<TextRun> runs = new GenericList<TextRun>();

        void addRun(TextRun run) {
            runs.add(run);
        }

        public Enumerator<TextRun> runIterator() {
            return runs.iterator();
        }

        void setY(double y) {
            for (TextRun run : this) {
                run.setY(y);
            }
        }

        void alignStart(double x) {
            spreadRuns(x, 0);
        }

        /**
         * Places runs left to right from x with spacing added after each run; alignStart is the
         * zero-spacing case.
         */
        void spreadRuns(double x, double spacing) {
            double cx = x;
            for (TextRun run : this) {
                run.setX(cx);
                cx += run.getWidth() + spacing;
            }
        }

        /**
         * Height is the span from the lowest baseline to the highest baseline plus run height. Run
         * height is the font size unless line-height is positive (its absent value is -1).
         * Example: baselines 0 and 3 with sizes 12 and 10 give 13-0=13. An empty line gives 0.
         */
        double getHeight() {
            double top = 0;
            double bottom = 0;
            for (int i = 0; i < runs.size(); ++i) {
                TextRun r = TypeHelper.castAs(runs.get_Item(i), TextRun.class);
                double height = r.getFontSize();
                if (r.getStyle().getLineHeight() > 0) {
                    height = r.getStyle().getLineHeight();
                }
                if (i == 0) {
                    top = r.getBaseline();
                    bottom = r.getBaseline() + height;
                } else {
                    if (top > r.getBaseline()) {
                        top = r.getBaseline();
                    }
                    if (bottom < r.getBaseline() + height) {
                        bottom = r.getBaseline() + height;
                    }
                }
            }

            return bottom - top;
        }

        double getWidth() {
            double sum = 0;
            for (TextRun run : this) {
                sum += run.getWidth();
            }

            return sum;
        }

        @Override
        public Iterator<TextRun> iterator() {
            return runIterator();
        }

        /**
         * The annotation argument is not kept.
         */
        TextLine(Annotation2 page) {
        }
    }

    /**
     * One piece of text in a single style. Its font parts, width, colour, decoration, alignment
     * and baseline shift are computed once by applyStyle in the constructor, so later style
     * changes have no effect until applyStyle runs again.
     */
    static class TextRun {
        private Annotation2 page;
        private CssStyle style;
        private int decoration;
        private int alignment;
        private Color color = new Color(0, true);
        private double x;
        private double y;
        private double width;
        /**
         * Taken from the vertical-align length in pt; getBaseline adds it to the line's y.
         */
        private double baselineShift;
        private double fontSize;
        private String text;

        String getText() {
            return text;
        }

        CssStyle getStyle() {
            return style;
        }

        @Override
        public String toString() {
            return text;
        }

        int getDecoration() {
            return decoration;
        }

        int getAlignment() {
            return alignment;
        }

        Color getColor() {
            return color;
        }

        double getX() {
            return x;
        }

        void setX(double newX) {
            x = newX;
        }

        void setY(double newY) {
            this.y = newY;
        }

        double getBaseline() {
            return y + baselineShift;
        }

        double getWidth() {
            return width;
        }

        double getFontSize() {
            return fontSize;
        }

        /**
         * One resolved font for all or part of a run: the font face, its resource name (stored in
         * text) and the metrics reference passed to the show operator and to measureGlyph.
         */
        class FontPart {
            private String text;
            private EngineReference metrics;
            private FontFaceInfo font;

            FontPart(FontFaceInfo font, String text, EngineReference metrics) {
                this.font = font;
                this.text = text;
                this.metrics = metrics;
            }

            String getText() {
                return text;
            }

            EngineReference getMetrics() {
                return metrics;
            }

            FontFaceInfo getFont() {
                return font;
            }
        }

        /**
         * Filled by buildFonts; holds either a single part for the whole run or one part per
         * character.
         */
        FontPart[] fonts;

        TextRun(Annotation2 page, String text, CssStyle style) {
            this.page = page;
            this.text = text;
            this.style = style;

            applyStyle();
        }

        /**
         * Maps a family and style to an id for createStandardFont. Families are matched by prefix
         * on "Courier" and "Times", with every other family taking the third table. variant is
         * italic*2 + bold, so only 0 to 3 occur. Example: "Times-Roman" italic, not bold, gives
         * variant 2 and id 8.
         */
        private int standardFontId(String family, boolean italic, boolean bold) {
            int variant = (italic ? 2 : 0) + (bold ? 1 : 0);

            int fontId;
            if (StringExtensions.startsWith(family, "Courier")) {
                switch (variant) {
                    case 0:
                        fontId = 2;
                        break;
                    case 1:
                        fontId = 6;
                        break;
                    case 2:
                        fontId = 10;
                        break;
                    case 3:
                        fontId = 13;
                        break;
                    default:
                        fontId = 1;
                        break;
                }
            } else if (StringExtensions.startsWith(family, "Times")) {
                switch (variant) {
                    case 0:
                        fontId = 0;
                        break;
                    case 1:
                        fontId = 4;
                        break;
                    case 2:
                        fontId = 8;
                        break;
                    case 3:
                        fontId = 13;
                        break;
                    default:
                        fontId = 1;
                        break;
                }
            } else {
                switch (variant) {
                    case 0:
                        fontId = 1;
                        break;
                    case 1:
                        fontId = 5;
                        break;
                    case 2:
                        fontId = 9;
                        break;
                    case 3:
                        fontId = 12;
                        break;
                    default:
                        fontId = 1;
                        break;
                }
            }

            return fontId;
        }

        /**
         * A candidate matches when it exists, its family starts with the requested name and its
         * flags equal the style flags exactly. Regular gives 0x01, bold 0x02, italic 0x04 and bold
         * italic 0x06. An empty name matches every family.
         */
        private boolean matchesFont(FontFaceInfo candidate, String fallback, boolean italic, boolean bold) {
            if (candidate == null) {
                return false;
            }

            if (!candidate.getFontFamily().startsWith(fallback)) {
                return false;
            }

            //the regular flag is replaced by the italic and bold flags
            int desiredFlags = 0x01;
            if (italic) {
                desiredFlags = (desiredFlags & ~0x01) | 0x04;
            }
            if (bold) {
                desiredFlags = (desiredFlags & ~0x01) | 0x02;
            }
            if (desiredFlags != candidate.getFontInfo().getFlags()) {
                return false;
            }

            return true;
        }

        /**
         * Removes every single and double quote anywhere in the value, for example 'Times New
         * Roman' becomes Times New Roman.
         */
        private String stripQuotes(String value) {
            StringBuilder newValue = new StringBuilder();
            for (char c : value.toCharArray()) {
                if (c != '"' && c != '\'') {
                    newValue.append(c);
                }
            }

            return newValue.toString();
        }

        /**
         * Resolves fonts for text from the annotation's normal-appearance resources. Without a
         * family or fallback, the resolver picks freely. Otherwise, ordered candidate sources feed
         * the resolver, and if its pick does not match the style, each character is resolved on
         * its own. The single-element arrays act as in/out parameters: seeded with current values
         * and read back after each resolve.
         */
        private FontPart[] buildFonts(String family, String fallback, boolean italic, boolean bold, String text) {
            List<FontPart> fontParts = new ArrayList<FontPart>();
            FontFaceInfo font = null;
            EngineReference metrics = null;
            String fontName = null;
            PdfResources resources = PdfObjectFactory.convertResources(page.getAppearance().getEntry("N").getResources().getEngineResources());

            // An absent font-family means Helvetica, so family is non-null from here on.
            if (family == null) {
                family = "Helvetica";
            }

            // Keeps only the first comma-separated entry. A leading comma or a family made only of
            // quotes leaves an empty string, which can lead to the free resolve below.
            family = stripQuotes(family.split(",")[0]);

            if (ByteStringConverter.isNullOrEmpty(family) && ByteStringConverter.isNullOrEmpty(fallback)) {
                String[] resourceNames = {fontName};
                EngineReference[] metricsRefs = {metrics};
                FontFaceInfo[] fontFaceInfos = {font};
                FontResolver.resolve(text, resources, metricsRefs, fontFaceInfos, resourceNames);
                metrics = metricsRefs[0];
                font = fontFaceInfos[0];
                fontName = resourceNames[0];

                fontParts.add(new FontPart(font, fontName, metrics));
            } else {
                //construct set of required fonts
                List<FontSource2> fontSources = new ArrayList<FontSource2>();
                // The $font-resource value names a font in the appearance resources; when present
                // it is the first source listed.
                if (!ByteStringConverter.isNullOrEmpty(fallback)) {
                    try {
                        Font2 fontDictionary = page.getAppearance().getEntry("N").getResources().getFonts().getByName(fallback);
                        if (fontDictionary != null) {
                            fontSources.add(new FontFallbackChecker(fontDictionary.getFontFaceInfo(), fallback));
                        }
                    } catch (ArgumentException2 e) {
                        logger.log(Level.INFO, "Exception occur", e);
                        ByteStreamHelper.report(e);
                    }
                }

                if (!ByteStringConverter.isNullOrEmpty(family)) {
                    // family holds no comma after the cut above, so this loop runs once with the
                    // first family.
                    String[] families = family.split(",");
                    for (String fam : families) {
                        // Every resource font whose face matches the family, italic and bold adds
                        // both a checker and a document-font searcher for its key, before the
                        // standard font is added.
                        for (String key : page.getAppearance().getEntry("N").getResources().getFonts().getEngineFonts().getKeyNames()) {
                            FontFaceInfo candidate = page.getAppearance().getEntry("N").getResources().getFonts().getByName(key).getFontFaceInfo();
                            if (matchesFont(candidate, fam, italic, bold)) {
                                fontSources.add(new FontFallbackChecker(candidate, key));
                                fontSources.add(new DocumentFontSearcher(key));
                            }
                        }

                        FontFaceInfo standard = PdfObjectFactory.createStandardFont(TypeHelper.castAs(this.page.getDictionary(), EngineObjectStore.class), standardFontId(fam, italic, bold));
                        fontSources.add(new NamedFontLoader(standard));
                    }
                }

                // FontSubstitute is always the last source.
                fontSources.add(new FontSubstitute());
                FontSource2[] sources = new FontSource2[fontSources.size()];
                for (int ind = 0; ind < fontSources.size(); ++ind) {
                    sources[ind] = TypeHelper.castAs(fontSources.get(ind), FontSource2.class);
                }

                //actual search
                String[] resourceNames = {fontName};
                EngineReference[] metricsRefs = {metrics};
                FontFaceInfo[] fontFaceInfos = {font};
                FontResolver.resolve(sources, text, resources, Cell.MissingFontPolicy.UseStandardFont, true, Annotation2.isUpdateEnabled(), metricsRefs, fontFaceInfos, resourceNames);
                metrics = metricsRefs[0];
                font = fontFaceInfos[0];
                fontName = resourceNames[0];

                //resolve each character separately when the found font does not match the style
                if (!matchesFont(font, family, italic, bold)) {
                    for (char c : text.toCharArray()) {
                        String glyph = new String(new char[]{c});
                        metricsRefs[0] = metrics;
                        fontFaceInfos[0] = font;
                        resourceNames[0] = fontName;
                        FontResolver.resolve(sources, glyph, resources, Cell.MissingFontPolicy.UseStandardFont, true, Annotation2.isUpdateEnabled(), metricsRefs, fontFaceInfos, resourceNames);
                        metrics = metricsRefs[0];
                        font = fontFaceInfos[0];
                        fontName = resourceNames[0];

                        fontParts.add(new FontPart(font, fontName, metrics));
                    }
                } else {
                    fontParts.add(new FontPart(font, fontName, metrics));
                }
            }

            FontPart[] parts = new FontPart[fontParts.size()];
            for (int ind = 0; ind < fontParts.size(); ++ind) {
                parts[ind] = TypeHelper.castAs(fontParts.get(ind), FontPart.class);
            }

            return parts;
        }

        /**
         * Must run after page, text and style are set, as in the constructor.
         */
        void applyStyle() {
            fontSize = style.getFontSize();
            fonts = buildFonts(style.getFontFamily(), style.getFontResource(), style.isItalic(), style.isBold(), text);
            // Width is the sum of measured glyph widths over all font parts at the run's font
            // size.
            width = 0;
            for (FontPart part : fonts) {
                width += part.getFont().measureGlyph(part.getMetrics(), fontSize);
            }

            baselineShift = style.getVerticalAlign();
            color = style.getColor();
            decoration = style.getDecoration();
            alignment = style.getAlignment();
        }
    }

    /**
     * A flat map of CSS-like property names to raw string values; typed getters parse on each call
     * and fall back to defaults when a property is missing or does not parse.
     */
    static class CssStyle implements DeepCloneable {
        LookupDictionary<String, String> properties;

        /**
         * Finds name:value pairs separated by semicolons and trims both sides. Example:
         * "font-size: 12pt; color: #ff0000" sets font-size to 12pt and color to #ff0000. A later
         * pair overwrites an earlier one with the same name. Values cannot contain ':' or ';'.
         */
        void parse(String style) {
            Pattern rg = Pattern.compile("([^:;]+)\\s*:\\s*([^:;]+)");
            Matcher match = rg.matcher(style);
            while (match.find()) {
                String key = StringExtensions.trim(match.group(1));
                String value = StringExtensions.trim(match.group(2));

                properties.setValue(key, value);
            }

            // The font shorthand is expanded after all pairs, so it overrides longhands in the
            // same string whatever their order. For example, "font-weight: bold; font: 10pt Arial"
            // ends with font-weight normal.
            expandFont();
        }

        /**
         * parse runs on the clone returned by deepClone, not on this object.
         */
        CssStyle withCss(String style) {
            CssStyle newStyle = (CssStyle) this.deepClone();
            newStyle.parse(style);
            return newStyle;
        }

        /**
         * Returns the first capture of regex in the property's value parsed as a number, or
         * defaultValue when the property is absent, the pattern does not match or parsing fails.
         * The one-element array receives the parsed value.
         */
        private double parseNumber(String parameterName, double defaultValue, String regex) {
            double result = defaultValue;
            if (properties.containsKey(parameterName)) {
                Match2 match = Regex2.match(properties.getValue(parameterName), regex);
                if (match.isSuccess()) {
                    double[] size = {0.0};
                    boolean parsed = DoubleHelper.tryParse(match.getGroups().get(1).getValue(), 167, CultureInfo2.getCulture(), size);
                    if (parsed) {
                        result = size[0];
                    }
                }
            }

            return result;
        }

        /**
         * Only pt lengths are read: "12pt" gives 12 and "-3pt" gives -3, while "12px" or "1.5em"
         * gives the default.
         */
        private double getLength(String parameterName, double defaultValue) {
            return parseNumber(parameterName, defaultValue, "([0-9\\.\\-]+)\\s*pt");
        }

        /**
         * normal maps to 400 and bold to 700, other values are parsed as numbers ("600" gives
         * 600), and an unparseable value keeps 400.
         */
        double getFontWeight() {
            double weight = 400;
            if (properties.containsKey("font-weight")) {
                String value = properties.getValue("font-weight");
                if ("normal".equals(value)) {
                    weight = 400.0;
                } else if ("bold".equals(value)) {
                    weight = 700.0;
                } else {
                    double[] explicitWeight = {0.0};
                    boolean parsed = DoubleHelper.tryParse(value, 167, CultureInfo2.getCulture(), explicitWeight);
                    if (parsed) {
                        weight = explicitWeight[0];
                    }
                }
            }

            return weight;
        }

        /**
         * Returns -1 when absent, which TextLine.getHeight treats as using the font size; a value
         * that is present but not in pt gives 16.
         */
        double getLineHeight() {
            if (!properties.containsKey("line-height")) {
                return -1;
            }

            return getLength("line-height", 16.0);
        }


        /**
         * Weights above 500 count as bold, so 600 is bold and 500 is not.
         */
        boolean isBold() {
            return getFontWeight() > 500;
        }

        void setBold(boolean bold) {
            properties.setValue("font-weight", (bold ? "bold" : "normal"));
        }

        /**
         * Codes read by layoutLines: center 1, right 2, justify 3, and anything else, including
         * left, 0.
         */
        int getAlignment() {
            int align = 0;
            if (properties.containsKey("text-align")) {
                String alignCss = properties.getValue("text-align");
                if ("center".equals(alignCss)) {
                    align = 1;
                } else if ("right".equals(alignCss)) {
                    align = 2;
                } else if ("justify".equals(alignCss)) {
                    align = 3;
                }
            }

            return align;
        }

        boolean isItalic() {
            boolean italic = false;
            if (properties.containsKey("font-style")) {
                if ("italic".equals(properties.getValue("font-style"))) {
                    italic = true;
                }
            }

            return italic;
        }

        void setItalic(boolean italic) {
            properties.setValue("font-style", (italic ? "italic" : "normal"));
        }

        String getFontFamily() {
            String family = null;
            if (properties.containsKey("font-family")) {
                family = properties.getValue("font-family");
            }

            return family;
        }

        void setFontFamily(String family) {
            properties.setValue("font-family", family);
        }

        /**
         * A non-CSS key naming a font in the appearance resources; buildFonts uses it as the
         * fallback font name.
         */
        String getFontResource() {
            String resource = null;
            if (properties.containsKey("$font-resource")) {
                resource = properties.getValue("$font-resource");
            }

            return resource;
        }

        /**
         * A pt offset added to the run's baseline; 0 when absent.
         */
        double getVerticalAlign() {
            return getLength("vertical-align", 0);
        }

        double getFontSize() {
            return getLength("font-size", 16.0);
        }

        /**
         * Writes the size with a pt suffix, the unit getFontSize's pattern reads.
         */
        void setFontSize(double size) {
            properties.setValue("font-size", StringExtensions.format(CultureInfo2.getCulture().getNumberFormat(), "{0,1:G}pt", new Object[]{Double.valueOf(size)}));
        }

        int getDecoration() {
            int decor = 0;
            if (properties.containsKey("text-decoration")) {
                String decorCss = properties.getValue("text-decoration");
                if ("underline".equals(decorCss)) {
                    decor = 1;
                } else if ("line-through".equals(decorCss)) {
                    decor = 2;
                }
            }

            return decor;
        }

        /**
         * Accumulates hex digits four bits at a time: "ff" gives 15*16+15=255 and "1A" gives 26.
         * Other characters add 0 after the shift.
         */
        private int parseHex(String hex) {
            int value = 0;
            char ch;
            for (int letterIndex = 0; letterIndex < hex.length(); ++letterIndex) {
                ch = hex.charAt(letterIndex);
                value <<= 4;
                if (ch >= '0' && ch <= '9') {
                    value += ((byte) ch & 0xFF) - ((byte) '0' & 0xFF);
                } else if (ch >= 'a' && ch <= 'f') {
                    value += ((byte) ch & 0xFF) - ((byte) 'a' & 0xFF) + 10;
                } else if (ch >= 'A' && ch <= 'F') {
                    value += ((byte) ch & 0xFF) - ((byte) 'A' & 0xFF) + 10;
                }
            }
            return value;
        }

        /**
         * Decimal digits to an int: "128" gives 128. Callers pass the one-to-three-digit groups of
         * the rgb() pattern.
         */
        private int parseInt(String digits) {
            int value = 0;
            int len = digits.length();
            for (int digitIndex = 0; digitIndex < len; ++digitIndex) {
                value = value * 10 + digits.charAt(digitIndex) - '0';
            }

            return value;
        }

        /**
         * Accepts #rrggbb with exactly two hex digits per channel, or rgb(r, g, b). Example:
         * "#ff8000" gives 255, 128, 0. Anything else, such as a colour name or a three-digit hex,
         * returns the empty colour it starts from.
         */
        private Color2 parseColor(String color) {
            Color2 result;

            result = Color2.getEmpty().copy();

            //accepts #rrggbb and rgb(r, g, b)
            Match2 rx = Regex2.match(color, "#([0-9a-fA-F]{2})([0-9a-fA-F]{2})([0-9a-fA-F]{2})");
            if (rx.isSuccess()) {
                Color2.fromRgb(parseHex(rx.getGroups().get(1).getValue()), parseHex(rx.getGroups().get(2).getValue()),
                        parseHex(rx.getGroups().get(3).getValue())).copyTo(result);
            } else {
                rx = Regex2.match(color, "rgb\\s*\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)");
                if (rx.isSuccess()) {
                    Color2.fromRgb(parseInt(rx.getGroups().get(1).getValue()), parseInt(rx.getGroups().get(2).getValue()),
                            parseInt(rx.getGroups().get(3).getValue())).copyTo(result);
                }
            }

            return result;
        }

        /**
         * Black when no color property is set; otherwise whatever parseColor gives, converted to
         * an AWT colour.
         */
        Color getColor() {
            Color result = Color.BLACK;
            if (properties.containsKey("color")) {
                result = parseColor(properties.getValue("color")).toAwtColor();
            }

            return result;
        }

        /**
         * Writes the red, green and blue components as hexadecimal after '#', ignoring alpha.
         */
        void setColor(Color color) {
            properties.setValue("color", StringExtensions.format("#{0,2:X}{1,2:X}{2,2:X}",
                    new Object[]{Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()), Integer.valueOf(color.getBlue())}));
        }

        public CssStyle() {
            properties = new LookupDictionary<String, String>();
        }

        public CssStyle(String style) {
            this();
            parse(style);
        }

        /**
         * Backs deepClone: the clone gets a new LookupDictionary built from this one's properties.
         */
        public CssStyle(CssStyle other) {
            this.properties = new LookupDictionary<String, String>(other.properties);
        }

        /**
         * Splits the shorthand on spaces: italic, bold, a pt size and a hundreds weight such as
         * 600 are recognised, and any other token sets font-family. Example: "12pt Helvetica"
         * gives size 12pt and family Helvetica. Because each unrecognised token overwrites the
         * family, "12pt Times New Roman" ends with family Roman.
         */
        private void parseFontShorthand(String font) {
            Dictionary3<String, String> defaults = new Dictionary3<String, String>();
            // Weight and style default to normal, so a shorthand that omits them resets any
            // earlier bold or italic.
            defaults.set_Item("font-weight", "normal");
            defaults.set_Item("font-style", "normal");

            String[] parts = StringExtensions.split(font, ' ');

            for (String part : parts) {
                if (StringExtensions.areEqual(StringExtensions.trim(part), StringExtensions.Empty)) {
                    continue;
                }

                if ("italic".equals(part)) {
                    defaults.set_Item("font-style", part);
                } else if ("bold".equals(part)) {
                    defaults.set_Item("font-weight", part);
                } else if (Regex2.match(part, "\\d+(\\.\\d*){0,1}pt").isSuccess()) {
                    defaults.set_Item("font-size", part);
                } else if (Regex2.match(part, "\\d00").isSuccess()) {
                    defaults.set_Item("font-weight", part);
                } else {
                    defaults.set_Item("font-family", part);
                }
            }

            // Copies every collected entry over the existing properties.
            for (String key : defaults.getKeys()) {
                String value = defaults.get_Item(key);
                properties.setValue(key, value);
            }
        }

        /**
         * Replaces the font shorthand with its longhands and removes it, so no "font" key remains
         * after parse.
         */
        private void expandFont() {
            if (properties.containsKey("font")) {
                parseFontShorthand(properties.getValue("font"));
                properties.removeItemByKey("font");
            }
        }

        @Override
        public Object deepClone() {
            return new CssStyle(this);
        }
    }
}
