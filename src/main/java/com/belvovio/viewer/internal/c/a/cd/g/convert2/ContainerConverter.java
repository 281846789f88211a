/*
 * Turns a container drawable into an internal element by reusing the path geometry of its context.
 * When the drawable is an ImageDrawable whose context is a PathElement, the element built from
 * that path's geometry is returned. Either failed cast yields an empty CanvasGroup instead of
 * null, so callers such as the group converter still receive an element.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.cad.graphics.drawables.ImageDrawable;
import com.belvovio.viewer.internal.drawing.elements.PathElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.DrawableStyler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Provides functionality to process converted Container whip objects into internal ones.
 */
public class ContainerConverter extends DrawableStyler {
    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        ImageDrawable imageDrawable = TypeHelper.cast(drawable, ImageDrawable.class);

        if (imageDrawable == null) {
            return new CanvasGroup();
        }

        PathElement path = TypeHelper.cast(imageDrawable.getContext(), PathElement.class);
        if (path == null) {
            return new CanvasGroup();
        }

        return path.getPathGeometry().toElement();
    }
}
