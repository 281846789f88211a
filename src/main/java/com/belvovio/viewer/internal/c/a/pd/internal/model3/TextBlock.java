/*
 * Image node that renders through a single onImage call built from its PictureElement's placement
 * and image data, its flags and its own attributes. Children take part only in resource
 * collection, not in render.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.RenderResource;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;

public class TextBlock extends Node2 {
    private final boolean allowCoordinatesChange;
    private PictureElement pictureElement;
    private final boolean rightToLeft;
    /**
     * This field is separate from the Node2 attributes. The no-argument base constructor gives
     * getAttributes() its own new Attributes, while onImage and the ZId entry use this field.
     */
    private Attributes attributes;
    private final boolean enableImageCompression;

    public TextBlock(PictureElement pictureElement, boolean rightToLeft,
              boolean enableImageCompression, boolean allowCoordinatesChange, Attributes attributes) {
        this.pictureElement = pictureElement;
        this.rightToLeft = rightToLeft;
        this.enableImageCompression = enableImageCompression;
        this.attributes = attributes;
        // Records the picture's z-index under key 24 (ZId) in the passed-in object, so the
        // caller's Attributes changes too.
        this.attributes.add(24, Integer.valueOf(this.pictureElement.getZIndex()));
        this.allowCoordinatesChange = allowCoordinatesChange;
    }


    @Override
    public void collectResources(RenderResource[] resource, Attributes[] fontAttributes) {
        for (Node2 child : this) {
            child.collectResources(resource, fontAttributes);
        }
    }

    @Override
    public void render(com.belvovio.viewer.internal.c.a.pd.internal.output.RenderHandler handler) {
        handler.onImage(new Point(this.pictureElement.getPlacement().getX(),
            this.pictureElement.getPlacement().getY()), this.pictureElement.getPlacement().getExtent().getSize(),
            this.pictureElement.getImageData(), this.rightToLeft, this.enableImageCompression,
            this.allowCoordinatesChange, this.attributes);
    }

    @Override
    void dispose() {
        // Disposes the block's own attributes and picture first; the base call then disposes the
        // children and the base attributes.
        this.attributes.dispose();
        this.attributes = null;
        if (this.pictureElement != null) {
            this.pictureElement.dispose();
        }
        this.pictureElement = null;
        super.dispose();
    }
}
