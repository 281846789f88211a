/*
 * Describes a shape element that combines a path, a pen, text runs, transform states and an
 * offset. copy, which clone simply calls, builds a fresh shape with the same width, height, left
 * and top. It clones the pen, the path, each text element and each transform into that new shape.
 * The offsets and visibility are not carried over.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

public class PclShape extends PclElement implements Blend {
    float offsetX;
    float offsetY;
    List<TransformState> transforms = new ArrayList<TransformState>();
    List<TextElement2> elements = new ArrayList<TextElement2>();
    PclPen pen = new PclPen();
    private PathData path;

    public PclShape() {

    }

    /**
     * Sets only the size; left and top stay at -1 from PclElement.
     */
    public PclShape(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object copy() {
        PclShape shape = new PclShape(this.width, this.height);
        if (this.getPen() != null) {
            shape.setPen((PclPen) this.getPen().clone());
        }
        if (this.getElements() != null) {
            for (TextElement2 element : this.elements) {
                shape.getElements().add((TextElement2) element.clone());
            }
        }
        shape.left = this.left;
        shape.top = this.top;
        // copy needs a path to be set: unlike the pen, elements and transforms, it is cloned
        // without a null check.
        shape.path = (PathData) this.path.clone();
        if (this.getTransforms() != null) {
            for (TransformState transform : this.transforms) {
                shape.getTransforms().add((ClipRecord) transform.clone());
            }
        }
        return shape;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public List<TransformState> getTransforms() {
        return transforms;
    }

    public void setTransforms(List<TransformState> transforms) {
        this.transforms = transforms;
    }

    public List<TextElement2> getElements() {
        return elements;
    }

    public void setElements(List<TextElement2> elements) {
        this.elements = elements;
    }

    public PclPen getPen() {
        return pen;
    }

    public void setPen(PclPen pen) {
        this.pen = pen;
    }

    public PathData getPath() {
        return path;
    }

    public void setPath(PathData path) {
        this.path = path;
    }
}
