/*
 * Keeps per-frame image settings in up to five FrameState slots, indexed 0 to 4, plus a palette
 * color, a frame count and an initialized flag. Every setter reaches its slot through frameAt,
 * which creates a missing slot as a copy of slot 0 or of a fresh default, so later slots inherit
 * whatever slot 0 held at that moment. deepClone copies each slot and the palette into a new
 * object.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;

public final class ImageSettings implements Disposable, DeepCloneable {
    private boolean initialized = false;
    /**
     * Starts at 4; init overwrites it with the caller's count.
     */
    public int frameCount = 4;
    private FrameState frame0;
    private FrameState frame1;
    private FrameState frame2;
    private FrameState frame3;
    private FrameState frame4;
    public ArgbColor palette;

    public ImageSettings() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        ImageSettings result = new ImageSettings();
        result.frame0 = this.frame0 != null ? this.frame0.copy() : null;
        result.frame1 = this.frame1 != null ? this.frame1.copy() : null;
        result.frame2 = this.frame2 != null ? this.frame2.copy() : null;
        result.frame3 = this.frame3 != null ? this.frame3.copy() : null;
        result.frame4 = this.frame4 != null ? this.frame4.copy() : null;
        result.palette = this.palette != null ? this.palette.duplicate() : null;
        result.frameCount = this.frameCount;
        result.initialized = this.initialized;
        return result;
    }

    public FrameState frameAt(int index) {
        // Index 0 always replaces frame0 with a fresh copy of itself, so a FrameState obtained
        // from an earlier frameAt(0) no longer receives later changes; slots 1 to 4 are created
        // only once. Any other index returns null, so the setters below throw NullPointerException
        // for it.
        FrameState def = this.frame0 != null ? this.frame0 : new FrameState();
        switch (index)
        {
            case 0:
                this.frame0 = def.copy();
                return this.frame0;
            case 1:
                if (this.frame1 == null)
                {
                    this.frame1 = def.copy();
                }

                return this.frame1;
            case 2:
                if (this.frame2 == null)
                {
                    this.frame2 = def.copy();
                }

                return this.frame2;
            case 3:
                if (this.frame3 == null)
                {
                    this.frame3 = def.copy();
                }

                return this.frame3;
            case 4:
                if (this.frame4 == null)
                {
                    this.frame4 = def.copy();
                }

                return this.frame4;
            default:
                return null;
        }
    }

    public void setTransform(ColorMatrix2 transform) {
        this.setTransform(transform, 0, 0);
    }

    public void setTransform(ColorMatrix2 transform, int n, int i) {
        // For index 0 each frameAt call makes a new copy, but copy carries transform across, so
        // both assignments survive on the final frame0.
        this.frameAt(i).transform = transform;
        this.frameAt(i).order = n;
    }

    public void setBounds(ArgbColor min, ArgbColor max) {
        this.setBounds(min.duplicate(), max.duplicate(), 0);
    }

    public void setBounds(ArgbColor min, ArgbColor max, int i) {
        // Each channel is compared as an unsigned byte, and alpha is not checked. Example: a min
        // red of 10 with a max red of 5 throws ArgumentException2.
        if ((min.getRed() & 255) <= (max.getRed() & 255) && (min.getGreen() & 255) <= (max.getGreen() & 255) && (min.getBlue() & 255) <= (max.getBlue() & 255)) {
            min.copyTo(this.frameAt(i).srcRect);
            max.copyTo(this.frameAt(i).dstRect);
        } else {
            throw new ArgumentException2();
        }
    }

    public void setSlots(PageBounds[] slots) {
        this.setSlots(slots, 0);
    }

    public void setSlots(PageBounds[] slots, int i) {
        this.frameAt(i).items = slots;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void init(int frameCount) {
        this.init(frameCount, new ArgbColor(), false);
    }

    public void init(int frames, ArgbColor color) {
        this.init(frames, color.duplicate(), false);
    }

    public void init(int frames, ArgbColor color, boolean flag) {
        this.initialized = true;
        this.frameCount = frames;
        // The first init stores a duplicate of color; later calls copy into the existing palette
        // object, so anyone holding palette sees the new values.
        if (this.palette == null) {
            this.palette = color.duplicate();
        } else {
            color.copyTo(this.palette);
        }

        // Sets the flag only on frame 0, after frameAt has replaced frame0 with a copy.
        this.frameAt(0).flag = flag;
    }

    public final class FrameState {
        public ColorMatrix2 transform;
        public int order;
        public ColorMatrix2 clip;
        public float opacity;
        public boolean visible = false;
        public float brightness;
        public int count;
        public boolean enabled = false;
        public String label;
        public ArgbColor srcRect;
        public ArgbColor dstRect;
        public PageBounds[] items;
        public boolean flag;
        public Palette effect;
        public boolean hidden;

        public FrameState() {
            this.srcRect = new ArgbColor();
            this.dstRect = new ArgbColor();
        }

        /**
         * Shallow for transform, clip, items and effect, which stay shared with the source;
         * srcRect and dstRect are copied into the new state's own ArgbColor objects. As an inner
         * class, the new state belongs to the same ImageSettings as the one copied, including
         * copies made by deepClone.
         */
        public FrameState copy() {
            FrameState state = new FrameState();
            state.transform = this.transform;
            state.order = this.order;
            state.clip = this.clip;
            state.opacity = this.opacity;
            state.visible = this.visible;
            state.brightness = this.brightness;
            state.count = this.count;
            state.enabled = this.enabled;
            state.label = this.label;
            this.srcRect.copyTo(state.srcRect);
            this.dstRect.copyTo(state.dstRect);
            state.items = this.items;
            state.flag = this.flag;
            state.effect = this.effect;
            state.hidden = this.hidden;
            return state;
        }
    }
}
