/*
 * Parses a metafile header record from a byte buffer and, when rendered, sets the render context's
 * window, scale and sizes from it. read checks the length and signature, reads the fixed-position
 * fields, takes an optional UTF-16LE description and keeps any bytes before or after that
 * description as raw arrays. renderContent needs referenceSize and deviceSize, so it must follow a
 * successful read.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.drawing.header;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

public class EmfHeaderRecord extends Record {
    public Rectangle bounds;
    public Rectangle frame;
    public int version;
    public int bytes;
    public int recordCount;
    public short handleCount;
    public String description;
    public int colorCount;
    public Dimension referenceSize;
    public Dimension deviceSize;
    byte[] extraHeader;
    byte[] trailer;
    String[] strings;

    public EmfHeaderRecord() {
        extraHeader = null;
        trailer = null;
        strings = new String[3];
    }

    /**
     * Reads the header fields from the buffer.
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
        int headEnd = offset + size;
        int trailEnd = headEnd;
        // dot is the record start, 8 bytes before the payload; stored offsets such as the
        // description offset count from there.
        int dot = pointer - 8;
        // The fixed fields read below take exactly 80 payload bytes.
        if (size < 80) {
            throw new EmfException("This is not EMF file");
        }

        //0-15
        this.bounds = DataReader.readRectangle(buffer, pointer);
        pointer += 16;
        this.frame = DataReader.readRectangle(buffer, pointer);
        pointer += 16;
        int signature = DataReader.readInt(buffer, pointer);
        pointer += 4;
        if (signature != 0x464D4520) {
            throw new EmfException("This is not EMF file");
        }

        this.version = DataReader.readInt(buffer, pointer);
        pointer += 4;
        this.bytes = DataReader.readInt(buffer, pointer);
        pointer += 4;
        this.recordCount = DataReader.readInt(buffer, pointer);
        pointer += 4;
        this.handleCount = DataReader.readShort(buffer, pointer);
        // Only two bytes are read for the handle count, but the pointer moves four, skipping the
        // two bytes after it.
        pointer += 4;

        int nDescription = DataReader.readInt(buffer, pointer);
        pointer += 4;
        int offDescription = DataReader.readInt(buffer, pointer);
        pointer += 4;
        // The description is accepted only if it is non-empty, starts at or after 88 (80 fixed
        // payload bytes plus the 8 before the payload) and its 2-byte characters fit in the
        // payload; offset 108 with 10 characters gives payload bytes 100 to 120, so headEnd
        // becomes offset+100 and trailEnd offset+120.
        if ((nDescription > 0) && (offDescription >= 88) && (offDescription + dot + nDescription * 2 <= offset + size)) {
            this.description = new String(buffer, offDescription + dot, nDescription * 2, "UTF-16LE");
            headEnd = offDescription + dot;
            trailEnd = offDescription + dot + nDescription * 2;
        }

        this.colorCount = DataReader.readInt(buffer, pointer);
        pointer += 4;

        this.referenceSize = DataReader.readSize(buffer, pointer);
        pointer += 8;
        this.deviceSize = DataReader.readSize(buffer, pointer);
        pointer += 8;
        // Bytes between the fixed fields and the description, or the payload end when there is
        // none, become extraHeader; with no gap it stays null.
        if (pointer < headEnd) {
            this.extraHeader = new byte[headEnd - pointer];
            System.arraycopy(buffer, pointer, this.extraHeader, 0, this.extraHeader.length);
        }

        // Without an accepted description trailEnd equals the payload end, so the trailer stays
        // null.
        if (trailEnd < offset + size) {
            this.trailer = new byte[offset + size - trailEnd];
            System.arraycopy(buffer, trailEnd, this.trailer, 0, this.trailer.length);
        }
    }

    /**
     * Retrieves the type of the record.
     */
    @Override
    public int getRecordType() {
        return 1;
    }

    /**
     * Renders the content of the records.
     *
     * @param renderContext context
     * @param emfFile        emfFile
     * @param recordNumber  record number
     */
    @Override
    protected void renderContent(EmfRenderContext renderContext, Metafile2 emfFile, int recordNumber) throws EmfException {
        renderContext.getViewport().setWindowBounds(new java.awt.Rectangle(0, 0, this.referenceSize.width, this.referenceSize.height));
        renderContext.getViewport().setViewportBounds((Rectangle) renderContext.getViewport().getViewportBounds().clone());

        // Scale per axis is reference size over device size, in double: 2000 by 1000 over 1000 by
        // 500 gives 2 and 2.
        renderContext.setScaleX(this.referenceSize.getWidth() / this.deviceSize.getWidth());
        renderContext.setScaleY(this.referenceSize.getHeight() / this.deviceSize.getHeight());

        renderContext.setReferenceSize(this.referenceSize);
        renderContext.setDeviceSize(this.deviceSize);
    }
}
