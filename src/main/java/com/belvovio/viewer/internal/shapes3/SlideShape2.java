/*
 * Holds per-shape state for a slide shape: transform, timing, z-order layer, visibility, opacity
 * and a picture-fill animation. Attaching a shape to a slide copies the slide's end and start
 * times. When the owner actually changes, refresh fetches an image from the slide's image
 * provider, chosen by the selected flag, and puts it into the animation's fill. The constructor
 * sets the defaults: selected, layer 1, not hidden, opacity 1 and an animation with Y offset 1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class SlideShape2 extends ContainerBase implements SlideShapeInfo {
    private SlideContent owner;
    private boolean selected;
    private int layer;
    private StyleGuid transform = new StyleGuid();

    final StyleGuid getTransform() {
        return this.transform.cloneValue();
    }

    final void setTransform(StyleGuid value) {
        this.transform = value.cloneValue();
    }

    private long startTime;

    final long getStartTime() {
        return this.startTime;
    }

    final void setStartTime(long value) {
        this.startTime = value;
    }

    private long endTime;

    final long getEndTime() {
        return this.endTime;
    }

    final void setEndTime(long value) {
        this.endTime = value;
    }

    /**
     * Returns the same field as getLayer, so changing the layer also changes the z-order.
     */
    public final int getZOrder() {
        return layer;
    }

    private boolean hidden;

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    /**
     * The slide must be non-null and a Slide3, or the time copy or the cast fails. Times are
     * copied on every call, but refresh runs only when the owner differs, so attaching the same
     * slide twice refreshes once.
     */
    void attach(SlideContent slide) {
        boolean changed = this.owner != slide;
        this.owner = slide;
        this.setEndTime(this.owner.getEndTime());
        this.setStartTime(((Slide3) this.owner).getStartTime());
        if (changed) {
            this.refresh(this.owner);
        }

    }

    private float opacity;

    public final float getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(float value) {
        this.opacity = value;
    }

    private PictureFillFormat animation;

    final PictureFillFormat getAnimation() {
        return this.animation;
    }

    private void setAnimation(PictureFillFormat value) {
        this.animation = value;
    }

    SlideShape2(Copyable parent) {
        super(parent);
        this.setTransform(StyleGuid.getDefault().cloneValue());
        this.selected = true;
        this.layer = 1;
        this.setHidden(false);
        this.setOpacity(1.0F);
        this.setAnimation(new PictureFillFormat(this));
        this.getAnimation().setOffsetY(1);

        groupFrame = new LineFormat4(this);
        this.setRenderer(new ShapePainter2(this));
    }

    final void refresh(SlideContent slide) {
        // Shapes whose layer is 2 keep their current fill picture untouched. The default layer 1
        // always refreshes.
        if (this.getZOrder() != 2) {
            ImageData image = ((Slide3) slide).getImageProvider().getImage(this.selected);
            // If a different picture is already present, the new image is assigned into that
            // existing object and the reference stays. If there is no picture, or it is the same
            // object, the reference is set directly.
            if (this.getAnimation().getFillFormat().getPicture() != null && this.getAnimation().getFillFormat().getPicture() != image) {
                this.getAnimation().getFillFormat().getPicture().assign(image);
            } else {
                this.getAnimation().getFillFormat().setPicture(image);
            }

        }
    }

    final SlideContent getOwner() {
        return this.owner;
    }

    final void setOwner(SlideContent value) {
        this.owner = value;
    }

    final boolean isSelected() {
        return this.selected;
    }

    final void setSelected(boolean value) {
        this.selected = value;
    }

    final int getLayer() {
        return this.layer;
    }

    final void setLayer(int value) {
        this.layer = value;
    }
}
