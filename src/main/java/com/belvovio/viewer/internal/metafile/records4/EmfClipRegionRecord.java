package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Rectangle;
import java.io.IOException;

public final class EmfClipRegionRecord extends Record {
    Rectangle bounds;
    int value;
    RegionShape region;

    /**
     * Reads the bounds, the object index and the region rectangles.
     *
     * @param buffer buffer
     * @param offset offset
     * @param size   The size
     * @throws EmfException exception
     * @throws IOException  exception
     */
    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException {
        int pointer = offset;
        this.bounds = DataReader.readRectangle(buffer, pointer);
        pointer += 16;
        // Skips the 4 bytes between the bounds and the object index.
        pointer += 4;
        this.value = DataReader.readInt(buffer, pointer);
        pointer += 4;
        this.region = new RegionShape();
        // readRectsEmf returns the number of bytes it consumed, which moves the pointer past the
        // region data.
        int mSize = this.region.readRectsEmf(buffer, pointer);
        pointer += mSize;
    }

    /**
     * Gets the type of the record.
     *
     * @return The record's type
     */
    @Override
    public int getRecordType() {
        return 71;
    }

    /**
     * Renders the content of the record.
     *
     * @param renderContext context
     */
    @Override
    protected void renderContent(EmfRenderContext renderContext, Metafile2 emfFile, int recordNumber) throws EmfException {
        // saveState and restoreState bracket the selection, so the selected object applies only to
        // this fill.
        renderContext.saveState();
        renderContext.selectObject(this.value);
        renderContext.fillShape(this.region);
        renderContext.restoreState(-1);
    }
}
