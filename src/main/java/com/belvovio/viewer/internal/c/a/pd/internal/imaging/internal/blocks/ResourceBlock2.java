/*
 * TH44 chunk decoded lazily in two steps. getCachedItem slices the recorded body span and decodes
 * a CachedItem, and getImage asks that item's data for a RasterImage2 and keeps it.
 * releaseManagedResources disposes the image but not the CachedItem. A decode error reaches the
 * caller instead of producing null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.CachedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterImage2;

public class ResourceBlock2 extends DataBlock2 {
    private long offset;
    private CachedItem cachedItem;
    private RasterImage2 image;

    public CachedItem getCachedItem() {
        if (this.cachedItem == null) {
            this.cachedItem = this.createCachedItem();
        }
        return this.cachedItem;
    }

    public RasterImage2 getImage() {
        if (this.image == null) {
            // Forces the CachedItem decode first; the image is created once and reused until
            // release.
            this.image = this.getCachedItem().getData().createImage();
        }
        return this.image;
    }

    @Override
    protected void releaseManagedResources() {
        if (this.image != null) {
            // The field is cleared after dispose, so a later getImage builds a fresh image rather
            // than returning a disposed one; parent cleanup runs only after that.
            this.image.dispose();
            this.image = null;
        }
        super.releaseManagedResources();
    }

    public ResourceBlock2() {
    }

    public ResourceBlock2(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public int getType() {
        return DjvuChunkType.TH44;
    }

    @Override
    protected void readData(StreamReader2 streamReader) {
        this.offset = streamReader.getPosition();
        streamReader.setPosition(streamReader.getPosition() + this.getLength());
    }

    private CachedItem createCachedItem() {
        // The slice is closed even when decoding throws; the exception still reaches the caller
        // and nothing is cached, so the next call retries.
        StreamReader2 stream = this.getStream().slice(this.offset, this.getLength());
        try {
            CachedItem cachedItem = new CachedItem();
            cachedItem.readData(stream);
            return cachedItem;
        } finally {
            stream.close();
        }
    }
}
