/*
 * Lays out a run of frames on behalf of an optional container. It first drains the incoming
 * enumerator into a list, keeping only child frames and frame-marker entries, and it notes the
 * first and last frame with a non-negative index and the first and last child node. If no indexed
 * frame was seen it returns. Otherwise it opens the container's range, replays the list through a
 * new enumerator so that each node lays out its lines with a state derived from the caller's, and
 * then closes the range and the frames.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;

public class LayoutHelper
{
    private LayoutHelper()
    {
    }

    public static <T> void layoutItems(ContainerBox container, ElementEnumerator<T> frames, LayoutState s)
    {
        // Reused for every node; each per-node field is overwritten in the loop below, so no value
        // carries over from one node to the next.
        LayoutState state = new LayoutState(0, s);
        LayoutNode fmin = null;
        LayoutNode fmax = null;
        LayoutStyle fmins = null;
        LayoutStyle fmaxs = null;

        if(container != null)
        {
            container.startRenderSequence();
        }

        // First transfer the layout frames to an enumerator
        GenericList<LayoutStyle> frameList = new GenericList<>();
        while (frames.hasNext())
        {
            LayoutStyle l = frames.nextFrame();
            if(l == null)
            {
                continue;
            }

            // Only frames with a non-negative index bound the range: fmins keeps the first such
            // frame and fmaxs the last.
            if (l.getIndex() >= 0)
            {
                if (fmins == null)
                {
                    fmins = l;
                }

                fmaxs = l;
            }

            // A child context contributes its child frame instead of itself, and fmin and fmax
            // track the first and last child node, which later choose the boundary flags and
            // spacing.
            if (l instanceof ChildContext)
            {
                frameList.addItem(l.getChild());
                fmax = l.getChild().getNode();

                if (fmin == null)
                {
                    fmin = fmax;
                }
                continue;
            }

            if(TypeHelper.is(l, FrameMarker.Entry.class)){
                frameList.addItem(l);
            }
        }

        // This return comes after startRenderSequence, so the container is left without a matching
        // pair of updateRange calls.
        if(fmins == null)
        {
            return;
        }

        if(container != null)
        {
            container.updateRange(true,container.getRangeStart(fmins),container.getRangeEnd(fmaxs));
        }

        // Now create a synthetic enumerator
        ElementEnumerator<LayoutStyle> frameEnumerator = new ElementEnumerator<>(new ListCursor<LayoutStyle>(frameList));
        LayoutNode node;
        while ((node = frameEnumerator.nextNode()) != null)
        {
            state.updateFlag(32, node == fmin);
            state.updateFlag(128, node == fmax);

            state.setOrigin(s.getOrigin());
            // Only the first node gets the space before, and only the last node gets the space
            // after.
            state.setSpaceBefore(node == fmin ? s.getSpaceBefore() : 0);
            state.setSpaceAfter(node == fmax ? s.getSpaceAfter() : 0);
            state.setLineMode(s.getLineMode());
            if (container != null) {
                state.setWidth(container.getIndent());
            }

            // The node is given the shared enumerator, not just its own frame.
            node.layoutLines(frameEnumerator, state);
        }

        if(container != null)
        {
            container.updateRange(false,container.getRangeStart(fmins),container.getRangeEnd(fmaxs));
            container.closeFrames(fmaxs);
        }
    }

}
