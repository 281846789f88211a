package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Attributes;
import com.belvovio.viewer.internal.c.a.t.b.layout2.HyperlinkField;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Node2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.TextLineNode;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;

/**
 * Base class for recognizers
 */
abstract class RecognizerBase
{
    /**
     * Parent recognizer for chaining.
     */
    protected final RecognizerBase parent;

    /**
     * The context.
     */
    protected final PageContext context;

    /**
     * Initializes a new instance of {@link RecognizerBase} class.
     *
     * @param parent  The parent recognizer for chaining.
     * @param context The context.
     */
    public RecognizerBase(RecognizerBase parent, PageContext context)
    {
        this.parent = parent;
        this.context = context;
    }

    /**
     * Stores the Y coordinate of the item's offset bottom-right corner as the context's scale factor.
     *
     * @param item    Text box.
     * @param context Layout recognition context.
     */
    public static void updateCoordinates(SweepItem item, PageContext context)
    {
        // Returns with the scale factor unchanged when the item, its parent or the context is
        // missing.
        if (item == null || item.getParent() == null || context == null) return;
        // The parent offsets the bottom-right corner using the context height.
        FloatPoint point1 = item.getParent().offsetPoint(new FloatPoint(item.getBounds().getRight(),
                item.getBounds()
                        .getBottom()),
                context.getHeight());
        context.setScaleFactor(point1.copy().getY());
    }

    /**
     * Processes an item.
     *
     * @param item Text box.
     *
     * @return {@code true} if a parent recognizer in the chain processed the item.
     */
    public boolean processItem(SweepItem item)
    {
        // With no parent this returns false, so the end of a chain reports the item as
        // unprocessed.
        boolean result = false;

        if (parent != null)
        {
            result = parent.processItem(item);
        }

        return result;
    }

    /**
     * Creates the default node.
     */
    public static Node2 createDefaultNode()
    {
        // The returned line holds one hyperlink field whose attributes set keys 9 and 27.
        TextLineNode node = new TextLineNode(new Attributes(), null);
        Attributes attrs = new Attributes();
        attrs.set(9, Float.valueOf(1.0f));
        attrs.set(27, Integer.valueOf(2));
        node.addChild(new HyperlinkField("", attrs, null));
        return node;
    }
}
