/*
 * Walks paragraph start and end events as a three-state machine to count, for each style-20 block,
 * how many top-level style-8 items it contains, and keeps the largest count in maxDepth. The
 * counting paragraphs are held in pending with their counts. When a style-19 paragraph ends
 * outside any block, its layout depth is set to maxDepth and each pending paragraph is padded with
 * new style-8 children up to that count. The trackStart and trackEnd calls must come in nested
 * document order for the states to line up.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexMap;

final class NumberingTracker
{
    private int state;

    /**
     * Counts top-level style-8 items in the current style-20 block. Items nested inside another
     * style-8 item are not counted here.
     */
    private int depth;

    private int nestedDepth;

    private int maxDepth;

    private IndexMap<Paragraph> pending;

    private DocumentModel owner;

    private boolean collecting;

    NumberingTracker(final boolean enabled, final DocumentModel doc)
    {
        this.state = 0;
        this.owner = doc;
        this.collecting = true;
        if (this.collecting)
        {
            this.pending = new IndexMap<Paragraph>();
        }
    }

    /**
     * True for the two style ids that the state machine reacts to inside a block.
     */
    static boolean isStructural(final Paragraph paragraph)
    {
        final int styleId = paragraph.getParagraphFormat().getStyleId();
        return styleId == 20 || styleId == 8;
    }

    // State 0: outside, 1: inside a style 20 block, 2: inside nested style 8 items.
    final int trackStart(final Paragraph paragraph)
    {
        switch (this.state)
        {
            case 0:
                if (paragraph.getParagraphFormat().getStyleId() == 20)
                {
                    this.state = 1;
                    this.depth = 0;
                }
                break;
            case 1:
                // A style-8 start in state 1 begins a new top-level item. Example: a block holding
                // two style-8 items, each with one nested style-8 item, ends with depth 2.
                if (paragraph.getParagraphFormat().getStyleId() == 8)
                {
                    ++this.depth;
                    this.nestedDepth = 1;
                    this.state = 2;
                }
                break;
            case 2:
                // Nested style-8 starts only raise nestedDepth. The matching ends lower it, and
                // returning to zero closes the top-level item.
                if (paragraph.getParagraphFormat().getStyleId() == 8)
                {
                    ++this.nestedDepth;
                }
                break;
            default:
                throw new IllegalStateException("Please report exception");
        }
        return 0;
    }

    final int trackEnd(final Paragraph paragraph)
    {
        switch (this.state)
        {
            case 0:
                if (paragraph.getParagraphFormat().getStyleId() == 19)
                {
                    // Only a style-19 end in state 0 reaches this cast, and the cast needs the
                    // paragraph format to be a ShapeProperties2.
                    final ShapeProperties2 numbering = (ShapeProperties2)paragraph.getParagraphFormat();
                    numbering.getLayout().setDepth(this.maxDepth);
                    if (this.collecting)
                    {
                        this.flushPending();
                    }
                }
                break;
            case 1:
                if (paragraph.getParagraphFormat().getStyleId() == 20)
                {
                    this.state = 0;
                    // The block has ended, so its item count competes for maxDepth. Example:
                    // earlier blocks with counts 1 and 3 followed by this one with 2 leave
                    // maxDepth at 3.
                    final int maxDepth = this.maxDepth;
                    final int depth = this.depth;
                    if (maxDepth < depth)
                    {
                        this.maxDepth = depth;
                    }
                    if (this.collecting)
                    {
                        // Records the block paragraph with its own count so that flushPending can
                        // later add the difference to maxDepth.
                        this.pending.put(paragraph, this.depth);
                    }
                }
                break;
            case 2:
                if (paragraph.getParagraphFormat().getStyleId() == 8)
                {
                    --this.nestedDepth;
                    if (this.nestedDepth == 0)
                    {
                        this.state = 1;
                    }
                }
                break;
            default:
                throw new IllegalStateException("Please report exception");
        }
        return 0;
    }

    // Pads each collected paragraph with new children until it reaches the deepest level seen.
    private void flushPending()
    {
        final IndexMap.Cursor cursor = this.pending.entries();
        while (cursor.moveNext())
        {
            final IndexMap.Cursor pair = cursor;
            final Paragraph referenced = (Paragraph)pair.getValue();
            // Example: with maxDepth 3, a paragraph recorded with count 1 gets two new style-8
            // children. A paragraph already at maxDepth gets none.
            final int missing = this.maxDepth - pair.getDepth();
            for (int i = 0; i < missing; ++i)
            {
                referenced.getParagraphFormat().getStyleId();
                referenced.appendChild(new Paragraph(this.owner, new ShadingStyle(8)));
            }
        }
    }
}
