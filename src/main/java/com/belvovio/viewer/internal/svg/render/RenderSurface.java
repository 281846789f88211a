/*
 * Provides a drawing surface whose size, offset, scale, graphics creation, output and surface info
 * are forwarded to a backing object chosen by mode, and any other mode value throws
 * ArgumentOutOfRangeException2. The constructor stores 1 for both accepted modes and creates an
 * EmfMetafile of the given size, so after construction every accessor reads from that metafile.
 * Callers draw through a Graphics2 on the surface, then call drawTo to write the recorded content
 * to a stream, and finally call dispose to release the metafile and any other backing object that
 * was set.
 */
package com.belvovio.viewer.internal.svg.render;

import com.belvovio.viewer.internal.common.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing8.SurfaceInfo;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.render.model.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.svg.render.model.ItemCollection3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class RenderSurface extends ItemCollection3 {
/**
 Backing image of the surface: 0 means ImagePage, 1 means EmfMetafile.
 */
    private int mode;
    /**
     * Both start null, and dispose releases only the ones that are non-null.
     */
    private EmfMetafile metafile = null;
    private ImagePage image = null;

    /**
     * In metafile mode the offsets come from the metafile's device width and height, while
     * getWidth and getHeight below return its physical size.
     */
    @Override
    public int getOffsetX() {
        switch (mode) {
            case 0:
                return image.getOffsetX();
            case 1:
                return metafile.getDeviceWidth();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public int getOffsetY() {
        switch (mode) {
            case 0:
                return image.getOffsetY();
            case 1:
                return metafile.getDeviceHeight();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public int getWidth() {
        switch (mode) {
            case 0:
                return image.getWidth();
            case 1:
                return metafile.getPhysicalWidth();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public int getHeight() {
        switch (mode) {
            case 0:
                return image.getHeight();
            case 1:
                return metafile.getPhysicalHeight();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * In metafile mode the horizontal scale is the metafile's horizontal resolution, and getScale
     * returns its vertical resolution.
     */
    @Override
    public float getScaleX() {
        switch (mode) {
            case 0:
                return image.getScaleX();
            case 1:
                return metafile.getHorizontalResolution();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public float getScale() {
        switch (mode) {
            case 0:
                return image.getScale();
            case 1:
                return metafile.getVerticalResolution();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Written out by drawTo only in mode 0, and disposed with the surface when set.
     */
    private BufferStream bufferStream;

    /**
     Creates a surface of the specified size. Both mode 0 and mode 1 end up drawing into an EmfMetafile.
     */
    public RenderSurface(int mode, int width, int height) {
        // Mode is stored before the switch so that 0 can be rewritten to 1; an unknown mode throws
        // before any metafile is allocated.
        this.mode = mode;
        switch (this.mode) {
            case 0:
                this.mode = 1;
                metafile = new EmfMetafile(width, height);
                break;
            case 1:
                metafile = new EmfMetafile(width, height);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     Creates a graphics object that draws on the backing image of the current mode.
     */
    @Override
    public Graphics2 toImage() {
        // Each call returns a new graphics object that the surface keeps no reference to, so
        // releasing it is up to the caller.
        switch (mode) {
            case 0:
                return Graphics2.create(image);
            case 1:
                return Graphics2.create(metafile);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     Releases all resources associated with the surface for rendering.
     */
    @Override
    public void dispose() {
        if (this.metafile != null) metafile.dispose();
        if (this.image != null) image.dispose();
        if (this.bufferStream != null) bufferStream.dispose();
    }

    /**
     Writes the content of the surface to the specified stream.

     @param stream ImageStream.
     */
    @Override
    public void drawTo(AsyncStream stream) {
        // Mode 1 replays the recorded metafile into the stream; ExternalResourceRenderer disposes
        // its graphics before calling this.
        switch (mode) {
            case 0:
                bufferStream.writeTo(stream);
                break;
            case 1:
                this.metafile.replay(stream);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public SurfaceInfo getSurfaceInfo() {
        switch (mode) {
            case 0:
                return image.getSurfaceInfo();
            case 1:
                return metafile.getSurfaceInfo();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
