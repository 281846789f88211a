/*
 * Lays out one text run as a single line that wraps at spaces. layoutLine measures the run from
 * its start to the current break, splitting it at tabs into positioned segments. While the
 * measured width is greater than origin.X, it moves the break back to an earlier space and
 * measures again. Measurement goes through TextLayoutEngine.layoutLines using this layout's font,
 * and every moved break is passed to breakCallback as the new end index. The segments list is the
 * state shared with paintSegments, which draws whatever the most recent layoutLine produced;
 * before any layout the list is empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.icc.util.Pair;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;

import java.util.Iterator;

class WordWrapLayout extends AbstractFrame {
    private final TextBox source;
    private final TextLayoutEngine lineBuilder;
    private final Action<Integer> breakCallback;
    private final int startIndex;
    private Pair<Integer> breakPoints = new Pair<>();
    private final FontSpec2 fontMetrics;
    private final ItemList<LineSegment> segments;

    public final int fontSize;

    public final NamedRef textRun;

    public final TextRunProperties font;

    public final boolean justified;

    public WordWrapLayout(TextBox source, NamedRef run, int size, Pair<Integer> breakPoints, TextRunProperties font, TextLayoutEngine lineBuilder, Action<Integer> breakCallback, boolean justified) {
        this.source = source;
        this.textRun = run;
        this.fontSize = size;
        this.font = font;
        this.justified = justified;
        this.lineBuilder = lineBuilder;
        this.breakCallback = breakCallback;
        this.fontMetrics = font.getOrCreateFont();
        // Remembers the original start, then copies the pair into this instance's own breakPoints,
        // so moving the break later does not write into the caller's pair.
        startIndex = breakPoints.first;
        breakPoints.copyTo(this.breakPoints);
        segments = new ItemList<>();
    }

    @Override
    public void layoutLine(PointF2 origin, boolean carriageReturn, float maxWidth) {
        int startIndex = this.startIndex;
        if (this.textRun.source != null) {
            String runText = StringUtil.normalize(this.textRun.source.getRun().getText());
            // Leading spaces are skipped only after a carriage return and only when the run has
            // text. The skip stops at breakPoints.second, so a line made only of spaces ends up
            // empty.
            if (carriageReturn && !StringUtil.isEmpty(runText)) {
                String text = this.textRun.name;
                while (startIndex < breakPoints.second && isSpaceAt(text, startIndex)) {
                    startIndex++;
                }
                breakPoints.first = startIndex;
            }
        }
        // Measures the line at least once. Each retry rebuilds segments from scratch for the
        // shorter range. The loop ends when the line fits or when no earlier space is left, so a
        // single word wider than origin.X is kept as it is.
        do {
            segments.clear();
            super.setLineFormat(measureRange(new Pair<>(startIndex, breakPoints.second), maxWidth, segments).copy().copy());
        }
        while (super.getLineFormat().z > origin.X && moveBreakBackward());
    }

    @Override
    public void paintSegments(BaseTextRenderer renderer) {
        // Uses the fill position as the base point and lowers Y by the line format's x component.
        // Each segment is then drawn offset along X by its stored width.
        PointF2 point = getFillFormat().copy();
        point.Y += super.getLineFormat().x;
        Iterator<LineSegment> iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                LineSegment segment = iterator.next();
                renderer.drawText(segment.text, new RectangleF2(point.X + segment.width, point.Y, 0, 0), font);
            }
        }
        finally {
            // Disposes the iterator only if it implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Searches back from second-1 for a space, but never at index first. It then extends the break
     * left over a run of spaces, so "ab  cd" with first 0 and second 6 finds the space at 3, takes
     * 2 as well, and sets second to 2.
     */
    private boolean moveBreakBackward() {
        String text = textRun.name;
        int index = -1;
        for (int i = breakPoints.second - 1; i > breakPoints.first; i--) {
            if (isSpaceAt(text, i)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            int breakStart = index;
            for (int i = index - 1; i > breakPoints.first; i--) {
                if (isSpaceAt(text, i)) {
                    breakStart = i;
                }
                else {
                    break;
                }
            }
            breakPoints.second = breakStart;
            breakCallback.invoke(breakStart);
            return true;
        }
        return false;
    }

    private Vector3F measureRange(Pair<Integer> range, float maxWidth, IList2<LineSegment> segments) {
        String text = textRun.name;
        Vector3F total = Vector3F.ZERO.copy();
        // Each tab ends the segment before it. The next segment starts at i+1, and the distance to
        // the next tab stop is added both to the x offset and to the width passed to
        // getNextTabStop for later tabs.
        for (int i = range.first; i < range.second; i++) {
            // each tab closes the current segment and advances to the next tab stop
            if (text.charAt(i) == '\t') {
                Vector3F extent = measureSegment(new Pair<>(range.first, i), total.z, segments).copy();
                Vector3F.add(total, extent).copyTo(total);
                float currentWidth = maxWidth + extent.z;
                // Changes the caller's range; layoutLine passes a fresh Pair, so nothing outside
                // is affected.
                range.first = (i + 1);
                int[] nextTab = {0};
                int glyphCode = 0;
                float stop = TextLayoutEngine.getNextTabStop(source, currentWidth, nextTab);
                int tabIndex = nextTab[0];
                total.z += stop;
                maxWidth = currentWidth + stop;
            }
        }
        // Measures the text after the last tab, or the whole range if there are no tabs.
        Vector3F remainingMetrics = measureSegment(range.copy(), total.z, segments);
        Vector3F.add(total, remainingMetrics).copyTo(total);
        return total;
    }

    private Vector3F measureSegment(Pair<Integer> range, float width, IList2<LineSegment> segments) {
        // An empty range adds no segment and returns ZERO. This happens, for example, with two
        // tabs in a row.
        if (range.first >= range.second) {
            return Vector3F.ZERO;
        }
        Vector3F extent = measureRun(range.copy()).copy();
        LineSegment segment = new LineSegment();
        // The field named width is used as the segment's x offset from the line start, which is
        // how paintSegments reads it.
        segment.width = width;
        segment.text = StringUtil.substring(textRun.name, range.first, range.second - range.first);
        segments.addItem(segment.copy());
        return extent;
    }

    private Vector3F measureRun(Pair<Integer> range) {
        TextPosition start = new TextPosition(source, fontSize, range.first);
        TextPosition end = new TextPosition(source, fontSize, range.second);
        Vector3 advance = new Vector3();
        Vector3[] temp = new Vector3[]{ advance };
        // The font callback always returns this layout's font, so every cursor position in the
        // range is measured with one font.
        float maxWidth = lineBuilder.layoutLines(source, start, end, fontMetrics, font, Integer.MIN_VALUE, false, new UnaryFunction() {
            public TextRunProperties getFont(Cursor cr) {
                return WordWrapLayout.this.font;
            }

            @Override
            public Object invoke(Object o) {
                return getFont((Cursor) o);
            }
        },temp);
        temp[0].copyTo(advance);
        Vector3F bounds = new Vector3F();
        bounds.z = maxWidth;
        // Bounds z is the width that layoutLines returned, y is advance.y, and x is advance.x
        // minus advance.y.
        bounds.x = advance.x - advance.y;
        bounds.y = advance.y;
        return bounds;
    }

    private static boolean isSpaceAt(String text, int index) {
        // Only a plain space counts as a break; tabs and other whitespace do not.
        return text.charAt(index) == ' ';
    }

    /**
     * A positioned piece of line text. Equality compares width exactly with == and compares text
     * by value, and the hash uses both fields.
     */
    private static class LineSegment extends AbstractValueProvider {
        public float width;

        public String text;

        public final void copyTo(LineSegment target) {
            target.width = width;
            target.text = text;
        }

        public final LineSegment copy() {
            LineSegment segment = new LineSegment();
            copyTo(segment);
            return segment;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(LineSegment obj) {
            return obj.width == width && ObjectUtils.equalsValue(obj.text, text);
        }

        @Override
        public int hashCode() {
            return HashUtil.hash(width, text);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj))
                return false;
            if (ObjectUtils.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof LineSegment))
                return false;
            return sameAs((LineSegment) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

    }
}
