/*
 * Converts a group drawable into a CanvasGroup whose children come from each child drawable's own
 * converter, so nested groups recurse through this same method. The group takes its transform and
 * clip from the drawable's CanvasElement context when there is one. The renderer is passed
 * unchanged to every child conversion.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.vendor.graphics.cad.engine.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.cad.graphics.drawables.GroupDrawable;
import com.belvovio.viewer.internal.drawing.elements.CanvasElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.DrawableStyler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Provides functionality to process converted nested elements from whip objects into internal ones.
 */
public class GroupConverter extends DrawableStyler {
    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        CanvasGroup group = new CanvasGroup();
        GroupDrawable groupDrawable = TypeHelper.cast(drawable, GroupDrawable.class);
        if (groupDrawable == null) {
            return group;
        }

        // Without a CanvasElement context, only the drawable's own transform is applied and no
        // clip is set.
        CanvasElement canvasElement = TypeHelper.cast(groupDrawable.getContext(), CanvasElement.class);
        if (canvasElement == null) {
            group.setRenderTransform(groupDrawable.getTransform());
        } else {
            group.setRenderTransform(canvasElement.getRenderTransform());
            group.setClip(canvasElement.getClip());
        }

        Iterator<DwfWhipDrawable> iterator = groupDrawable.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                DwfWhipDrawable drawableChild = iterator.next();
                // Children with no converter, or whose conversion returns null, are skipped rather
                // than added, so the group can end with fewer children than the drawable.
                DrawableConverter converter = drawableChild.getConverter();
                if (converter == null) {
                    continue;
                }

                Element2 childGroup = converter.convert(drawableChild, renderer);
                if (childGroup == null) {
                    continue;
                }

                group.addChild(childGroup);
            }
        } finally {
            // Disposal sits in finally, so a DisposableIterator is released even when a child
            // conversion throws.
            if (TypeHelper.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        return group;
    }
}
