/*
 * Lays out a nested table cell by running a fresh cell handler over the table's root, with the
 * root's layout options switched off. When that fails, it retries on a flattened copy of the
 * table.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.core.engine.pdf.internal.fixers.TableFlattener;
import com.belvovio.viewer.internal.core.engine.pdf.internal.lang.Operators;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.Cell;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.CompositeNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.RootNode;

class NestedLayoutHandler extends LayoutHandler {
    private LayoutHandler innerHandler;

    public NestedLayoutHandler(LayoutState lState) {
        super(null, lState);
    }

    public NestedLayoutHandler(LayoutHandler parent, LayoutState rootState) {
        super(parent, rootState);
    }

    @Override
    public boolean process(Cell pageCell) {
        boolean success = false;

        // A new handler is built on every call from the inner handler and the shared state.
        // setInnerHandler must therefore be called before process for it to take effect.
        CellLayoutHandler nestedPageCell = new CellLayoutHandler(innerHandler, state);

        CompositeNode innerTable = Operators.as(pageCell, CompositeNode.class);
        // Cells that are not composite nodes are not laid out, and the method returns false.
        if (innerTable != null) {
            RootNode root = innerTable.getRoot();
            root.getLayoutOptions().setActive(false);

            success = nestedPageCell.process(root);
            if (!success) {
                success = nestedPageCell.process(TableFlattener.flatten(innerTable));
            }
        }

        return success;
    }

    public void setInnerHandler(LayoutHandler child) {
        this.innerHandler = child;
    }
}
