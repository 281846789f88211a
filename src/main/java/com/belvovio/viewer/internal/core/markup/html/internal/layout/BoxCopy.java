package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.c.a.i.internal.layout3.BlockContainer;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.LayoutContext;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.NodesFactory;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.SpacedBlock;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.core.markup.html.internal.drawing.RenderState;

/**
 * Block that has fixed width and dynamic height.
 */
public class BoxCopy extends BlockContainer {
    /**
     * Calculates size of graphic representation.
     *
     * @return Size of required renderer area.
     */
    @Override
    public RenderState getSize() {
        // Width is fixed at construction, while height is read from getHeight on every call.
        return new RenderState(width, this.getHeight());
    }


    /**
     * @param width   Width of the element.
     * @param padding Padding of the element.
     * @param context Layout context.
     */
    public BoxCopy(float width, Padding padding, LayoutContext context) {
        super(width, padding, context);
    }



    /**
     * Creates new block and adds it to this container.
     *
     * @param height  Height of the element.
     * @param padding Padding of the element.
     * @return New Block.
     */
    public SpacedBlock addTextBox(float height, Padding padding) {
        // The new block is appended after existing children and returned for the caller to fill.
        SpacedBlock textBox = context.getNodesFactory().createSpacedBlock(padding, height, this);
        add(textBox);
        return textBox;
    }


    /**
     * Creates an image box and adds it to this container.
     *
     * @param image   ImageBase.
     * @param padding Padding of the image.
     * @return Returns new raster box.
     */

    public RasterBox addImage(ImageBase image, Padding padding) {
        // Built by the static factory without this container's layout context, then appended after
        // existing children.
        RasterBox rasterBox = NodesFactory.createSegment(image, padding);
        add(rasterBox);
        return rasterBox;
    }


    /**
     * Create copy for this abstract container.
     *
     * @return Copy of the abstract container.
     */
    @Override
    public BlockContainer copy() {
        // Width, padding, location and style carry over; children do not, so the copy starts
        // empty.
        BoxCopy newContainer = new BoxCopy(this.width, getPadding(), context);
        newContainer.copyLocationTo(getLocation());
        // A null style is skipped, leaving the new container's own default in place.
        if (getStyle() != null) {
            newContainer.setStyle(getStyle());
        }

        return newContainer;

    }
}
