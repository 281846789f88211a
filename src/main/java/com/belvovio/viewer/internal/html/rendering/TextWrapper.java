/*
 * Lays out a string as word runs on one baseline inside a rectangle and adds each run to an Anchor
 * as a TextRun. drawText splits the string on spaces and places each word at the x advance of its
 * first character. alignLines then moves the runs together by the free width, or spreads them for
 * justification, and centers them vertically. Run positions come from per-character widths, but
 * the alignment uses the measured width of the whole string.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.PaintColor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class TextWrapper
{
    /**
     * Index order matters: alignLines maps 0 to center, 1 and 2 to the right edge, 3 and 4 to
     * justification, 5 to middle and 6 to bottom.
     */
    private static final NameIndex ALIGNMENT_KEYWORDS = new NameIndex("center", "right", "end", "justify", "Justifyall", "middle", "bottom");
    
    public static void drawText(Anchor output, String text, Rectangle2 bounds, TextFontMetrics metrics, Color2 brushColor, String horizontalAlign, String verticalAlign)
    {
        GenericList<KeyValuePair2<Rectangle2, String>> textFragments = new GenericList();
        TextBuilder textFragment = new TextBuilder();
        // Every run shares this top, the box top plus the ascent, so no run moves to a second
        // line.
        float top = bounds.getY() + metrics.getAscent();
        float left = bounds.getX();
        float originX = left;

        for(int i = 0; i < text.length(); ++i) {
            // A space ends a word only when one is open. A space with no open word starts a
            // fragment, so "a  b" gives the runs "a" and " b".
            if (text.charAt(i) == ' ' && textFragment.getLength() > 0) {
                String word = textFragment.toString();
                textFragments.addItem(new KeyValuePair2(new Rectangle2(new PointF2(left, top), metrics.measureString(word).copy()), word));
                textFragment.setLength(0);
                textFragment.setCapacity(0);
            } else {
                if (textFragment.getLength() == 0) {
                    // Records where a new fragment starts; originX does not yet include the
                    // current character's width.
                    left = originX;
                }

                textFragment.append(text.charAt(i));
            }

            // Spaces advance x too, so the gaps between words come from the font's space width.
            originX += metrics.getFont().measureChar(text.charAt(i), metrics.getSize());
        }

        // Emits the last word, which has no trailing space to end it.
        if (textFragment.getLength() > 0) {
            String word = textFragment.toString();
            textFragments.addItem(new KeyValuePair2(new Rectangle2(new PointF2(left, top), metrics.measureString(word).copy()), word));
        }

        // The same colour is passed for both colour arguments of each TextRun.
        PaintColor paletteColor = PaintColor.fromDrawingColor(brushColor.getDrawingColor());
        SizeF2 textSize = metrics.measureString(text).copy();
        // Alignment uses the width of the whole string measured at once, not the sum of the runs.
        Iterator iterator = alignLines(textFragments, horizontalAlign, verticalAlign, bounds.getBounds(), textSize).iterator();

        try {
            while(iterator.hasNext()) {
                KeyValuePair2<Rectangle2, String> entry = (KeyValuePair2)iterator.next();
                output.add(new TextRun(metrics, paletteColor, paletteColor, ((Rectangle2)entry.getKey()).getLocation().toPointF(), entry.getValue(), ((Rectangle2)entry.getKey()).getSize().copy(), 0.0F));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

    }

    /**
     * Returns runs shifted by a horizontal and one vertical offset; with justify the horizontal
     * offset grows by one gap per run, otherwise every run gets the same offset.
     */
    private static GenericList<KeyValuePair2<Rectangle2, String>> alignLines(GenericList<KeyValuePair2<Rectangle2, String>> textRuns, String horizontalAlign, String verticalAlign, Rectangle2 containerBounds, SizeF2 textSize)
    {
        // A horizontal keyword that matches no index falls to default and leaves the offset at 0.
        float wordSpacing = 0.0F;
        boolean justify = false;
        float shiftY = 0.0F;
        int keywordIndex = TextWrapper.ALIGNMENT_KEYWORDS.indexOf(StringHelper.toLowerCase(horizontalAlign));
        switch (keywordIndex) {
            case 0:
                // A container 200 wide and text 140 wide give an offset of 30; a negative free
                // width moves the runs left.
                wordSpacing = (containerBounds.getWidth() - textSize.getWidth()) / 2.0F;
                break;
            case 1:
            case 2:
                wordSpacing = containerBounds.getWidth() - textSize.getWidth();
                break;
            case 3:
            case 4:
                // Justification needs at least two runs and a positive free width. With widths 200
                // and 140 and four runs, the gap is 20, so the runs move by 0, 20, 40 and 60.
                if (textRuns.size() > 1 && containerBounds.getWidth() - textSize.getWidth() > 0.0F) {
                    wordSpacing = (containerBounds.getWidth() - textSize.getWidth()) / (textRuns.size() - 1);
                    justify = true;
                }
                break;
            default:
                break;
        }

        // vertical alignment is always "middle"; verticalAlign is not used
        keywordIndex = TextWrapper.ALIGNMENT_KEYWORDS.indexOf(StringHelper.toLowerCase("middle"));
        switch (keywordIndex) {
            case 5:
                shiftY = (containerBounds.getHeight() - textSize.getHeight()) / 2.0F;
                break;
            case 6:
                shiftY = containerBounds.getHeight() - textSize.getHeight();
                break;
            default:
                break;
        }

        // With no shift in either direction, the input list itself is returned rather than a copy.
        if (wordSpacing == 0.0F && shiftY == 0.0F) {
            return textRuns;
        } else {
            GenericList<KeyValuePair2<Rectangle2, String>> alignedRuns = new GenericList();
            Iterator iterator = textRuns.iterator();
            int runIndex = 0;

            try {
                while(iterator.hasNext()) {
                    KeyValuePair2<Rectangle2, String> entry = (KeyValuePair2)iterator.next();
                    // runIndex advances only under justify; each run keeps its own size and text.
                    alignedRuns.addItem(new KeyValuePair2(new Rectangle2(new PointF2(((Rectangle2)entry.getKey()).getLeft() + (justify ? wordSpacing * runIndex++ : wordSpacing), ((Rectangle2)entry.getKey()).getTop() + shiftY), ((Rectangle2)entry.getKey()).getSize().copy()), entry.getValue()));
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }

            return alignedRuns;
        }
    }
}
