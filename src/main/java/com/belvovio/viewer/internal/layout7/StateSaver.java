/*
 * Records and undoes changes to a shape node's state through the story markup. saveState registers
 * a SymbolDashRun snapshot of the state's size, page box and dirty flag. restoreState removes an
 * earlier snapshot held in the node's state. undoState finishes the markup only after one of those
 * calls in this instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class StateSaver {
    private boolean stateSaved;

    final void saveState(ShapeNode2 node) throws Exception {
        ((ElementState2) node.getState()).getStyleKind();
        SymbolDashRun dash = new SymbolDashRun();
        dash.setWidth(((ElementState2) node.getState()).getWidth());
        dash.setHeight(((ElementState2) node.getState()).getHeight());
        dash.setPageBox(node.getPageBox());
        // The dirty flag is moved rather than copied: the node state is cleared and the snapshot
        // carries the flag.
        if (((ElementState2) node.getState()).isDirty()) {
            ((ElementState2) node.getState()).setDirty(false);
            dash.setDirty(true);
        }

        node.getStory().getMarkup().registerChange(node.getPageBox(), (ElementState2) node.getState(), dash);
        this.stateSaved = true;
    }

    final void restoreState(ShapeNode2 node) throws Exception {
        SymbolDashRun oldDash = ArchiveUtil.castTo((ElementState2) node.getState(), SymbolDashRun.class);
        boolean existsInOldOperation = oldDash != null;
        if (existsInOldOperation) {
            // The node is suspended only while the markup changes and is resumed right after.
            node.setSuspended(true);
            node.getStory().getMarkup().removeNode(oldDash);
            node.setSuspended(false);
            this.stateSaved = true;
        }

    }

    final void undoState(ShapeNode2 node) throws Exception {
        // Runs only after a save or a restore, and clears the flag, so a second call does nothing.
        if (this.stateSaved) {
            node.setSuspended(true);
            node.getStory().getMarkup().finish();
            node.setSuspended(false);
            this.stateSaved = false;
        }
    }
}
