/*
 * Finds clusters of image fragments that touch or nearly touch in a text layout and renders each
 * cluster into one PNG image element. mergeFragments walks the layout and grows a cluster from
 * each image element. Each growth round searches the layout inside the cluster's bounds enlarged
 * by 2 units, and the rounds repeat until nothing new turns up. Clusters of two or more are drawn
 * onto a bitmap at the cluster's top-left corner, and the merged images are appended after the
 * layout is refreshed.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.common.ported.dotnet.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.flags.TypeCast;

class FragmentMerger {

    public static void mergeFragments(TextLayout2 layout) {
        // Merged images go into a separate layout during the loop and are appended only
        // afterwards, so the iteration never meets its own output.
        final TextLayout2 result = new TextLayout2();
        for (final ItemWrapper element : layout) {
            if (element.getElement().getBounds().isEmpty()) {
                continue;
            }

            final NodeCollection elements = collectFragments(element, layout);
            // A one-item cluster needs no merging, so only groups of two or more are rendered.
            if (elements.size() > 1) {
                result.addElement(renderFragment(elements));
                elements.clearItems();
            }
        }

        layout.refresh();
        layout.appendFrom(result);
    }

    public static NodeCollection collectFragments(ItemWrapper element, TextLayout2 layout) {
        final NodeCollection elements = new NodeCollection();
        // Only image fragments start a cluster; any other element yields an empty collection,
        // which mergeFragments skips because its size is not above one.
        final Gap sourceElement = TypeCast.safeCast(element.getElement(), Gap.class);
        if (sourceElement != null) {
            elements.add(element);
            expandFragment(elements, layout);
        }
        return elements;
    }

    // Keeps adding elements found around the slightly enlarged group bounds until nothing new is found.
    private static void expandFragment(NodeCollection elements, TextLayout2 layout) {
        // Each side grows by 2, e.g. a box at (0,5) of size 10x4 becomes (-2,3) of size 14x8, and
        // the X clamp below then gives (0,3) with the width kept at 14.
        Rectangle2 box2 = Rectangle2.inflate(elements.toTree().copy(), 2.0f, 2.0f).copy();
        if (box2.getX() < 0.0f) {
            box2.setX(0.0f);
        }
        if (box2.getY() < 0.0f) {
            box2.setY(0.0f);
        }
        final NodeCollection nearest = layout.findInRect(box2.copy(), false);
        // Recursion continues only while addMissing reports a change, so the search stops once a
        // round adds nothing.
        if (elements.addMissing(nearest)) {
            expandFragment(elements, layout);
        }
    }

    // Draws all image fragments of the group onto one PNG placed at the group's top-left corner.
    private static Gap renderFragment(NodeCollection items) {
        final Rectangle2 box = items.toTree().copy();
        final FloatPoint origin = computeBounds(items).copy();
        // The bitmap is the group size truncated to whole pixels but at least 10 on each side,
        // e.g. a 6.7 x 40.2 group gives a 10 x 40 bitmap.
        final Bitmap2 image = new Bitmap2(MathUtils.maxInt((int) (box.getWidth() * 1), 10), MathUtils.maxInt((int) (box.getHeight() * 1), 10));
        image.setResolution(1.0f, 1.0f);
        final Graphics2 g = Graphics2.create(image);
        for (final ItemWrapper element : items) {
            final Gap pageObject = TypeCast.safeCast(element.getElement(), Gap.class);
            if (pageObject != null) {
                // Each fragment is decoded from its stored bytes and drawn at its floored offset
                // from the group origin, e.g. location (105.6, 20) with origin (100, 20) draws at
                // (5, 0).
                final Bitmap2 pasted = new Bitmap2(new MemoryStream2(pageObject.getImageBytes()));
                pasted.setResolution(1.0f, 1.0f);
                g.drawImage(pasted, (float) MathUtils.floor((pageObject.getLocation().getX() - origin.getX())) * 1.0f, (float) MathUtils.floor(pageObject.getLocation().getY() - origin.getY()) * 1.0f);
            }

        }
        // The stream is disposed in finally once its bytes have been taken by toArray, whether
        // saving succeeds or throws.
        MemoryStream2 stream2 = new MemoryStream2();
        try {
            image.save(stream2, ImageFormat.getPng());
            // The merged element keeps the group's float size, not the bitmap size, which may have
            // been raised to the 10-pixel minimum.
            return new Gap(new Page2(origin.copy(), new SizeF2(box.getSize().getWidth() * 1.0f, box.getSize().getHeight() * 1.0f), stream2.toArray()));
        } finally {
            if (stream2 != null) {
                stream2.dispose();
            }
        }
    }

    private static FloatPoint computeBounds(NodeCollection items) {
        // Index 0 after sorting seeds the scan, and X and Y are minimised separately, so items at
        // (5,9) and (8,2) give (5,2). The method is only reached with two or more items, so get(0)
        // exists.
        items.sortByKey(0);

        final FloatPoint origin = items.get(0).getElement().getLocation().copy();
        for (final ItemWrapper item : items) {
            if (origin.getX() > item.getElement().getLocation().getX()) {
                origin.setX(item.getElement().getLocation().getX());
            }
            if (origin.getY() > item.getElement().getLocation().getY()) {
                origin.setY(item.getElement().getLocation().getY());
            }
        }

        return origin;
    }
}
