/*
 * Bundles a path, outline, fill, transform, color stops and a highlight color on top of PenBase,
 * whose constructor receives 4. Transform, outline and fill values are copied into instances this
 * object owns, while path, stops and highlight keep the references passed in.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.bundled.vendor.engine.core.color.Color2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class RenderState extends PenBase {
    /**
     * Getter and setter both copy, so no caller shares the stored rectangle; passing null to
     * setTransform throws NullPointerException.
     */
    public final RectangleF2 getTransform() {
        return transform.copy();
    }

    public final void setTransform(RectangleF2 value) {
        transform = value.copy();
    }

    private RectangleF2 transform = new RectangleF2();
    private FloatPoint outline = new FloatPoint();
    private Path2 path;
    private FloatPoint fill = new FloatPoint();
    private Color2[] stops;
    private Color2 highlight;

    public RenderState(
            Path2 path,
            FloatPoint outline) {
        super(4);

        this.path = path;
        outline.copyTo(this.outline);
    }

    public final Path2 getPath() {
        return path;
    }

    public final FloatPoint getOutline() {
        // Unlike getTransform, this returns the owned instance itself, so a caller changing it
        // alters this state.
        return outline;
    }

    public final void copyOutline(FloatPoint value) {
        value.copyTo(this.outline);
    }

    public final void setFill(FloatPoint value) {
        value.copyTo(this.fill);
    }

    public final Color2[] getStops() {
        return stops;
    }

    public final void setStops(Color2[] value) {
        stops = value;
    }

    public final Color2 getHighlight() {
        return highlight;
    }

    public final void setHighlight(Color2 value) {
        highlight = value;
    }
}
