/*
 * Wraps a GlyphRun. read creates the run and lets it parse the record bytes, getSize and write
 * delegate to it, and play draws it through renderer.drawTextRun before the base play.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;
import com.belvovio.viewer.internal.imaging.internal.bmp.GlyphRun;

import java.io.IOException;

public final class EmbeddedDataRecord extends RecordBase {

	/**
	 * Set only by read, so getSize, write and play expect read to have run first. The record adds
	 * no bytes of its own around the run.
	 */
	GlyphRun glyphRun;

    @Override
    public void read(byte[] data, int offset, int length) throws ImageException2, IOException {
		glyphRun = new GlyphRun();

		glyphRun.read(data, offset, length);
    }

    @Override
    public int getRecordType() {
        return 0x0A32;
    }

    @Override
    public int getSize() {
		return glyphRun.getSize();
    }

    @Override
    public int write(byte[] buffer, int offset) {

		return glyphRun.write(buffer, offset);

	}

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        renderer.drawTextRun(state, glyphRun, 2, 0.0F, 0.0F);
        super.play(renderer, state, options);
    }
}
