/*
 * A page box that lays out a chain of linked text elements as sibling rows under its delegate.
 * rebuildRows makes the delegate hold one row for each element in the chain starting at source.
 * applyColumnWidths writes the unpacked sizes onto those rows and then visits. RowPatch, created
 * on demand as the appender, runs a layout pass on each row it visits. The child accessors forward
 * to the delegate, and getLayoutFor always throws.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

final class ShapeRowWriter extends PageBox
{
    private TextElement5 source;

    ShapeRowWriter(TextElement5 s)
    {
        super(s.getRootLayout());
        source = s;
    }

    @Override
    final int getKind()
    {
        return 5;
    }

    @Override
    final boolean isFlagged()
    {
        return false;
    }

    @Override
    final DocumentPart2 getFirstChild()
    {
        // A missing delegate reads as no children. The setters call getDelegate first and then use
        // it without a null check.
        return (null == getDelegate()) ? null : getDelegate().getFirstChild();
    }

    @Override
    final void setFirstChild(DocumentPart2 child)
    {
        getDelegate();
        getDelegate().setFirstChild(child);
    }

    @Override
    final DocumentPart2 getLastChild()
    {
        return (null == getDelegate()) ? null : getDelegate().getLastChild();
    }

    @Override
    final void setLastChild(DocumentPart2 n)
    {
        getDelegate();
        getDelegate().setLastChild(n);
    }

    @Override
    final LayoutNode2 getLayoutFor(DocumentPart2 n)
    {
        throw new IllegalStateException();
    }

    final TextElement5 getSource()
    {
        return source;
    }

    /**
     * Sizes are paired with rows in order, and extra entries or extra rows are left alone. Only
     * rows whose width or height changes are updated and flagged with 5, and each such change
     * calls clearDirty on this box.
     */
    final void applyColumnWidths(long[] packedSizes) throws Exception
    {
        getDelegate();
        getFirstChild();
        rebuildRows();
        DocumentPart2 n = getDelegate().getFirstChild();
        for (int i = 0
            ; (i < packedSizes.length) && (n != null)
            ; i++, n = n.getNextSibling())
        {
            // each entry packs the width as float bits in its low word
            long sz = packedSizes[i];
            int w = ArchiveUtil.toInt(Float.intBitsToFloat(((int)sz)));
            // The height comes from FloatBits.toFloat on the whole entry. Both values are turned
            // into ints with ArchiveUtil.toInt.
            int h = ArchiveUtil.toInt(FloatBits.toFloat(packedSizes[i]));
            if ((w != n.getWidth()) || (h != n.getHeight()))
            {
                n.setWidth(w);
                n.setHeight(h);
                n.updateFlags(5);
                clearDirty();
            }
        }
        visit(null);
    }

    private void rebuildRows() throws Exception
    {
        TextElement5 src = source;
        src.getRoot();
        DelegatingNode rw = ((DelegatingNode)getFirstChild());
        // When there are no rows yet, a first row is inserted for the source element's graphics
        // state.
        if (rw == null)
        {
            getDelegate().insertChild(null, null, src.getOrCreateGraphicsState(true), false);
            rw = ((DelegatingNode)getFirstChild());
        }
        getFirstChild();
        src.getOrCreateGraphicsState(true);
        while (true)
        {
            // Each pass pairs the current element with the current row. A linked element whose row
            // has no next sibling gets a new row after it. At the end of the chain, every row
            // after the current one is removed. For example, three elements and five rows end with
            // three rows.
            if ((src.getLinked() != null) && (rw.getNextSibling() == null))
            {
                TextElement5 nx = src.getLinked();
                getDelegate().insertChild(rw, null, nx.getOrCreateGraphicsState(true), false);
            }
            else if (src.getLinked() == null)
            {
                for (
                    ; rw.getNextSibling() != null
                    ; )
                {
                    ((LayoutNode2)(rw.getNextSibling())).hasNoChildren();
                    getDelegate().removeChild(rw.getNextSibling());
                }
                break;
            }
            rw.getNextSibling();
            (src.getLinked()).getOrCreateGraphicsState(true);
            src = src.getLinked();
            rw = ((DelegatingNode)(rw.getNextSibling()));
        }
    }

    final ShapeRowWriter cloneSection(TextElement5 r) throws Exception
    {
        // The call with false comes before the call with true that yields the result, and
        // NodeHelper links that result to this writer.
        r.getListState(false);
        ShapeRowWriter d = r.getListState(true);
        NodeHelper.link(this, d);
        return d;
    }

    @Override
    final BaseHandler getAppender()
    {
        // RowPatch is created on the first request and reused afterwards.
        if (super.getAppender() == null)
        {
            super.setAppender(new RowPatch(this));
        }
        return super.getAppender();
    }

    static final class RowPatch extends BaseHandler
    {
        RowPatch(ShapeRowWriter d)
        {
            super(d);
        }

        @Override
        final void visit(DocumentPart2 n) throws Exception
        {
            DelegatingNode rw = ((DelegatingNode)n);
            Object[] state = new Object[1];
            (state)[0] = rw;
            // Layout runs between beginEdit and endEdit on the row, and the row is marked dirty
            // before the edit ends.
            DocumentPart2.beginEdit(rw);
            // The last row, which has no next sibling, gets the limit 1073741823; other rows are
            // laid out within their current height.
            int sz = (rw.getNextSibling() == null) ? 1073741823 : rw.getHeight();
            LayoutPass pass = new LayoutPass();
            pass.run(rw, sz, true, false);
            rw.setDirty(true);
            (state)[0] = rw;
            DocumentPart2.endEdit(rw);
        }
    }
}
