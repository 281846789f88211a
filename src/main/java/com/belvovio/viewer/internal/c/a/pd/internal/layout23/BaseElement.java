/*
 * Gives layout elements a position, size and margin that layout code can read and change, and
 * draws an element by setting its position and then adding the nodes from its subclass's
 * toApsNodes to a render page. The location, size and margin fields each hold one object for the
 * element's lifetime, and changes are written into that object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.Placeable;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.RenderPage;

public abstract class BaseElement implements Placeable {
    /**
     * Only the initializer assigns this field, so a reference from getLocation keeps seeing every
     * later move of the element.
     */
    private TransformState location = TransformState.EMPTY.copy();
    private SizeF2 size = SizeF2.Empty.copy();
    private Margin2 margin = new Margin2();

    public TransformState getLocation() {
        return location;
    }

    public void copyLocationTo(TransformState other) {
        other.copyTo(location);
    }

    public SizeF2 getSize() {
        return size;
    }

    public Margin2 getMargin() {
        return margin;
    }

    public void copyMarginTo(Margin2 other) {
        other.copyTo(margin);
    }

    public Rectangle2 getInnerRect() {
        return new Rectangle2(
                getLocation().getX() + getMargin().top,
                getLocation().getY() + getMargin().left,
                getSize().getWidth() - getMargin().top - getMargin().right,
                getSize().getHeight() - getMargin().left - getMargin().bottom);
    }

    /**
     * Writes the given state into the existing location object instead of replacing the field, so
     * setLocation, the move methods and drawAt all update the same object.
     */
    public void copyLocationInto(TransformState location) {
        location.copyTo(this.location);
    }

    public void setLocation(float x, float y) {
        copyLocationInto(new TransformState(x, y));
    }

    /**
     * Adds y to the current vertical position rather than setting it; for example, a location of
     * (10, 20) followed by moveVertically(5) gives (10, 25).
     */
    public void moveVertically(float y) {
        setLocation(getLocation().getX(), getLocation().getY() + y);
    }

    public void moveHorizontally(float x) {
        setLocation(getLocation().getX() + x, getLocation().getY());
    }

    /**
     * Returns the render nodes for this element at its current location; drawAt calls it only
     * after the location has been set.
     */
    public abstract ApsNode[] toApsNodes();

    public void drawAt(RenderPage page, TransformState location) {
        // The location must be set before toApsNodes runs, because subclasses build their nodes
        // from getLocation.
        copyLocationInto(location.copy());
        page.addNodes(toApsNodes());
    }

    public void drawAt(RenderPage page, float x, float y) {
        drawAt(page, new TransformState(x, y));
    }
}
