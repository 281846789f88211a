/*
 * Records text runs as segments for each page, then later re-reads the page's text and shifts or
 * stretches the re-read runs so each one matches the width of the recorded run at the same place.
 * addPageSegments stores old segments by page number and registers each run's font by id.
 * alignPage extracts new segments from the page content and groups old and new segments into lines
 * by baseline, within a 0.5 tolerance. It pairs lines whose baselines match and adjusts their
 * segments pairwise in x order. After finish is called, every later alignPage call returns at
 * once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;

import java.util.Comparator;

class LineAligner implements List2
{

    private com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextEntryRegistry registry;
    /**
     * Segments recorded by addPageSegments, one list per page number, kept in the order the runs
     * were added.
     */
    private final Dictionary3<Integer, GenericList<Segment>> segmentsByPage = new Dictionary3<Integer, GenericList<Segment>>();
    /**
     * Largest baseline difference at which two segments count as one line, or at which an old line
     * and a new line count as matching.
     */
    private static double tolerance = 0.5;
    /**
     * Fonts seen in addPageSegments, keyed by their id; the first font registered under an id is
     * kept and later ones are ignored.
     */
    private Dictionary3<Integer, FontFaceInfo> fonts = new Dictionary3<Integer, FontFaceInfo>();
    private boolean finished = false;


    public LineAligner(com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextEntryRegistry file) {
        this.registry = file;
    }


    @Override
    public void addPageSegments(Page2 page, AbstractTextPainter box )
    {

        // In an old segment, length holds the baseline, fontSize holds the width of a space glyph
        // and pageIndex holds the font's id, so later lookups into fonts use that field as the
        // key.
        Segment segment = new Segment(getFirstX(box), getBaseline(box),
                getPageWidth(box), box.getTextState().getText(),
                measureText(box), box.getGraphicsState(), box.getGraphicsState().getColorSpace().getId());
        registerFont(box.getGraphicsState().getColorSpace());
        // A page's list is created on first use, so a page with no recorded runs has no entry and
        // alignPage skips it.
        if (!segmentsByPage.containsKey(page.getPageNumber()))
        {
            segmentsByPage.addItem(page.getPageNumber(), new GenericList<Segment>());
        }
        segmentsByPage.get_Item(page.getPageNumber()).addItem(segment);
    }

    @Override
    public void alignPage(Page2 page)
    {
        if (finished)
            return;
        // A null list means no runs were ever recorded for this page number, so there is nothing
        // to compare against.
        GenericList<Segment> oldSegments = getSegmentsForPage(page.getPageNumber());
        if (oldSegments == null)
            return;

        // The page is parsed again from its current resources and contents, and the runs found
        // there become new segments whose positions are read live from their painters.
        PageTextExtractor extractor = new PageTextExtractor(page, page.getResources(), page.getContents());
        GenericList<Segment> newSegments = collectSegments(extractor);
        Dictionary3<Double, GenericList<Segment>> alignedOldSegments = groupByPosition(oldSegments);
        Dictionary3<Double, GenericList<Segment>> alignedNewSegments = groupByPosition(newSegments);
        try {

            // Layout changes are bracketed by begin and end, and the finally block makes end run
            // even when an adjustment throws.
            extractor.getLayout().begin();
            for (double posOld : alignedOldSegments.getKeys()) {
                // find the new line lying at the same position as the old one
                double posNew = 0;
                for (double pos : alignedNewSegments.getKeys()) {
                    if (ByteStreamHelper.isEqualWithin(posOld, pos, tolerance)) {
                        posNew = pos;
                        break;
                    }
                }
                if (!ByteStreamHelper.isEqual(posNew, 0)) {
                    GenericList<Segment> oldLine = alignedOldSegments.get_Item(posOld);
                    GenericList<Segment> newLine = alignedNewSegments.get_Item(posNew);
                    alignAllSegments(oldLine, newLine);
                }
            }
        } finally{
            extractor.getLayout().end();
        }
    }

    @Override
    public void finish()
    {
        finished = true;
    }

    /**
     * Anchors the first new segment to the first old one, then walks forward so that each
     * following new segment keeps the gap its old counterpart had from its left neighbour. Both
     * lists must pass isAlignable.
     */
    private void alignSegments(GenericList<Segment> oldSegments, GenericList<Segment> newSegments)
    {
        boolean CanAlign = isAlignable(oldSegments, newSegments);
        if (!CanAlign)
            return;
        adjustSegment(oldSegments.get_Item(0), newSegments.get_Item(0), LineAligner.Direction.LeftToRight);
        for (int i = 1; i < oldSegments.size(); i++)
        {
            adjustNeighbors(oldSegments.get_Item(i - 1), oldSegments.get_Item(i),
                    newSegments.get_Item(i - 1), newSegments.get_Item(i), LineAligner.Direction.RightToLeft);
        }
    }

    /**
     * Mirror of alignSegments: anchors the last new segment to the end of the last old one, then
     * walks backwards and moves each earlier new segment so its gap to the right neighbour matches
     * the old gap.
     */
    private void alignSegmentsReverse(GenericList<Segment> oldSegments, GenericList<Segment> newSegments)
    {
        boolean CanAlign = isAlignable(oldSegments, newSegments);
        if (!CanAlign)
            return;
        adjustSegment(oldSegments.get_Item(oldSegments.size() - 1),
                newSegments.get_Item(newSegments.size() - 1), LineAligner.Direction.RightToLeft);
        for (int i = oldSegments.size() - 1; i > 0; i--)
        {
            Segment seg1 = oldSegments.get_Item(i);
            Segment seg0 = oldSegments.get_Item(i - 1);
            Segment newSeg1 = newSegments.get_Item(i);
            Segment newSeg0 = newSegments.get_Item(i - 1);
            adjustNeighbors(seg0, seg1, newSeg0, newSeg1, LineAligner.Direction.LeftToRight);
        }
    }

    /**
     * Measures the new text twice, once with the font registered under the old segment's stored id
     * and once with the new run's own font, and moves the run only when the two widths differ by
     * more than 2. Right-to-left aligns the ends: old position 100, old width 50 and new width 45
     * put the run at 105. Left-to-right moves the run to the old start unless it already starts
     * there.
     */
    private void adjustSegment(Segment oldSegment, Segment newSegment, byte dir)
    {
        double size1 = fonts.get_Item(oldSegment.pageIndex).measureString(newSegment.box.getTextState().getText(), newSegment.box.getGraphicsState().getFontSize());
        double size2 = newSegment.box.getGraphicsState().getColorSpace().measureString(newSegment.box.getTextState().getText(), newSegment.box.getGraphicsState().getFontSize());
        if (MathHelper.abs(size1 - size2) > 2)
        {
            if (dir == LineAligner.Direction.RightToLeft)
            {
                setSegmentPosition(newSegment, (float) (oldSegment.position + oldSegment.width - size2));
            }
            else if (!(ByteStreamHelper.isEqual(getFirstX(newSegment.box), oldSegment.position)))
            {
                setSegmentPosition(newSegment, (float) oldSegment.position);
            }
        }

    }

    private void adjustGap(Segment os, Segment os1, Segment nextSeg, Segment newSeg)
    {
    }

    /**
     * Pairs segments by index, relying on groupByPosition having sorted both lines by x; lines
     * whose segment counts differ are left untouched.
     */
    private void alignAllSegments(GenericList<Segment> oldSegments, GenericList<Segment> newSegments)
    {
        if (oldSegments.size() != newSegments.size())
            return;
        for (int i = 0; i < oldSegments.size(); i++)
        {
            Segment oldSegment = oldSegments.get_Item(i);
            Segment newSegment = newSegments.get_Item(i);
            alignSegmentPair(oldSegment, newSegment);
        }

    }

    /**
     * Compares the recorded width with the re-read run's current text width. For example, old 120
     * against new 100 shifts the run by the 20-unit difference, old 80 against new 100 sets its
     * width to 80 percent, and equal widths change nothing.
     */
    private void alignSegmentPair(Segment oldSegment, Segment newSegment)
    {
        double oldSize = oldSegment.width;
        double newSize = getPageWidth(newSegment.box);
        if (ByteStreamHelper.isEqual(oldSize, newSize))
            return;
        if (oldSize > newSize)
        {
            shiftSegment(newSegment.box, oldSize);
        }
        else
            setWidthPercent(newSegment.box, oldSize);
    }

    private void shiftSegment(AbstractTextPainter textRun, double oldSize)
    {
        // This method is reached only when the old run was wider, so the offset is positive; it is
        // converted into layout units before it is applied.
        double offset = oldSize - getPageWidth(textRun);
        textRun.setHorizontalOffset(toPageCoordinate(textRun, offset));
    }

    private void setWidthPercent(AbstractTextPainter textRun, double oldSize)
    {
        double newSize = getPageWidth(textRun);
        // The ratio is expressed as a percentage of the current width, so old 80 against new 100
        // gives 80.
        double percent = (oldSize / newSize) * 100;
        textRun.setWidth((float) percent);
    }

    /**
     * gap1 is the old space between the two runs, and delta is how much the new space exceeds it.
     * Example: the old run ends at 150 and the next one starts at 160, so gap1 is 10. The new run
     * spans 100 to 155 and the next one starts at 170, so delta is 5. Left-to-right moves ns1 to
     * 105, and right-to-left moves ns2 to 165. A difference of 1 or less is ignored.
     */
    private void adjustNeighbors(Segment os1, Segment os2, Segment ns1, Segment ns2, byte dir)
    {
        double delta = 0;
        double end1 = os1.position + os1.width;
        double offset = os2.position;
        double start2 = getFirstX(ns1.box);
        double end2 = start2 + getPageWidth(ns1.box);
        double nOffset = getFirstX(ns2.box);
        double gap1 = offset - end1;
        double gap2 = nOffset - end2 - gap1;
        delta = gap2;
        if (MathHelper.abs(delta) > 1)
            if (dir == LineAligner.Direction.LeftToRight)
            {
                setSegmentPosition(ns1, (float) (start2 + delta));
            }
            else
            {
                setSegmentPosition(ns2, (float) (end2 + gap1));
            }

    }

    /**
     * Requires equal counts and at least two segments, since the neighbour walk works on pairs.
     */
    private boolean isAlignable(GenericList<Segment> oldSegments, GenericList<Segment> newSegments)
    {
        if (oldSegments.size() != newSegments.size())
            return false;
        if (oldSegments.size() < 2)
            return false;
        return true;
    }

    /**
     * Treats half the difference between the page width and the inner box width as the left
     * margin. For example, widths 612 and 500 give 56, so a line whose first segment starts at 40
     * is Left and one at 300 is Right. An empty list counts as Left.
     */
    private byte getSide(GenericList<Segment> segments, Page2 page)
    {

        if (segments.size() == 0) return LineAligner.Side.Left;
        double rectLeft = (page.getPageSize().getWidth() -
                page.getPageSize().getInnerBox().getBoxWidth()) / 2;
        double pos = segments.get_Item(0).position;
        if (pos < rectLeft) return LineAligner.Side.Left;
        else
            return LineAligner.Side.Right;

    }

    /**
     * Buckets segments by baseline: each segment joins the first existing key within tolerance,
     * and otherwise its own baseline becomes a new key, so each key is the baseline of the segment
     * that opened the group. A value of -1 marks no match yet.
     */
    private Dictionary3<Double, GenericList<Segment>> groupByPosition(GenericList<Segment> segments)
    {
        Dictionary3<Double, GenericList<Segment>> result = new Dictionary3<Double, GenericList<Segment>>();
        if (segments.size() == 0)
            return result;
        for (Segment seg : segments)
        {
            double pos = -1;
            double posToc = getSegmentPosition(seg);
            for (double d : result.getKeys())
            {
                if (ByteStreamHelper.isEqualWithin(d, posToc, tolerance))
                {
                    pos = d;
                    break;
                }
            }
            if (ByteStreamHelper.isEqual(pos, -1))
            {
                result.addItem(posToc, new GenericList<Segment>());
                pos = posToc;
            }
            result.get_Item(pos).addItem(seg);
        }
        // The comparator's side comes from the first segment's kind. OldSegment is 0 like
        // Side.Left, so old lines sort by stored position. NewSegment is 1 like Side.Right, so new
        // lines sort by the painter's first glyph x. Either way each line ends up ordered by x.
        Comparator<Segment> comparer = (Comparator<Segment>) new SegmentComparator(this, segments.get_Item(0).kind);
        for (double d : result.getKeys())
        {
            GenericList<Segment> list = result.get_Item(d);
            list.sort(comparer);
        }
        return result;
    }

    private static class SegmentComparator implements Comparator
    {

        private final byte side;
        private final LineAligner aligner;


        public SegmentComparator(LineAligner aThis, byte paramSide)
        {
            this.aligner = aThis;
            side = paramSide;
        }

        public int compareByPosition(Segment segment1, Segment segment2)
        {
            if (side == LineAligner.Side.Left)
                return DoubleHelper.compare(segment1.position, segment2.position);
            else
                return DoubleHelper.compare(aligner.getFirstX(segment1.box), aligner.getFirstX(segment2.box));
        }


        @Override
        public int compare(Object o1, Object o2) {
            return compareByPosition((Segment)o1, (Segment)o2);
        }
    }

    private GenericList<Segment> collectSegments(PageTextExtractor pageText)
    {
        GenericList<Segment> result = new GenericList<Segment>();
        // Each painter of every highlight becomes one new segment, with the width of a space glyph
        // stored as its fontSize.
        for (TextHighlight highlight : pageText.findWords(StringHelper.EMPTY, false))
        {
            for (int i = 0; i < highlight.getPainters().length; i++)
            {
                Segment segment = new Segment(highlight.getPainters()[i], measureText(highlight.getPainters()[i]));
                result.addItem(segment);
            }
        }
        return result;
    }

    private GenericList<Segment> getSegmentsForPage(int page)
    {
        if (!segmentsByPage.containsKey(page))
            return null;
        return segmentsByPage.get_Item(page);
    }

    private double getFirstX(AbstractTextPainter box)
    {
        return box.getXPosition(0);
    }

    private double getBaseline(AbstractTextPainter box)
    {
        return box.computePosition(0, 0);
    }

    /**
     * Returns the text width of the box.
     */
    private double getPageWidth(AbstractTextPainter box)
    {
        return box.getTextWidth();
    }

    /**
     * Old segments carry their baseline in length, captured when they were recorded; new segments
     * read it from their painter each time.
     */
    private double getSegmentPosition(Segment segment)
    {
        return segment.kind == LineAligner.Segment.SegmentKind.OldSegment ? segment.length :
                getBaseline(segment.box);
    }

    /**
     * Measures a single space in the run's font at its size; the one-element array is an out
     * parameter that tryFindGlyphs fills.
     */
    private double measureText(AbstractTextPainter box)
    {
        EngineReference[] glyphs = new EngineReference[1];
        box.getGraphicsState().getColorSpace().tryFindGlyphs(new ShapeData(" "), glyphs);
        EngineReference glyph = glyphs[0];
        double measure = box.getGraphicsState().getColorSpace().measureGlyph(glyph, box.getGraphicsState().getFontSize());
        return measure;
    }

    private void setSegmentPosition(Segment segment, float position)
    {
        segment.box.adjustPlacement(position, (float) getBaseline(segment.box), 0);
    }

    // Converts a width into the text run's layout units, taking the
    // content length, both scales and the character spacing into account
    private double toPageCoordinate(AbstractTextPainter textRun, double w)
    {
        // Example: a width of 20 over 10 characters gives 2, which divided by a CTM scale of 1
        // times a text scale of 2 gives 1, plus the character spacing. Empty content divides by
        // zero in double arithmetic and yields an infinite or NaN value.
        double w2g = (w / textRun.getTextState().getContent().length());
        return w2g / (textRun.getGraphicsState().getCtm().getScale() *
                textRun.getGraphicsState().getTextMatrix().getScale()) +
                textRun.getGraphicsState().getCharSpacing();
    }

    private boolean hasOffset(GraphicsState lineStyle)
    {
        return !ByteStreamHelper.isEqual(lineStyle.getTextRise(), 0.0f) ||
                !ByteStreamHelper.isEqual(lineStyle.getCharSpacing(), 0.0f);
    }

    private void registerFont(FontFaceInfo font)
    {
        if (!fonts.containsKey(font.getId()))
            fonts.addItem(font.getId(), font);
    }

    /**
     * Returns a measured text width rather than an end position. Old segments use the font
     * registered under their stored id with their style's size, and new segments use their own
     * painter's font.
     */
    private double getSegmentEnd(Segment segment)
    {
        if (segment.kind == LineAligner.Segment.SegmentKind.OldSegment)
            return fonts.get_Item(segment.pageIndex).measureString(segment.text, segment.style.getFontSize());
        return segment.box.getGraphicsState().getColorSpace().measureString(segment.box.getTextState().getText(),
                segment.box.getGraphicsState().getFontSize());
    }

    private static final class Direction extends EnumBase
            {
		public static final byte LeftToRight = 0;
		public static final byte RightToLeft = 1;

        static {
            register(new EnumBuilder(Direction.class, Byte.class) { { addValue("LeftToRight", LeftToRight);  addValue("RightToLeft", RightToLeft); }});
        }
    }

    private static final class Side extends EnumBase
            {
        public static final byte Left =0;
        public static final byte Right = 1;

        static {
            register(new EnumBuilder(Side.class,Byte.class) { { addValue("Left",Left);  addValue("Right", Right); }});
        }

    }


    /**
     * One run of text in one of two shapes: an old segment stores the position, baseline, width
     * and text captured when it was recorded, while a new segment keeps only the painter and reads
     * everything from it.
     */
    private static class Segment
    {
        double position;
        double length;
        double width;
        String text;
        double fontSize;
        GraphicsState style;
        int pageIndex;
        AbstractTextPainter box;
        byte kind;
        public Segment(double position, double length, double width, String text, double fontSize, GraphicsState lineStyle, int pageIndex)
        {
            this.position = position;
            this.length = length;
            this.width = width;
            this.text = text;
            this.fontSize = fontSize;
            this.style = lineStyle;
            this.pageIndex = pageIndex;
            this.kind = SegmentKind.OldSegment;
        }

        public Segment(AbstractTextPainter box)
        {
            this.box = box;
            this.kind = SegmentKind.NewSegment;
        }

        public Segment(AbstractTextPainter box, double fontSize)
        {
            this.box = box;
            this.kind = SegmentKind.NewSegment;
            this.fontSize = fontSize;
        }

        public static final class SegmentKind extends EnumBase
        {

            public static final byte OldSegment = 0;
            public static final byte NewSegment = 1;

            static {
                register(new EnumBuilder(SegmentKind.class, Byte.class) {{
                    addValue("OldSegment", OldSegment);
                    addValue("NewSegment", NewSegment);
                }});
            }

            private SegmentKind()
            {
            }
        }
    }
}
