/*
 * Keeps a primary frame plus four companion frames, each created as a copy of the primary the
 * first time it is requested, along with a page count and an ArgbColor options value. getFrame
 * selects a frame by index 0 to 4. initialize records the count and options, then flags the
 * refreshed primary frame. deepClone copies each present frame with Frame.copy and the options
 * with copyColor.
 */
package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

public final class FrameSet implements IDeepCloneable, Task {
    private Frame primaryFrame;
    private Frame maskFrame;
    private Frame alphaFrame;
    private Frame overlayFrame;
    private Frame thumbnailFrame;
    public int pageCount = 4;
    private boolean initialized = false;
    public ArgbColor options;

    public void run2() {
    }

    public Object deepClone() {
        FrameSet r = new FrameSet();
        r.primaryFrame = primaryFrame != null ? primaryFrame.copy() : null;
        r.maskFrame = maskFrame != null ? maskFrame.copy() : null;
        r.alphaFrame = alphaFrame != null ? alphaFrame.copy() : null;
        r.overlayFrame = overlayFrame != null ? overlayFrame.copy() : null;
        r.thumbnailFrame = thumbnailFrame != null ? thumbnailFrame.copy() : null;
        r.options = options != null ? options.copyColor() : null;
        r.pageCount = pageCount;
        return r;
    }

    // Slot 0 is always refreshed from the primary frame; the other slots are created lazily from it.
    public Frame getFrame(int options) {
        // With no primary frame, every slot is seeded from a blank Frame; for example, getFrame(2)
        // on a new set stores and returns a default Frame as alphaFrame.
        Frame frameTo = primaryFrame != null ? primaryFrame : new Frame();
        switch (options) {
            case 0:
                // Each call replaces primaryFrame with a fresh copy, so a Frame returned by an
                // earlier getFrame(0) is no longer the stored one and edits to it do not reach
                // later callers.
                primaryFrame = frameTo.copy();
                return primaryFrame;
            case 1:
                // Once set, a companion slot keeps its object, and later changes to the primary
                // frame are not reflected in it.
                if (maskFrame == null) {
                    maskFrame = frameTo.copy();
                }

                return maskFrame;
            case 2:
                if (alphaFrame == null) {
                    alphaFrame = frameTo.copy();
                }

                return alphaFrame;
            case 3:
                if (overlayFrame == null) {
                    overlayFrame = frameTo.copy();
                }

                return overlayFrame;
            case 4:
                if (thumbnailFrame == null) {
                    thumbnailFrame = frameTo.copy();
                }

                return thumbnailFrame;
            // Any index outside 0 to 4, such as -1 or 5, yields null.
            default:
                return null;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(int pageCount, ArgbColor options, boolean hasSelection) {
        initialized = true;
        this.pageCount = pageCount;
        // options must be non-null; the first call stores its own copy, and later calls overwrite
        // the existing instance in place with copyTo.
        if (this.options == null) {
            this.options = options.copyColor();
        } else {
            options.copyTo(this.options);
        }

        // getFrame(0) first swaps in a copy of the primary frame, so the flag lands on that new
        // instance.
        getFrame(0).dirty = hasSelection;
    }

    public final class Frame {
        public ImageData pixels;
        public int index;
        public ImageData mask;
        public float scaleX;
        public boolean hidden = false;
        public float scaleY;
        public int depth;
        public boolean selected = false;
        public String label;
        public ArgbColor properties = new ArgbColor();
        public ArgbColor extensions = new ArgbColor();
        public FrameSettings[] segments;
        public boolean dirty;
        public BasicAllocator compression;
        public boolean locked;

        /**
         * pixels, mask, segments and compression are shared by reference with the source frame;
         * properties and extensions are written into the copy's own ArgbColor instances with
         * copyTo.
         */
        public Frame copy() {
            Frame f2 = new Frame();
            f2.pixels = pixels;
            f2.index = index;
            f2.mask = mask;
            f2.scaleX = scaleX;
            f2.hidden = hidden;
            f2.scaleY = scaleY;
            f2.depth = depth;
            f2.selected = selected;
            f2.label = label;
            properties.copyTo(f2.properties);
            extensions.copyTo(f2.extensions);
            f2.segments = segments;
            f2.dirty = dirty;
            f2.compression = compression;
            f2.locked = locked;
            return f2;
        }
    }
}
