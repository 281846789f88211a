/*
 * Turns a SaveDc record's saved-state value into a count of levels to pop. It then climbs the
 * Shape3 tree from the current surface for that many steps, clearing borders on the way, and makes
 * the node it reaches the surface. The base paint step runs only after the surface is updated.
 */
package com.belvovio.viewer.internal.core.api.shared.components.statehandlers;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.render4.PaintSet;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SaveDc;

public class PopStateHandler extends PaintSet
{
    @Override protected void paint(DocumentObject documentObject, GraphicsState state)
    {
        SaveDc recordObject = (SaveDc) documentObject;
        Shape3 currentNode = (Shape3) state.getSurface();

        int statesToPop = recordObject.getSavedState();

        // a negative value counts back from the current level, otherwise it is an absolute level
        if (statesToPop < 0)
        {
            statesToPop = -statesToPop;
            if (statesToPop > state.getSaveDepth())
                statesToPop = state.getSaveDepth();
        }
        else
        {
            // Example: at depth 5, a value of 3 pops 2 levels and -2 also pops 2; a value above
            // the depth gives a negative count, so nothing is popped.
            statesToPop = state.getSaveDepth() - statesToPop;
        }
        while (statesToPop > 0)
        {
            Shape3 tempNode = currentNode;
            // When the current node has a border, the step starts from its parent, so one count
            // climbs two levels; the border of that starting node is cleared.
            if (currentNode.getBorder() != null)
                tempNode = (Shape3) currentNode.getParent();
            if (tempNode.getBorder() != null)
                tempNode.setBorder(null);
            // At a node with no parent the loop stops early, and the surface stays at the last
            // node reached.
            if (tempNode.getParent() == null)
                break;
            currentNode = (Shape3) tempNode.getParent();
            statesToPop--;
        }
        state.setSurface(currentNode);

        super.paint(documentObject, state);
    }
}
