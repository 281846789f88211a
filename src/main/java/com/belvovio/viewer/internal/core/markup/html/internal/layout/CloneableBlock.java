package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.c.a.i.internal.layout3.BlockContainer;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.LayoutContext;
import com.belvovio.viewer.internal.core.markup.html.internal.drawing.RenderState;
import com.belvovio.viewer.internal.core.markup.html.internal.lang.DeepCloneable;

import java.util.Iterator;

/**
 * Represent block of fixed size that can be cloned.
 */
public class CloneableBlock extends BlockContainer implements DeepCloneable {
    /**
     * Block size.
     */
    private final RenderState blockSize = new RenderState();

    @Override
    public RenderState getSize() {
        // Fixed at construction and not derived from the children.
        return this.blockSize;
    }


    /**
     * @param size Block size.
     * @param padding Block padding.
     * @param context Layout context.
     */
    public CloneableBlock(RenderState size, Padding padding, LayoutContext context) {
        super(size.getWidth(), padding, context);
        // The caller's size is copied, so later changes to it do not resize the block.
        size.copyTo(this.blockSize);
    }

    /**
     * @return Clone of this block as new independent object.
     */
    @Override
    public Object deepClone() {
        CloneableBlock block = new CloneableBlock(this.blockSize, this.getPadding(), this.context);
        Iterator<LayoutBox> lastChildEnumerator = this.iterator();

        while (lastChildEnumerator.hasNext()) {
            LayoutBox item = lastChildEnumerator.next();
            // The same child instances are added, not clones, so both blocks share them.
            block.add(item);
        }

        return block;
    }
}
