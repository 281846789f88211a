/*
 * Lays out a block container: it builds one Element2 block whose width comes from setIndent, then
 * lays the gathered child nodes into it. The block is first attached to the layout owner to
 * measure its height, and only then attached to this container. layoutInto calls createBorderRef
 * before child layout, so the block exists when children write into it. After child layout,
 * layoutInto flushes the content and drops the block, so the next pass builds a new one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l20l;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BlockContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.CellContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoLayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutMarkers;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class CellLayout extends ContainerBox
{
    /**
     * Built lazily by createBorderRef and reused within one layoutInto pass; layoutInto clears it
     * at the end.
     */
    private Element2 block;

    /**
     * Read only when the block is created, so a change after createBorderRef affects only the next
     * block.
     */
    private int width;

    private int spacing;

    public CellLayout(BlockContext context)
    {
        super(context);
    }

    public CellLayout(CellContext context)
    {
        super(context);
    }

    /**
     * Throws ClassCastException if the context given to the constructor is not a FoLayoutContext.
     */
    FoLayoutContext getIndent2()
    {
        return (FoLayoutContext) context;
    }

    /**
     * Set width of div
     * @param width the width
     */
    public void setIndent(int width)
    {
        this.width = width;
    }

    @Override
    public <T> void layoutInto(ElementEnumerator<T> items, LayoutState state)
    {
        createBorderRef(null);

        prepareLayout();

        LayoutState sub = new LayoutState(0, state);
        LayoutNode first = null, last = null;
        LayoutStyle startCtx = null, cLast = null;

        // Raw list holding both child nodes and marker contexts, in enumeration order.
        GenericList list = new GenericList<>();

        while (items.hasNext())
        {
            LayoutStyle ctx = items.current();
            if (ctx == null)
                continue;

            // Only contexts with a non-negative order bound the marked range: startCtx is the
            // first such context and cLast the last one.
            if (ctx.getOrder() >= 0)
            {
                if (startCtx == null)
                    startCtx = ctx;

                cLast = ctx;
            }

            if (ctx instanceof ChildContext)
            {
                list.addItem(ctx.getNode());
                // first and last record the owners of the first and last child contexts; they are
                // compared with each node below.
                last = ctx.getNode().getOwner();
                if (first == null)
                {
                    first = last;
                }
            }
            else if (TypeHelper.isInstance(ctx, LayoutMarkers.Marker.class))
            {
                list.addItem(ctx);
            }
        }

        // The range is marked (true) before the children are laid out and unmarked (false) after,
        // so it brackets the child layout.
        markRange(true, startOf(startCtx), endOf(cLast));

        ElementEnumerator<LayoutNode> e = new ElementEnumerator<LayoutNode>(
            new ListCursor<LayoutNode>(list));
        LayoutNode c;

        while ((c = e.nextNode()) != null)
        {
            // sub is shared across iterations, so both boundary flags are rewritten for every node
            // and set only when the node equals the recorded first or last owner.
            sub.setFlag(32, c == first);
            sub.setFlag(128, c == last);

            // The parent's flags and mode are applied after the boundary flags on each iteration.
            sub.setFlags(state.getFlags());
            sub.setFlags(state.getMode());

            c.layoutInto(e, sub);
        }

        markRange(false, startOf(startCtx), endOf(cLast));
        flushContent();

        this.block = null;

        // The last context with a non-negative order, or null if there was none, is passed on as
        // the last style.
        setLastStyle(cLast);
    }

    @Override
    public BorderRef createBorderRef(BorderRef content)
    {
        // Only the first call in a pass builds the block; later calls return the same instance and
        // ignore the argument.
        if (this.block == null)
        {
            this.block = new Element2();
            this.block.setStyle(2);
            this.block.setWidth(this.width, false, false);
            this.block.setHeight(this.spacing);

            LayoutWriter.writeDocumentInfo(this.block, getIndent2().getDocumentInfo());

            // attach to the owner to measure the block height
            int newHeight = this.layoutOwner.attach(this.block).getHeight();

            // The initial height is replaced by the height measured when the block was attached to
            // the owner.
            this.block.setHeight(newHeight);

            attach(this.block);
        }

        return this.block;
    }

    @Override
    public void setBorder(BorderRef content)
    {
        // Does nothing before the block exists; content must be an Element2, or the cast throws.
        if (this.block != null)
            this.block.replaceContent((Element2) content);
    }


    @Override
    public DeclarationValue getMarginLeft()
    {
        return getIndent2().getBorderInfo();
    }


    @Override
    public PathNode getTopMode()
    {
        return PathNode.DEFAULT;
    }


    @Override
    public PathNode getRightMode()
    {
        return PathNode.DEFAULT;
    }
}
