/*
 * Handles each frame given to applyFrame. Items that map to resources become ResourceNodes under
 * the context's current node, and every other unprocessed item goes through the recognizer chain
 * that RecognizerFactory builds. Finally, the PageElement2 items of the frame's split owner are
 * added as resources too.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Node2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.ResourceNode;
import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.MappedSweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;

import java.util.Iterator;

/**
 * Layout page recognizer
 */
class PdfPageRecognizer extends AbstractTextHandler
{
    /**
     * This is the head of the chain: GroupLayoutVisitor, then TextLineLayout, then ShapeHandler,
     * whose parent handler loops back to GroupLayoutVisitor.
     */
    private RecognizerBase baseRecognizer;

    /**
     * Initializes a new instance of the <see cref="PdfPageRecognizer"/> class.
     *
     * @param context Page recognition context.
     */
    public PdfPageRecognizer(PageContext context)
    {
        super(context);
        baseRecognizer = RecognizerFactory.createRecognizer(context);
    }

    /**
     * Processes every item that represents drawing on composed document page.
     *
     * @param frame          Group element.
     * @param processedItems List of items already processed.
     * @return Always {@code true}.
     */
    @Override
    protected boolean applyFrame(SplitGroupElement frame, ItemList processedItems)
    {
        boolean result = true;
        // Rules are applied before the loop, so items they add to processedItems are skipped.
        applyRules((GroupElement) frame, processedItems);

        for (LineCursor cursor : frame)
        {
            if (!processedItems.containsItem(cursor))
            {
                MappedSweepItem mappedItem = (MappedSweepItem) com.belvovio.viewer.internal.reflection4.TypeHelper
                    .coerce(cursor.getElement(), MappedSweepItem.class);
                if (mappedItem != null)
                {
                    addImageBlock(mappedItem);
                    // Resource items are never added to processedItems.
                    continue;
                }

                // An item the chain rejects stops the whole frame with an exception.
                if (!baseRecognizer.processItem(cursor.getElement()))
                {
                    throw new InvalidOperationException2("Can not recognize pdf document");
                }

                processedItems.addItem(cursor);
            }
        }

        // Only mode 1 pages from PageProcessor set a split owner; otherwise this step is skipped.
        if (frame.getSplitOwner() != null)
        {
            Iterator iterator = frame.getSplitOwner().iterator();
            while (iterator.hasNext())
            {
                PageElement2 element = (PageElement2) com.belvovio.viewer.internal.reflection4.TypeHelper
                    .coerce(((LineCursor) iterator.next()).getElement(), PageElement2.class);

                if (element != null)
                {
                    addImageBlock(element);
                }
            }
        }


        return result;
    }

    private void addImageBlock(MappedSweepItem item)
    {
        // The current node must be set before a frame is applied, or the next line has nothing to
        // add to.
        Node2 currentNode = _context.getCurrentNode();
        currentNode.addChild(new ResourceNode(item));
    }
}
