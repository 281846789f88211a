package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.drawing11.FontDescriptor;
import com.belvovio.viewer.internal.drawing11.TextFont;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

/**
 * 0x02FB
 */
public final class StringRecord extends WmfRecord {
    FontDescriptor data;

	/**
	 * Initialize a new  instance of the StringRecord class.
	 */
    public StringRecord() {
    }

    /**
	 * Initialize a new  instance of the StringRecord class.
	 *
     * @param data Font data.
	 */
    public StringRecord(FontDescriptor data) {
        // Stored as given. A record built with the no-argument constructor keeps null data until
        // read runs.
        this.data = data;
    }

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        this.data = new FontDescriptor();
        this.data.readPacked(record, position);
    }

    @Override
    public int getRecordCount() {
        // Returns the fixed value 763, which is 0x02FB as in the class header.
        return 763;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // A new TextFont is built on every play, so repeated playback adds a separate object each
        // time.
        renderer.addObject(new TextFont(renderer, data));
        super.playRecord(renderer, meta, ref);
    }

    /**
     * Gets the family name of the stored font data.
     *
     * @param renderer Reference to the renderer.
     * @return Font family name, or null when no font data was read.
     */
    public String readString(GraphicsRenderer renderer) {
        // Null data comes from the no-argument constructor when read was never called.
        if (data != null) {
            return new TextFont(renderer, data).getFamilyName();
        } else {
            return null;
        }
    }
}
