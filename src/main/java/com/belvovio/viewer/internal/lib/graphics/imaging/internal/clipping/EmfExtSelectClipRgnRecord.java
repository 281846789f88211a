package com.belvovio.viewer.internal.lib.graphics.imaging.internal.clipping;

import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.BinaryIo;

import java.io.IOException;

/**
 * Specifies a clipping region as the current clipping region.
 */
public final class EmfExtSelectClipRgnRecord extends com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record {
    int mode; // UINT Mode;
    ClipRegion region; // (optional, variable) RgnData;

    /**
     * Initializes a new instance of the EmfExtSelectClipRgnRecord class
     *
     **/
    public EmfExtSelectClipRgnRecord() {
    }

    /**
     * Initializes a new instance of the EmfExtSelectClipRgnRecord class with clipping region.
     *
     * @param region Clip region
     **/
    public EmfExtSelectClipRgnRecord(ClipRegion region) {
        this.region = region;
        this.mode = 5;
    }

    /**
     * Reads record data from the specified metafile
     *
     * @param buffer Metafile buffer
     * @param offset Offset, specifies the span where the data belongs
     * @param count Count, specifies the span where the data belongs
     **/
    @Override
    public void read(byte[] buffer, int offset, int count) throws FormatException2, IOException {
        int cP = offset;
        // skip DWORD RgnDataSize;
        cP += 4;

        // UINT Mode;
        this.mode = BinaryIo.readInt(buffer, cP);
        cP += 4;

        // (optional, variable) RgnData;
        if (cP < offset + count) {
            this.region = new ClipRegion();
            cP += this.region.read(buffer, cP);
        } else
            this.region = null;
    }

    /**
     * Retrieve type of record, must be implemented in derived classes.
     *
     * @return 75
     **/
    @Override
    public int getType() {
        return 0x4B;
    }

    /**
     * Retrieve size of body data.
     *
     * @return Size of body
     **/
    @Override
    public int getBodySize() {
        return
                4 + // DWORD RgnDataSize;
                        4 + // UINT Mode;
                        (this.region != null ? this.region.getSize() : 0)
                ;
    }

    /**
     * Writes record data to the specified metafile
     *
     * @param buffer Buffer for record data
     * @param offset Offset, specifies the span where the data will be written
     **/
    @Override
    public int write(byte[] buffer, int offset) {
        int cP = offset;

        BinaryIo.writeInt(buffer, cP, this.region != null ? this.region.getSize() : 0);
        cP += 4;

        BinaryIo.writeInt(buffer, cP, this.mode);
        cP += 4;

        if (this.region != null)
            cP = this.region.write(buffer, cP);

        return cP;
    }


    /**
     * Processes the record.
     *
     * @param renderer The graphic device interface.
     * @apiNote Function invoked to perform action encapsulated in the record.
     */
    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int index)
            throws FormatException2 {
        renderer.setClipRegion(this.region, this.mode);
    }
}
