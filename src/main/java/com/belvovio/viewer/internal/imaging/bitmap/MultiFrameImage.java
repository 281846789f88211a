/*
 * Holds up to five frames in fixed slots, plus an ArgbColor buffer and a depth. getFrame fills
 * slots on demand by copying slot 0, or a new blank Frame when slot 0 is empty. init records the
 * depth and buffer and sets enabled on the slot 0 frame from its flag. deepClone copies every slot
 * and the buffer into a new image. Frame.copy duplicates its two ArgbColor buffers through copyTo
 * but shares its color models, layers and options with the source frame.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.array.Disposable;

public final class MultiFrameImage implements IDeepCloneable, Disposable {
    private boolean initialized = false;
    /**
     * Defaults to 4 until init sets the target depth.
     */
    public int depth = 4;
    public ArgbColor buffer;
    private Frame Frame0;
    private Frame Frame1;
    private Frame Frame2;
    private Frame Frame3;
    private Frame Frame4;

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // Frames are duplicated with Frame.copy.
        MultiFrameImage clone = new MultiFrameImage();
        // Empty slots stay null in the clone instead of receiving blank frames.
        clone.Frame0 = Frame0 != null ? Frame0.copy() : null;
        clone.Frame1 = Frame1 != null ? Frame1.copy() : null;
        clone.Frame2 = Frame2 != null ? Frame2.copy() : null;
        clone.Frame3 = Frame3 != null ? Frame3.copy() : null;
        clone.Frame4 = Frame4 != null ? Frame4.copy() : null;
        clone.buffer = buffer != null ? buffer.copy() : null;
        clone.depth = depth;
        clone.initialized = initialized;
        return clone;
    }

    /**
     * Index 0 always replaces slot 0 with a copy of its current contents, so a Frame taken earlier
     * from slot 0 is no longer the stored one. Indexes 1 to 4 keep an existing frame, and any
     * other index returns null. For example, on a fresh image getFrame(2) copies a blank Frame
     * into slot 2 and leaves slot 0 empty.
     */
    public Frame getFrame(int index) {
        Frame f = (this.Frame0 != null) ? this.Frame0 : new Frame();
        switch (index) {
            case 0:
                this.Frame0 = f.copy();
                return this.Frame0;
            case 1:
                if (this.Frame1 == null) {
                    this.Frame1 = f.copy();
                }
                return this.Frame1;
            case 2:
                if (this.Frame2 == null) {
                    this.Frame2 = f.copy();
                }
                return this.Frame2;
            case 3:
                if (this.Frame3 == null) {
                    this.Frame3 = f.copy();
                }
                return this.Frame3;
            case 4:
                if (this.Frame4 == null) {
                    this.Frame4 = f.copy();
                }
                return this.Frame4;
        }
        return null;
    }

    public final class Frame {
        public ColorMatrix2 colorModel;
        public int index;
        public ColorMatrix2 alphaModel;
        public float scale;
        public boolean visible = false;
        public float rotation;
        public int duration;
        public boolean locked = false;
        public String label;

        public ArgbColor bufferA = new ArgbColor();
        public ArgbColor bufferB = new ArgbColor();

        public BufferPair[] layers;
        public boolean enabled;
        public Palettes options;
        public boolean flagged;

        /**
         * Primitive and String fields are copied by value; colorModel, alphaModel, layers and
         * options are shared references, so changes to those objects are seen by both frames.
         */
        public Frame copy() {
            Frame frameCopy = new Frame();
            frameCopy.colorModel = colorModel;
            frameCopy.index = index;
            frameCopy.alphaModel = alphaModel;
            frameCopy.scale = scale;
            frameCopy.visible = visible;
            frameCopy.rotation = rotation;
            frameCopy.duration = duration;
            frameCopy.locked = locked;
            frameCopy.label = label;

            // Writes into the copy's own buffers, created by its field initializers, instead of
            // sharing this frame's buffer objects.
            bufferA.copyTo(frameCopy.bufferA);
            bufferB.copyTo(frameCopy.bufferB);

            frameCopy.layers = layers;
            frameCopy.enabled = enabled;
            frameCopy.options = options;
            frameCopy.flagged = flagged;

            return frameCopy;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * screenBuffer must not be null. The first call stores screenBuffer.copy(); later calls pass
     * the existing buffer to copyTo, so earlier references to buffer keep pointing at the stored
     * object.
     */
    public void init(int targetDepth, ArgbColor screenBuffer, boolean global) {
        this.initialized = true;
        this.depth = targetDepth;

        if (buffer == null) {
            this.buffer = screenBuffer.copy();
        } else {
            screenBuffer.copyTo(this.buffer);
        }

        // getFrame(0) replaces slot 0 with a copy before enabled is set, so only the new slot 0
        // frame carries the flag.
        Frame frame = getFrame(0);
        frame.enabled = global;
    }
}
