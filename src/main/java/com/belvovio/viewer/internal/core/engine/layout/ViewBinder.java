/*
 * Attaches a cell made from each view's section definition to a target node, then copies values
 * from the view into the cell. The view's rotation is used as the key into the given page items.
 * The section kind and the source entry's flags decide whether the target comes from the layout
 * nodes, the context's nodes or the cells, and the view's page index is used as the key in each
 * case. Views with no page item or no target are skipped.
 */
package com.belvovio.viewer.internal.core.engine.layout;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.core.engine.layout.base.runtime.Operators;
import com.belvovio.viewer.internal.core.engine.layout.base.system.Disposable;

import java.util.Iterator;

final class ViewBinder
{
    private final PageModel pageModel;
    private final Context context;
    private final Dictionary2<Integer, Cell4> cellsByIndex;
    private final Dictionary2<Integer, LayoutNode> nodesByIndex;

    ViewBinder(Context context, PageModel model, Dictionary2<Integer, LayoutNode> nodes, Dictionary2<Integer, Cell4> cells)
    {
        this.context = context;
        pageModel = model;
        nodesByIndex = nodes;
        cellsByIndex = cells;
    }

    /**
     * The page items are passed in rather than read from the model, so the caller decides which
     * map supplies the lookups.
     */
    public final void attachCells(Dictionary2<Integer, PageItem> pageItems)
    {
        Iterator iterator = pageModel.getViews().iterateItems();
        try
        {
            while (iterator.hasNext())
            {
                ViewState view = (ViewState) iterator.next();
                PageItem pageItem[] = new PageItem[]
                {
                    null
                };
                // tryGetValue writes the match into the first array slot; a view whose rotation
                // has no page item is skipped.
                if (!pageItems.tryGetValue(Integer.valueOf(view.getRotation()), pageItem))
                {
                    continue;
                }
                PageItem item = pageItem[0];
                TreeNode2 target = null;
                // For kind 1, a direct source takes its target from the layout nodes and a
                // reference source from the context's nodes; a kind 1 source that is neither gets
                // no target and is skipped.
                if (item.getSection().getKind() == 1)
                {
                    if (item.getSource().isDirect())
                    {
                        target = BufferLookup.lookup(nodesByIndex, view.getPageIndex());
                    } else
                    if (item.getSource().isReference())
                    {
                        target = context.getNodes().findNode(view.getPageIndex());
                    }
                } else
                if (item.getSection().getKind() == 2)
                {
                    target = BufferLookup.lookup(cellsByIndex, view.getPageIndex());
                }
                // Section kinds other than 1 and 2 also arrive here with a null target, so no cell
                // is created for them.
                if (target == null)
                {
                    continue;
                }
                Cell cell = item.getSection().createRef();
                // Values are copied into the cell before it is attached to the target node.
                applyValues(view, cell);
                target.getNode().attach(cell);
            }
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The cell's type category selects which single view value is copied. Categories 4 and 7 take
     * the layout content, 1 and 6 take the bounds value, and 8 takes the label as display text.
     * Any other category leaves the cell unchanged.
     */
    private static void applyValues(ViewState view, Cell item)
    {
        switch (item.getType().getCategory())
        {
        case 4:
        case 7:
            item.setContent(view.getLayout().getContent());
            break;

        case 1:
        case 6:
            item.setContent(view.getBounds().getValue());
            break;

        case 8:
            item.setDisplayText(view.getLabel());
            break;

        default:
            break;
        }
    }
}
