/*
 * A page-element-bounded drawable whose rendering is produced by a ContainerConverter. It keeps
 * the bounds and visitor dispatch it inherits.
 */
package com.belvovio.viewer.internal.cad.graphics.drawables;

import com.belvovio.viewer.internal.c.a.cd.g.convert2.ContainerConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.drawing.elements.PageElement;

public class ImageDrawable extends BoundedDrawable {
    public ImageDrawable(PageElement context) {
        super(context);
    }

    @Override
    public DrawableConverter createConverter() {
        return new ContainerConverter();
    }
}
