/*
 * Places a recognized layout on the page held by the shared RecognitionContext. After the
 * inherited layout passes run, each item not yet in the group is handled in one of two ways. A
 * GroupShape becomes a RunNode child of the current page. Any other item goes to a detector chain
 * built from the same context and is then added to the group, and an item the chain refuses stops
 * the page with an exception. Gap elements in the layout's frame, when a frame is set, are then
 * passed on as rendered fragments.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.GroupShape;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.ShapeGroup;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.tree.RunNode;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.Iterator;

class ContentRecognizer extends TextLayoutStage {

    /**
     * Detector chain built from the same context as this stage; consulted only for items that are
     * not GroupShape.
     */
    private LayoutStage textBlockDetector;

    public ContentRecognizer(RecognitionContext pageCollector) {
        super(pageCollector);
        textBlockDetector = LayoutChainFactory.createChain(pageCollector);
    }

    @Override
    protected boolean layoutElement(DirectionalGroup layout, NodeCollection group) {
        boolean result = true;

        // The layout must be a ShapeGroup here; any other DirectionalGroup fails this cast.
        runLayoutPasses((ShapeGroup) layout, group);

        Iterator iterator = layout.iterator();
        while (iterator.hasNext()) {
            ItemWrapper wrapper = (ItemWrapper) iterator.next();
            // The contains check keeps an item from being added to the group twice.
            if (group.contains(wrapper))
                continue;

            GroupShape textBlock = TypeCast.asType(wrapper.getElement(), GroupShape.class);
            if (textBlock != null) {
                addTextBlock(textBlock);
                continue;
            }

            if (!textBlockDetector.tryRecognize(wrapper.getElement()))
                throw new InvalidOperationException("Can not recognize pdf document");

            group.add(wrapper);
        }

        if (layout.getFrame() != null) {
            iterator = layout.getFrame().iterator();
            while (iterator.hasNext()) {
                Gap content = TypeCast.asType(((ItemWrapper) iterator.next()).getElement(), Gap.class);
                if (content != null)
                    appendRenderedFragment(content);
            }
        }

        return result;
    }


    private void addTextBlock(GroupShape textBlock) {
        context.getPage().addChild(new RunNode(textBlock));
    }
}
