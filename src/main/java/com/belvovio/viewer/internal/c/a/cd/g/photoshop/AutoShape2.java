/*
 * Wraps a 10-byte record and reads its fields as shorts at fixed offsets, and carries a
 * change-event list whose forwarder relays to every handler added to it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.vendor.imaging.cd.core.events.EventHandler;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.delegates.DelegateList;

public class AutoShape2 {
    private byte[] data;

    AutoShape2(byte[] data) {
        this.data = data;
    }

    public final short getType() {
        return ByteConverter2.readShort(this.data, 0);
    }

    public final short getVersion() {
        return ByteConverter2.readShort(this.data, 2);
    }

    public final float getZoom() {
        // Scales the stored percent to a fraction, e.g. 150 becomes 1.5f.
        return getZoomPercent() / 100f;
    }

    public final short getX() {
        return ByteConverter2.readShort(this.data, 4);
    }

    public final short getY() {
        return ByteConverter2.readShort(this.data, 6);
    }

    public final short getZoomPercent() {
        return ByteConverter2.readShort(this.data, 8);
    }

    /**
     * Returns the backing array itself, so writing into it alters this record's bytes.
     */
    public final byte[] getData() {
        return this.data;
    }

    final DelegateList<EventHandler> changeEvent = new DelegateList<EventHandler>() {
        {
            // Binds listener to a forwarder over this list, so calling it fans out to all handlers
            // added to changeEvent.
            listener = new EventForwarder(this);
        }
    };
    EventHandler listener;

}
