/*
 * Carries region geometry, either parsed from record bytes by RegionShape or passed to the
 * constructor, and registers that region with the renderer during playback. child stays null if
 * neither the path constructor nor read has run.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

/**
 * 0x06FF
 */
public final class NestedDataRecord extends WmfRecord {
    com.belvovio.viewer.internal.drawing11.RegionShape child;

	/**
	 * Initialize a new  instance of the NestedDataRecord class. 
	 */
    public NestedDataRecord() {
    }

    /**
	 * Initialize a new  instance of the NestedDataRecord class.
     * @param path Region data.
	 */
    public NestedDataRecord(com.belvovio.viewer.internal.drawing11.RegionShape path)
    {
        this.child = path;
    }

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        child = new com.belvovio.viewer.internal.drawing11.RegionShape();
        // readWmfRegions returns the number of bytes it consumed; adding that to position gives
        // subPosition, the offset just past the region data.
        int length = child.readWmfRegions(record, position);

        int subPosition = position + length;
    }

    @Override
    public int getRecordCount() {
        return 1791;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // The Object cast makes Java choose the addObject overload that takes Object, whatever
        // more specific overloads the renderer declares.
        renderer.addObject((Object) child);
        super.playRecord(renderer, meta, ref);
    }

}
