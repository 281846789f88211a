package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.ImageElement;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.ElementCursor;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.ElementGroup;
import com.belvovio.viewer.internal.core.common.toolkit.engine.content.ImageData;
import com.belvovio.viewer.internal.core.common.toolkit.engine.io.MemoryStream;
import com.belvovio.viewer.internal.core.common.toolkit.engine.drawing.Graphics;
import com.belvovio.viewer.internal.core.common.toolkit.engine.drawing.PointF;
import com.belvovio.viewer.internal.core.common.toolkit.engine.drawing.Bitmap;
import com.belvovio.viewer.internal.core.common.toolkit.engine.drawing.RectangleF;
import com.belvovio.viewer.internal.core.common.toolkit.engine.drawing.SizeF;
import com.belvovio.viewer.internal.core.common.toolkit.engine.imaging.ImageFormat;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.PageLayout;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.HashSet;
import java.util.Set;

/**
 * Merges intersecting image elements of a page layout into single images.
 */
class WordGroupMerger {
    /**
     * Replaces the layout content by images merged from groups of
     * intersecting image elements.
     *
     * @param layout The page layout.
     */
    public static void mergeImages(PageLayout layout) {
        // Only groups of two or more elements are rendered into this layout, and at the end it
        // replaces the whole content, so single elements and non-image starts are not carried
        // over.
        PageLayout merged = new PageLayout();
        Set<Object> grouped = new HashSet<Object>();
        for (ElementCursor cursor : layout) {
            // Elements with empty bounds or already in a merged group never start a group.
            if (cursor.getElement().getBounds().isEmpty() || grouped.contains(cursor.getElement())) {
                continue;
            }
            ElementGroup group = collectGroup(cursor, layout);
            if (group.size() > 1) {
                merged.add(renderGroup(group));
                for (ElementCursor member : group) {
                    grouped.add(member.getElement());
                }
                // Clears the group once its merged image exists.
                group.clear();
            }
        }
        // The layout is rebuilt only after the loop because the loop iterates over it.
        layout.clear();
        layout.addAll(merged);
    }

    /**
     * Finds all elements that intersect the given one.
     *
     * @param cursor The starting element.
     * @param layout The page layout.
     * @return The group of intersecting elements.
     */
    public static ElementGroup collectGroup(ElementCursor cursor, PageLayout layout) {
        ElementGroup group = new ElementGroup();
        // A non-image element gives null here, so the returned group stays empty and mergeImages
        // skips it.
        ImageElement image = (ImageElement) TypeHelper.as(cursor.getElement(), ImageElement.class);
        // only image elements start a group
        if (image != null) {
            group.add(cursor);
            growGroup(group, layout);
        }
        return group;
    }

    /**
     * Adds elements intersecting the inflated group bounds until nothing new is added.
     */
    private static void growGroup(ElementGroup group, PageLayout layout) {
        // Grows the group bounds by 2 on every side so near-touching elements join, then clamps
        // the top-left to 0. Example: x = 1 becomes -1 after inflating and is clamped to 0.
        RectangleF bounds = RectangleF.inflate(group.getBounds().copy(), 2.0f, 2.0f);
        bounds = bounds.copy();
        if (bounds.getX() < 0.0f) {
            bounds.setX(0.0f);
        }
        if (bounds.getY() < 0.0f) {
            bounds.setY(0.0f);
        }
        // Recursion continues only while addAll reports a new element, and each level re-inflates
        // the enlarged bounds, so depth equals the number of growth rounds.
        if (group.addAll(layout.findIntersecting(bounds.copy(), false))) {
            growGroup(group, layout);
        }
    }

    /**
     * Renders a group of image elements into a single image element.
     *
     * @param group The group of elements.
     * @return The element containing the merged image.
     */
    private static ImageElement renderGroup(ElementGroup group) {
        // render group of elements into one element
        RectangleF bounds = group.getBounds().copy();
        int scale = 1;
        // getTopLeft sorts the group, so the drawing loop below follows that sorted order.
        PointF origin = getTopLeft(group);
        origin = origin.copy();

        // Truncates to whole pixels with a floor of 10. Example: width 7.8 gives 7, raised to 10.
        int intSize = MathHelper.max((int) bounds.getWidth() * scale, 10);

        Bitmap bitmap = new Bitmap(intSize,
                MathHelper.max((int) bounds.getHeight() * scale, 10));

        // need to set resolution here.
        bitmap.setResolution(1, 1);
        Graphics graphics = Graphics.fromImage(bitmap);
        // draw each image onto the merged bitmap.
        for (ElementCursor cursor : group) {
            ImageElement image = (ImageElement) TypeHelper.as(cursor.getElement(), ImageElement.class);
            if (image != null) {
                Bitmap part = new Bitmap(new MemoryStream(image.getImageData()));
                part.setResolution(scale, scale);
                // Offsets are relative to the group's top-left and rounded to whole pixels before
                // scaling.
                graphics.drawImage(part, (float) MathHelper.round((image.getPosition().getX() - origin.getX())) * scale,
                        (float) MathHelper.round((image.getPosition().getY() - origin.getY())) * scale);
            }
        }
        MemoryStream stream = new MemoryStream();
        try {
            bitmap.save(stream, ImageFormat.getDefault());
            // The bytes are copied out with toArray before the finally block disposes the stream.
            return new ImageElement(
                    new ImageData(origin.copy(),
                            new SizeF(bounds.getSize().getWidth() * scale,
                                    bounds.getSize().getHeight() * scale),
                            stream.toArray()));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * X and Y minima are taken independently, so the result may match no single element. Sorts the
     * group in place and needs at least one element for get(0).
     */
    private static PointF getTopLeft(ElementGroup group) {
        group.sortBy(0);
        PointF point = group.get(0).getElement().getPosition().copy();
        for (ElementCursor next : group) {
            if (point.getX() > next.getElement().getPosition().getX()) {
                point.setX(next.getElement().getPosition().getX());
            }
            if (point.getY() > next.getElement().getPosition().getY()) {
                point.setY(next.getElement().getPosition().getY());
            }
        }
        return point;
    }


}
