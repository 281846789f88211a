/*
 * Holds the anchor rectangle, transform, path, parent slide node, index and render listener in
 * final fields, with owner as the only reassignable one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

final class ShapeContext3 {
    public final Rectangle2 context;
    public final Matrix2 storage;
    public final GraphicsPath styleRef;
    public final SlideNode parentPart;
    public final int index;
    public final ShapeRenderContext listener;
    public BaseTextRenderer owner;

    public ShapeContext3(Rectangle2 anchor, Matrix2 transform, GraphicsPath path, SlideNode part, ShapeRenderContext listener) {
        this.context = anchor;
        this.storage = transform;
        this.styleRef = path;
        this.parentPart = part;
        // Without an owner, the index is -1 and owner stays null.
        this.index = -1;
        this.listener = listener;
    }

    public ShapeContext3(Rectangle2 anchor, BaseTextRenderer owner, GraphicsPath path, SlideNode part, int index, ShapeRenderContext listener) {
        this.owner = owner;
        this.context = anchor;
        // The transform is read from the owner when the object is built, so this constructor needs
        // a non-null owner.
        this.storage = owner.getTransform();
        this.styleRef = path;
        this.parentPart = part;
        this.index = index;
        this.listener = listener;
    }
}
