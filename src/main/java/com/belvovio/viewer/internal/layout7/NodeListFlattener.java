/*
 * Walks a DrawingShape tree and replaces each DecorationRenderer item with the items that
 * ArchiveUtil.expand produces for it. Replacements are recorded per position while a container is
 * visited and spliced in at container end, so indexOf positions stay valid during the visit. Two
 * stacks save and restore the current container and its pending array, which keeps nested
 * containers separate.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.text.internal.RenderElement;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.core.model.text.internal.RenderStyle;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.core.model.text.internal.ExpandOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.core.model.text.internal.ExpandResult;

import java.util.ArrayList;

final class NodeListFlattener extends ItemVisitor {
    /**
     * The container being visited; the enclosing one is kept on listStack.
     */
    private DrawingShape currentList;
    private NodeStack<DrawingShape> listStack = new NodeStack<DrawingShape>();
    /**
     * One slot per child of currentList; a null slot leaves that child in place.
     */
    private Object[] pendingChildren;
    private NodeStack<Object[]> childrenStack = new NodeStack<Object[]>();

    /**
     * Entry point; a fresh visitor is used for each root, so no state leaks between runs.
     */
    static void attachTo(DrawingShape rootList) throws Exception {
        rootList.accept(new NodeListFlattener());
    }

    @Override
    public final boolean visitElement(RenderElement renderables) {
        return false;
    }

    @Override
    public final void visitContainerStart(DrawingShape renderables) throws Exception {

        // Save the enclosing list and its replacements before descending into this one
        listStack.push(currentList);
        currentList = renderables;

        childrenStack.push(pendingChildren);
        pendingChildren = new Object[renderables.getCount()];

        super.visitContainerStart(renderables);
    }

    @Override
    public final void visitItem(DecorationRenderer item) throws Exception {
        final RenderStyle style = item.getStyleOwner() == null ? new RenderStyle() : item.getStyleOwner().cloneStyle();
        ExpandResult result = ArchiveUtil.expand(item, new ExpandOptions(style, false, false, false));
        ArrayList l = result.getItems();
        // A null result becomes an empty list, so the item is removed with nothing put in its
        // place.
        if (l == null) l = new ArrayList();

        // Store the replacements at the item's position in the current list
        pendingChildren[currentList.indexOf(item)] = l;

        super.visitItem(item);
    }

    @Override
    public final void visitContainerEnd(DrawingShape renderables) throws Exception {
        // Keeps the live index in step with the changes. Example: children [A, B, C] with B
        // expanded to three items leaves offset 2, so C's original index 2 becomes 4. An empty
        // replacement lowers offset by one.
        int offset = 0;
        for (int i = 0; i < pendingChildren.length; i++) {
            ArrayList l;
            if ((l = (ArrayList) pendingChildren[i]) != null) {
                // Replace the item with its replacements
                renderables.removeAt(i + offset);

                int offsetIndex = i + offset;
                for (DecorationRenderer item : (ArrayList<DecorationRenderer>) l) {
                    renderables.insert(offsetIndex++, item);
                }

                // Shift the following indexes by the number of added items
                offset += l.size() - 1;
            }
        }

        // Restore the enclosing list
        currentList = listStack.pop();

        // Restore the array of replacement elements
        pendingChildren = childrenStack.pop();

        super.visitContainerEnd(renderables);
    }
}
