/*
 * Represents a rectangular content item that keeps two rectangles: the bounds rectangle it was
 * built from, and a local box that always starts at the origin and uses the item's own width and
 * height. Line settings it receives are passed on to an optional listener.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.style4.LineSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class Box extends ContentItem implements BoxElement {
    public Box(Rectangle2 bounds) {
        // The field initializer runs before this body, so this.bounds already holds a new
        // Rectangle2 here, and the argument is attached to it rather than stored.
        bounds.attach(this.bounds);
        this.setProperty(PropertyKeys.Visible, true);
    }

    private static void throwUnsupported(Stream stream) {
        throw new NotSupportedException3();
    }

    public BoxListener getListener() {
        return this.listener;
    }

    public void setListener(BoxListener value) {
        this.listener = value;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setVisible(boolean value) {
        this.visible = value;
    }

    @Override
    public Rectangle2 getBox() {
        // Unlike getBounds, the result is in local coordinates: a new rectangle at 0,0 sized by
        // the current width and height, so a 40 by 20 item yields (0,0,40,20).
        return new Rectangle2(0F, 0F, this.getWidth(), this.getHeight());
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public Object getContent() {
        throw new NotSupportedException3();
    }

    @Override
    public void accept(LineSettings settings) {
        // With no listener set, the settings are dropped without error.
        if (this.listener != null) {
            this.listener.accept(settings);
        }
    }

    private BoxListener listener;
    private Rectangle2 bounds = new Rectangle2();

    private boolean visible;
}
