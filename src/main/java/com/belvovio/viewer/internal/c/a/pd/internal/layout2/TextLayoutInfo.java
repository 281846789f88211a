/*
 * Describes one run of formatted text for rendering and answers size and per-character questions
 * about it. The constructor stores the deepClone of the presenter's color params as metrics. Most
 * measurements read metrics together with the font size, horizontal scale and glyph map given at
 * construction. getSegment builds one CharInfo per character index and widens spaces when word
 * spacing applies. iterator3 walks those segments through SegmentIterator, and getTotalWidth and
 * getTotalHeight sum over that walk. getSegments builds a presenter-side layout once and caches
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.LayoutEngine.CharInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.LayoutEngine.FontRun;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapBase2.OneByteRange;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.ColorParams;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.SegmentIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.TextLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.TextSegment;

import java.util.Iterator;

/// <summary>
/// Information about text layout
/// </summary>
public class TextLayoutInfo implements com.belvovio.viewer.internal.c.a.pd.internal.rendering.TextLayout {
    private final FontRun infoString;
    private final boolean wordSpacingEnabled;
    private Painter presenter;
    private ColorParams metrics;
    private double charSpacing;
    private Dictionary3<Integer, RectangleD> glyphMap;
    private double fontSize;
    private int pageIndex;
    private double horizontalScale;
    private boolean bold;
    private boolean scaled;
    private TextLayout source;
    private Font2 context;

    /// <summary>
    /// Creates layout info
    /// </summary>
    /// <param name="presenter">Graphics state as presenter</param>
    /// <param name="infoString">Formatted text</param>
    /// <param name="wordSpacingEnabled">Indicates if word spacing should be taken into account</param>
    public TextLayoutInfo(Painter presenter, FontRun infoString,
                          boolean wordSpacingEnabled, double charSpacing,
                          Dictionary3<Integer, RectangleD> glyphMap,
                          double fontSize, int pageIndex,
                          double horizontalScale, Matrix2 startPoint, boolean bold, boolean scaled, Font2 context) {
        // Presenter and text run are required. glyphMap and context are not checked here, but
        // getSegment later calls methods on the glyph map.
        if (presenter == null)
            throw new ArgumentNullException2("presenter");
        if (infoString == null)
            throw new ArgumentNullException2("infoString");

        this.presenter = presenter;
        // Keeps the deepClone result of the presenter's color params. getBaseline, getWidth,
        // getHeight, the start and end points and getSegment all read this object.
        this.metrics = (ColorParams) (presenter.getColorParams().deepClone());
        presenter.getFontInfo().init();

        Matrix2 data = startPoint;

        this.charSpacing = charSpacing;
        this.pageIndex = pageIndex;
        this.glyphMap = glyphMap;
        this.fontSize = fontSize;
        this.infoString = infoString;
        this.wordSpacingEnabled = wordSpacingEnabled;
        this.horizontalScale = horizontalScale;
        this.bold = bold;
        this.scaled = scaled;
        this.context = context;
    }

    /// <summary>
    /// Individual segments comprising the text
    /// </summary>
    @Override
    public TextLayout getSegments() {
        // Built on the first call and cached in source, so later calls return the same object. The
        // factory's last argument is always true.
        if (source == null) {
            source = PresenterFactory.create(presenter, context, infoString,
                                             wordSpacingEnabled, charSpacing,
                                             glyphMap,
                                             pageIndex, fontSize,
                                             horizontalScale, bold, true);
        }
        return source;
    }

    /// <summary>
    /// Gets the text
    /// </summary>
    @Override
    public String getText() {
        // getSegment indexes this string with the same index as the character list, so its length
        // must cover getLength.
        return infoString.getFontName();
    }

    /// <inheritdoc />
    @Override
    public int getLength() {
        return infoString.getChars().size();
    }

    /// <inheritdoc />
    @Override
    public boolean isWordSpacingEnabled() {
        return wordSpacingEnabled;
    }

    /// <inheritdoc />
    @Override
    public Font2 getContext() {
        return context;
    }

    /// <inheritdoc />
    @Override
    public double getBaseline() {
        return metrics.getHeight();
    }

    /// <inheritdoc />
    @Override
    public boolean isBold() {
        return bold;
    }

    /**
     * Glyph map.
     *
     * @return Glyph rectangles keyed by character start
     */
    @Override
    public Dictionary3<Integer, RectangleD> getGlyphMap() {
        return glyphMap;
    }

    /// <summary>
    /// Total width of the text
    /// </summary>
    @Override
    public double getTotalWidth() {
        double result = 0;
        // Each segment adds its bounding-box X plus its advance. For example, segments with X 0
        // and advance 5, then X 0 and advance 7, total 12.
        for (TextSegment item : iterator3()) {
            result += item.getBounds().getX() + item.getAdvance();
        }
        return result;
    }

    /// <summary>
    /// Total height of the text
    /// </summary>
    @Override
    public double getTotalHeight() {
        double result = 0;
        // Sums the Y of every segment's bounds rather than taking a maximum.
        for (TextSegment item : iterator3()) {
            result += item.getBounds().getY();
        }
        return result;
    }

    /// <summary>
    /// Gets the page number
    /// </summary>
    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /// <summary>
    /// Gets location where the text draw starts
    /// </summary>
    @Override
    public Matrix2 getStartPoint() {
        return metrics.getForeground();
    }

    /// <summary>
    /// Gets location where the text draw ends
    /// </summary>
    @Override
    public Matrix2 getEndPoint() {
        return metrics.getBackground();
    }

    /// <summary>
    /// Glyph width
    /// </summary>
    @Override
    public double getWidth() {
        // Unscaled text reports the font size itself. Scaled text adds metrics opacity and applies
        // metrics width as a percentage, so font size 12, opacity 1 and width 50 give (12 + 1) *
        // 0.5 = 6.5.
        if (!scaled) {
            return fontSize;
        }

        return (fontSize + metrics.getOpacity()) * (metrics.getWidth() / 100);
    }

    /// <summary>
    /// Glyph height
    /// </summary>
    @Override
    public double getHeight() {
        // Unscaled text returns horizontalScale unchanged. Scaled text divides it by 1000 and
        // multiplies by metrics height and the width percent, so 1000, height 10 and width 50 give
        // 1 * 10 * 0.5 = 5.
        if (!scaled) {
            return horizontalScale;
        }

        return (horizontalScale / 1000) * metrics.getHeight() * (metrics.getWidth() / 100);
    }

    /// <inheritdoc />
    @Override
    public SegmentIterable iterator3() {
        return new SegmentCollection(this);
    }

    /**
     * Each call to getEnumerator or getElementIterator starts a new iterator at index 0 over the
     * same layout.
     */
    static class SegmentCollection implements SegmentIterable {
        private TextLayout layout;

        public SegmentCollection(TextLayout layout) {
            this.layout = layout;
        }

        public Enumerator<TextSegment> getEnumerator() {
            return new SegmentIterator(layout);
        }

        public ElementIterator getElementIterator() {
            return new SegmentIterator(layout);
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * The position moves in hasNext, not in next: hasNext loads the segment at index and advances,
     * and next only returns it. Callers must call hasNext before every next. Two hasNext calls in
     * a row skip a segment, and next before any hasNext returns null.
     */
    static class SegmentIterator implements Enumerator {
        private TextLayout layout;
        private TextSegment current;
        private int index;

        public SegmentIterator(TextLayout layout) {
            this.index = 0;
            this.layout = layout;
        }

        @Override
        public boolean hasNext() {
            if (index >= layout.getLength()) {
                return false;
            }

            current = layout.getSegment(index);
            index++;

            return true;
        }

        @Override
        public void reset() {
            // Only the index is rewound; current keeps the last loaded segment until hasNext runs
            // again.
            index = 0;
        }

        public TextSegment getCurrent() {
            return current;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /// <inheritdoc />
    @Override
    public TextSegment getSegment(int index) {
        // index must be valid for both the character list and getText. start is the character's
        // key into the glyph map.
        CharInfo ci = (CharInfo) infoString.getChars().get_Item(index);

        int start = ci.start();
        // With no glyph entry for start, the box stays a copy of the empty rectangle and eb stays
        // at metrics opacity.
        RectangleD bbox = RectangleD.getEmpty().copy();

        double eb = metrics.getOpacity();
        double descent = metrics.getY();

        if (getGlyphMap().containsKey(start)) {
            getGlyphMap().get_Item(start).copyTo(bbox);
            // The glyph height is reduced by metrics Y, which is used here as the descent.
            bbox.setHeight(bbox.getHeight() - descent);
        }

        if (scaled) {
            double charWidth = metrics.getOpacity();
            boolean wordSpacing = wordSpacingEnabled;

            // word spacing also applies when an embedded byte range of the font matches the space byte
            Type0Font type0Font = TypeHelper.asType(presenter.getColorParams().getTag(), Type0Font.class);
            // Spacing is forced on when any one-byte range of the font's computed embed flags
            // matches the space byte, even if word spacing was disabled for this layout.
            if (type0Font != null) {
                if (type0Font.computeEmbedFlags() != null) {
                    Iterator iterator = type0Font.computeEmbedFlags().getOneByteRanges().iterator();
                    while (iterator.hasNext()) {
                        if (((OneByteRange) iterator.next()).matchesByte((byte) ' ')) {
                            wordSpacing = true;
                        }
                    }
                }
            }

            // Non-bold runs test the character at index in getText, while bold runs test the
            // CharInfo's own character. Either way, a space adds metrics scale when spacing
            // applies.
            if (!infoString.isBold()) {
                if (getText().charAt(index) == ' ' && wordSpacing) {
                    charWidth += metrics.getScale();
                }
            } else if (wordSpacing && (ci.getCharacter() == ' ')) {
                charWidth += metrics.getScale();
            }

            bbox.setX(bbox.getX() * (metrics.getWidth() / 100));

            // The advance becomes charWidth times the metrics width percent, so opacity 2, a space
            // with scale 3 and width 50 give (2 + 3) * 0.5 = 2.5.
            eb = charWidth * (metrics.getWidth() / 100);
        }

        // The segment carries the index, the glyph-map key, the character from getText, the run's
        // font, the box and the computed advance.
        return new CharInfo(index, start, getText().charAt(index), ci.getFont(), bbox.copy(), eb);
    }

    @Override
    public String toString() {
        return getText();
    }

}
