/*
 * Splits a list of parsed nodes into ContentSegment groups, each holding up to four lengths, an
 * optional image layer and a flag. The constructor walks the list once. CSS_UNDERLINE closes the
 * current segment and starts a new one, CSS_INHERIT sets the flag, image values become the image,
 * and other nodes fill first to fourth in order. CSS_NONE stops the walk and marks the sequence
 * terminated. The iterator is disposed on both the normal and the early exit.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextList;
import com.belvovio.viewer.internal.core.html.css.internal.paint.keywords.PaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.primitives.ImageValue;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.html.css.internal.units.BitsPerPixel;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ContentSequence extends CssProperty {

    /**
     * Mutable group filled by the enclosing constructor through package-private setters. A length
     * that is never set stays null.
     */
    public static class ContentSegment {

        public BitsPerPixel getFirst() {
            return first;
        }

        void setFirst(BitsPerPixel value) {
            first = value;
        }

        private BitsPerPixel first;

        public BitsPerPixel getSecond() {
            return second;
        }

        void setSecond(BitsPerPixel value) {
            second = value;
        }

        private BitsPerPixel second;

        public BitsPerPixel getThird() {
            return third;
        }

        void setThird(BitsPerPixel value) {
            third = value;
        }

        private BitsPerPixel third;

        public BitsPerPixel getFourth() {
            return fourth;
        }

        void setFourth(BitsPerPixel value) {
            fourth = value;
        }

        private BitsPerPixel fourth;

        public ImageLayer getImage() {
            return image;
        }

        void setImage(ImageLayer value) {
            image = value;
        }

        private ImageLayer image;

        public boolean isFlag() {
            return flag;
        }

        void setFlag(boolean value) {
            flag = value;
        }

        private boolean flag;
    }

    public boolean isTerminated() {
        return terminated;
    }

    private boolean terminated;

    public Collection3<ContentSegment> getSegments() {
        return segments;
    }

    /**
     * Segments in the order they were closed. The last one is added after the loop unless the walk
     * was terminated.
     */
    private final Collection3<ContentSegment> segments
            = new ObjectList<ContentSegment>();

    private ContentSequence(CrossPaintContext context) {
        super(context);

        // The context is cast directly with no kind check, so it must be a PaintContextList.
        final PaintContextList nodes = (PaintContextList) context;
        ContentSegment layer = new ContentSegment();
        // Counts plain length nodes in the current segment and is reset to 0 for each new segment.
        int index = 0;
        final Iterator iterator = nodes.iterator();

        try {
            while (iterator.hasNext()) {
                final CrossPaintContext node = (CrossPaintContext) iterator.next();

                // Stops without adding the current segment.
                if (node == PaintContext.CSS_NONE) {
                    // Segments closed before this node stay in the list.
                    terminated = true;
                    return;
                }

                // The finished segment is stored even when nothing was set, so two separators in a
                // row produce an empty segment.
                if (node == PaintContext.CSS_UNDERLINE) {
                    segments.addItem(layer);
                    index = 0;
                    layer = new ContentSegment();
                } else if (node == PaintContext.CSS_INHERIT) {
                    layer.setFlag(true);
                } else if (TypeHelper.isOfType(node, ImageValue.class)) {
                    layer.setImage(ImageLayer.create(node));
                } else {
                    // Example: nodes 1px 2px 3px 4px 5px fill first to fourth. The fifth only
                    // raises index to 5 and is otherwise ignored.
                    if (index == 0)
                        layer.setFirst(CssLength.fromNode(node));
                    else if (index == 1)
                        layer.setSecond(CssLength.fromNode(node));
                    else if (index == 2)
                        layer.setThird(CssLength.fromNode(node));
                    else if (index == 3)
                        layer.setFourth(CssLength.fromNode(node));

                    ++index;
                }
            }
        } finally {
            // Also runs on the early return, so a terminated walk still disposes the iterator.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Adds the segment still open after the loop. For an empty list this is one segment with
        // nothing set.
        segments.addItem(layer);
    }

    public static ContentSequence create(CrossPaintContext context) {
        return new ContentSequence(context);
    }
}
