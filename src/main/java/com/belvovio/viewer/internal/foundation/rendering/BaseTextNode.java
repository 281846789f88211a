/*
 * Abstract text node that holds a text string, a position, a width and display state (visibility,
 * style, highlight), plus an optional linked Canvas2 that it owns and disposes along with itself.
 * Subclasses supply the bounds, and setting a link also switches the highlight on or off.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public abstract class BaseTextNode extends ApsNode {
    private float width;
    private String text;
    /**
     * Each node owns its own PointF2: the constructor and setPosition copy into it, but
     * getPosition hands out this same instance, so changing the returned point moves the node.
     */
    private PointF2 position = PointF2.Empty.copy();
    private boolean visible = DEFAULT_VISIBLE;
    private String style = "";
    private Canvas2 link = null;
    private boolean highlighted = false;
    private static final boolean DEFAULT_VISIBLE = true;
    public static final float DEFAULT_SCALE = 1.75f;


    protected BaseTextNode(PointF2 position, String text) {
        position.copyTo(this.position);
        this.text = text;
    }

    protected BaseTextNode() {
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public PointF2 getPosition() {
        return position;
    }

    public void setPosition(PointF2 v) {
        v.copyTo(position);
    }

    public abstract Rectangle2 getBounds();

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String value) {
        style = value;
    }

    public Canvas2 getLink() {
        return link;
    }

    public void setLink(Canvas2 value) {
        link = value;
        // A non-null link turns highlighting on and clearing the link turns it off, replacing
        // whatever an earlier setHighlighted call set.
        highlighted = (link != null);
    }

    @Override
    void dispose() {
        // The disposed flag makes a repeated call return before the link is disposed a second
        // time.
        if (mIsDisposed) {
            return;
        }

        if (link != null) {
            link.dispose();
        }
        super.dispose();
    }
}
