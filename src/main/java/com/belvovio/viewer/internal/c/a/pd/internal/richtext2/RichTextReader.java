/*
 * Turns a document loaded from a stream into a list of pages, each holding a canvas of glyph runs.
 * The constructor loads the stream and attaches it to a DocumentLayout, whose page, run and piece
 * offset tables drive buildLines. For each page, buildLines splits the page's text range at every
 * run or piece boundary and reads each segment from the layout buffer. It passes each segment to
 * createRun, which resolves font, size, style flags and colour from that run's property entries.
 * loadPage replaces the shared rootNode canvas, so runs always land on the most recently loaded
 * page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.WordBinaryDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.UnicodeCoverageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextMeasurer2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;

import java.util.ArrayList;
import java.util.List;

public class RichTextReader
{
    private WordBinaryDocument reader = new WordBinaryDocument();
    private DocumentLayout context = new DocumentLayout();
    /**
     * Accumulates one page per loadPage call and is returned by buildLines; it is never cleared,
     * so repeated buildLines calls keep appending.
     */
    private List<Page2> lines = new ArrayList<Page2>();
    private PageGeometry pageGeometry;
    /**
     * Canvas of the current page; buildLines adds every created run here, and each loadPage swaps
     * in a fresh one.
     */
    private Canvas2 rootNode;
    private DrColor defaultColor = DrColor.BLACK;
    private TextMeasurer2 textMeasurer = new TextMeasurer2();
    private PointF2 pageSize = new PointF2(0, 0);

    public RichTextReader(Stream stream)
    {
        // The stream is loaded before the document is attached, so the context's builders see the
        // loaded content from construction onward.
        this.reader.load(stream);
        this.context.attachDocument(this.reader);
    }

    /**
     * Builds geometry from the section entries and opens a new page at its left and bottom values.
     * The page, and the canvas inside it, become the target for later runs.
     */
    public void loadPage(EntryList sep)
    {
        this.pageGeometry = new PageGeometry(sep);
        Page2 page = new Page2(this.pageGeometry.getLeft(), this.pageGeometry.getBottom());

        this.rootNode = new Canvas2();
        page.addNode((ApsNode) this.rootNode);

        this.lines.add(page);
        this.pageSize = new PointF2(this.pageGeometry.getRight(), this.pageGeometry.getWidth());
    }

    /**
     * Only 0x01 and 0x81 count as on; every other byte, including 0x00 and 0x80, gives false.
     */
    static boolean isEnabled(byte value)
    {
        boolean returnVal = false;
        switch (value)
        {
            case 0x01:
                returnVal = true;
                break;
            case (byte)0x81:
                returnVal = true;
                break;
        }
        return returnVal;
    }

    /**
     * Needs at least four bytes, read as r, g, b, a. Opaque black (a = 255, rgb = 0) maps to the
     * default colour. Otherwise alpha is dropped, and masking with 0xFF turns signed bytes into
     * 0..255, so byte -1 becomes 255.
     */
    private DrColor readColor(byte[] parameter) {
        byte r = parameter[0];
        byte g = parameter[1];
        byte b = parameter[2];
        byte a = parameter[3];
        if ((0xFF & a) == 255 && r == 0 && g == 0 && b == 0)
        {
            return this.defaultColor;
        }
        return new DrColor(0xFF & r, 0xFF & g, 0xFF & b);
    }

    /**
     * Maps indices 1 to 16 to fixed RGB colours; 0, anything above 0x10 and any negative byte fall
     * back to the default colour.
     */
    private DrColor paletteColor(byte value) {

        switch (value)
        {
            case 0x00:
                return this.defaultColor;
            case 0x01:
                return new DrColor(0, 0, 0);
            case 0x02:
                return new DrColor(0, 0, 255);
            case 0x03:
                return new DrColor(0, 255, 255);
            case 0x04:
                return new DrColor(0, 255, 0);
            case 0x05:
                return new DrColor(255, 0, 255);
            case 0x06:
                return new DrColor(255, 0, 0);
            case 0x07:
                return new DrColor(255, 255, 0);
            case 0x08:
                return new DrColor(255, 255, 255);
            case 0x09:
                return new DrColor(0, 0, 128);
            case 0x0A:
                return new DrColor(0, 128, 128);
            case 0x0B:
                return new DrColor(0, 128, 0);
            case 0x0C:
                return new DrColor(128, 0, 128);
            case 0x0D:
                return new DrColor(128, 0, 0);
            case 0x0E:
                return new DrColor(128, 128, 0);
            case 0x0F:
                return new DrColor(128, 128, 128);
            case 0x10:
                return new DrColor(192, 192, 192);
        }
        return this.defaultColor;
    }


    /**
     * Starts from the default colour, size 10 and no style flags. It applies the property entries
     * in order, so a later entry overrides an earlier one of the same kind.
     */
    public GlyphsNode createRun(String s, EntryList2 properties)
    {
        DrColor fill = this.defaultColor;
        UnicodeCoverageRecord isEntry = null;
        float fontSize = 10.0f;

        int fontFlags = 0;

        for(Sprm en : properties.getEntries())
        {
            switch (en.getSprmOperand().getOpcode())
            {
                case 2101: // bold
                    if (RichTextReader.isEnabled(en.getOperandBytes()[0]))
                    {
                        // Style flags are OR-ed bits: 1, 2 and 8, so bold plus italic gives 3.
                        fontFlags |= 1;
                    }
                    break;
                case 2102: // italic
                    if (RichTextReader.isEnabled(en.getOperandBytes()[0]))
                    {
                        fontFlags |= 2;
                    }
                    break;
                case 2103: // strikethrough
                    if (RichTextReader.isEnabled(en.getOperandBytes()[0]))
                    {
                        fontFlags |= 8;
                    }
                    break;
                case 19011: // font size
                    // The operand counts half points, so a value of 24 yields a 12.0f font.
                    fontSize = (float)BitConverter2.toInt32(en.getOperandBytes(), 0) / 2.0f;
                    break;
                case 10818: // palette colour
                    fill = this.paletteColor(en.getOperandBytes()[0]);
                    break;
                case 19023: // font table index
                    int fontId = BitConverter2.toInt32(en.getOperandBytes(), 0);
                    isEntry = TypeHelper.cast(this.context.getTextBuilder().getFontTable().fonts.getEntries().get(fontId), UnicodeCoverageRecord.class);
                    break;
                case 26736: // RGB colour
                    fill = this.readColor(en.getOperandBytes());
                    break;
            }
        }
        DrRectangle font;
        // Without a font table entry from the properties, the fixed fallback name is used with the
        // same size and flags.
        if (null != isEntry)
        {
            font = SystemFontResolver.getInstance().createFont(isEntry.getName(), fontSize, fontFlags);
        }
        else
        {
            // sets to standard (Times New Roman) font.
            font = SystemFontResolver.getInstance().createFont("Times New Roman", fontSize, fontFlags);

        }
        // The same colour is passed for both colour arguments, the origin is fixed at (0,0), and
        // the width comes from measuring the tab-expanded text with the chosen font.
        return new GlyphsNode(font , fill, fill, new PointF2(0,0), s, this.textMeasurer.measure(s, font).getWidth(),0.0f);
    }



    /**
     * Each tab becomes four spaces, so "a\tb" turns into the six-character "a    b".
     */
    private static String expandTabs (String s)
    {
        return StringHelper.replace(s, "\t", "    ");
    }

    public List<Page2> buildLines()
    {
        // Carries across pages: each page's text starts where the previous page's range ended.
        long filePosition = 0;
        // Offset tables hold end positions, so the boundary at index i closes entry i-1; the
        // indices therefore start at 1 while entries are read at index minus 1.
        int runIdx = 1;
        int pieceIdx = 1;

        for(int pageIdx = 0; pageIdx < this.context.getBookmarkBuilder().getPages().size(); pageIdx++)
        {
            this.loadPage((EntryList) this.context.getBookmarkBuilder().getPages().get(pageIdx));
            List<Long> breakPositions = new ArrayList<Long>();
            List<Integer> properties = new ArrayList<Integer>();
            List<Object> textFormattings = new ArrayList<Object>();

            breakPositions.add(filePosition);
            // Page offsets must hold one more element than pages, since the end of page pageIdx is
            // at pageIdx + 1.
            long nextPage = (Long) this.context.getBookmarkBuilder().getPageOffsets().get(pageIdx + 1);

            while (true)
            {
                long nextProperties = (Long) this.context.getTextBuilder().getRunOffsets().get(runIdx);
                long nextTextFormatting = (Long) this.context.getTextWriter().getPieceOffsets().get(pieceIdx);
                // One property index is recorded per iteration, matching the segment that the
                // iteration closes, so properties.get(i) describes segment i.
                properties.add((Integer) this.context.getTextBuilder().getRunEntries().get(runIdx - 1));
                textFormattings.add(this.context.getTextWriter().getPieces().get(pieceIdx - 1));
                // While a run or piece boundary falls before the page end, the nearer one becomes
                // a break and only its index advances. Equal boundaries advance both. For example,
                // with a page end of 100, run ends at 40 and 120, and a piece end at 70, the
                // breaks become 0, 40, 70, 100.
                if (nextPage > nextProperties || nextPage > nextTextFormatting)
                {
                    long lastBreakPosition;

                    if (nextProperties < nextTextFormatting)
                    {
                        lastBreakPosition = nextProperties;
                        runIdx++;
                    }
                    else if (nextProperties > nextTextFormatting)
                    {
                        lastBreakPosition = nextTextFormatting;
                        pieceIdx++;
                    }
                    else
                    {
                        lastBreakPosition = nextProperties;
                        runIdx++;
                        pieceIdx++;
                    }
                    breakPositions.add(lastBreakPosition);
                }
                else
                {
                    // A boundary that coincides exactly with the page end is consumed here, so the
                    // next page starts on the following run or piece.
                    if (nextPage == nextProperties)
                    {
                        runIdx++;
                    }

                    if (nextPage == nextTextFormatting)
                    {
                        pieceIdx++;
                    }

                    filePosition = nextPage;
                    breakPositions.add(nextPage);

                    for(int i = 0; i < breakPositions.size() - 1; i++)
                    {
                        // Reads the segment between consecutive breaks as start and length,
                        // narrowing both from long to int.
                        String s = this.context.getBuffer().readText((int)(long)breakPositions.get(i), (int)(breakPositions.get(i+1) - breakPositions.get(i)));
                        s = RichTextReader.expandTabs(s);
                        // A segment holding only a form feed is not drawn; it opens another page
                        // with the same section entries, and later segments go to that new canvas.
                        if (s.length() == 1 && "\f".equals(s))
                        {
                            this.loadPage((EntryList) this.context.getBookmarkBuilder().getPages().get(pageIdx));
                        }
                        else
                        {
                            this.rootNode.add(this.createRun(s, (EntryList2) this.context.getTextBuilder().getRunProperties().get(properties.get(i))));
                        }
                    }
                    break;
                }
            }
        }
        return this.lines;
    }
}
