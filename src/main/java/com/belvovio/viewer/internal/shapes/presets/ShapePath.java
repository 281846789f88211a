/*
 * Collects the sub-paths of a preset shape as an ordered list of ShapeGeometry2 objects, together
 * with optional bounds. beginPath appends a new sub-path, and every drawing call after it goes to
 * the most recently begun one. A caller must therefore call beginPath before any lineTo, moveTo,
 * curve, rectangle or close. Bounds fall back to the frame's location and size until setBounds
 * stores an explicit rectangle, and copy duplicates the bounds and each sub-path.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.engine.shapes.util.collections.ItemCollection3;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.Cloneable;

import java.util.Iterator;

public class ShapePath extends PresetBase implements Cloneable {
    private final ItemCollection3<ShapeGeometry2> paths = new ItemCollection3<ShapeGeometry2>();
    private RectangleBounds bounds;

    public RectangleBounds getBounds() {
        // Without explicit bounds a new rectangle is built from the frame on every call rather
        // than cached.
        if (this.bounds == null) {
            return new RectangleBounds(getFrame().getLocation(), getFrame().getSize());
        }
        return this.bounds;
    }

    public void setBounds(RectangleBounds value) {
        if (null == value) {
            // Null is rejected rather than used to return to the frame fallback, so once set the
            // bounds stay explicit on this object.
            throw new ArgumentNullException3("value");
        }
        this.bounds = value.copy();
    }

    public ShapePath(ShapeProperties properties) {
        super(properties);
    }

    public ShapePath copy() {
        // Unset bounds stay null in the copy, so it keeps falling back to its own frame.
        ShapePath result = new ShapePath(getFrame());
        result.bounds = this.bounds == null ? null : this.bounds.copy();
        Iterator<ShapeGeometry2> iterator = this.paths.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeGeometry2 path = iterator.next();
                // Sub-paths are copied in order, so further drawing calls on the copy continue its
                // last sub-path, which matches this one's last.
                result.paths.addItem(path.copy());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public void beginPath(double width, double height, int mode, boolean stroke, boolean fill) {
        // Earlier sub-paths stay in the list unchanged; only this newest one receives later
        // drawing calls.
        ShapeGeometry2 path = new ShapeGeometry2(width, height, mode, stroke, fill);
        this.paths.addItem(path);
    }

    public void lineTo(double x, double y) {
        lastPath().lineTo(x, y);
    }

    public void moveTo(double x, double y) {
        lastPath().moveTo(x, y);
    }

    public void quadTo(Point2D2 control, Point2D2 end) {
        lastPath().quadTo(control.copy(), end.copy());
    }

    public void cubicTo(Point2D2 first, Point2D2 second, Point2D2 end) {
        lastPath().cubicTo(first.copy(), second.copy(), end.copy());
    }

    public void addRect(double x, double y, double width, double height) {
        lastPath().addRect(x, y, width, height);
    }

    public void close() {
        lastPath().close();
    }

    private ShapeGeometry2 lastPath() {
        if (this.paths.size() == 0) {
            // Thrown when a drawing call comes before the first beginPath.
            throw new InvalidOperationException("A Path object has not been added.");
        }
        // The last item in the list is the target, so drawing always continues the most recently
        // begun sub-path.
        return this.paths.get_Item(this.paths.size() - 1);
    }

    @Override
    public Object copyAsObject() {
        return copy();
    }
}
