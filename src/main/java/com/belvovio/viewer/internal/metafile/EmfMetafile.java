/*
 * Decodes an EMF/EMF+ stream into an in-memory record tree at construction and plays those records
 * onto a Graphics2 canvas. The constructor reads the header record first and caps the record size
 * from the header byte count. It then collects records into an ElementTree until an end-of-file
 * record or the end of the stream, and derives pixel bounds from the header frame. Playback either
 * runs all records at once through render, or goes step by step. In the stepwise mode, iterator
 * sets the shared player and iterator fields, playRecord uses them and dispose clears them, so
 * calls must follow that order.
 */
package com.belvovio.viewer.internal.metafile;

import com.belvovio.viewer.internal.bitmap.GraphicsObject;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.elements.ElementIterator;
import com.belvovio.viewer.internal.c.a.a.c.elements.ElementTree;
import com.belvovio.viewer.internal.c.a.a.c.elements.FlatteningIterator;
import com.belvovio.viewer.internal.c.a.a.c.emfplus.escape.EmfRecordReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.records2.PaletteRecord;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.metafile.EmfEofRecord;
import com.belvovio.viewer.internal.imaging.metafile.EmfHeader;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Implements incoming EMF/EMF+ metafile decoder.
 */
public final class EmfMetafile extends Metafile2 {
    /**
     * Holds the header and every parsed record; it is built once in parse and read by all
     * accessors below, so they assume construction succeeded.
     */
    private ElementTree recordSource;
    /**
     * Player shared by iterator, playRecord and dispose; it is null before iterator is called and
     * after dispose.
     */
    private EmfGraphicsRecorder renderContext;
    private FlatteningIterator recordIterator;

    private static byte[] buffer = null;

    private EmfMetafile() {

    }

    public EmfMetafile(InputStream istream) throws StreamException {
        this();
        parse(istream);
    }

    private void parse(InputStream istream) throws StreamException {
        EmfRecordReader emfreader = new EmfRecordReader();

        // Init reader
        emfreader.setStream(istream);

        // Read metafile header
        EmfHeader header;
        try {
            // The first record must be the header; a failed cast or any read error is reported as
            // a missing header.
            header = (EmfHeader) emfreader.readRecord();
            // A non-positive byte count falls back to a fixed 16 MiB limit per record.
            if (header.byteCount > 0)
                emfreader.setMaxRecordSize(header.byteCount);
            else
                emfreader.setMaxRecordSize(16 * 1024 * 1024);
        } catch (Exception e) {
            throw new StreamException("EMF header not found.");
        }

        // Read all the records up to and including the end-of-file record
        recordSource = new ElementTree(header);
        RecordParser rec;
        // A null record ends the loop even when no end-of-file record was seen; the end-of-file
        // record itself is added before the loop stops.
        do {
            rec = emfreader.readRecord();
            if (rec == null) {
                break;
            }
            recordSource.add(rec);
        } while (!(rec instanceof EmfEofRecord));
        recordSource.flush();

        // Calculate image bounds in pixels
        double xScale = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
        double yScale = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
        // The size uses the absolute frame extent plus 0.5 before ceil, so 840 px becomes 841 and
        // 840.2 also becomes 841, while the origin is only scaled.
        bounds = new Rectangle2D.Float(
                (float) ((header.frame.getX() / 100.0) * xScale),
                (float) ((header.frame.getY() / 100.0) * yScale),
                (float) (Math.ceil(Math.abs(header.frame.getWidth()) / 100.0 * xScale + 0.5)),
                (float) (Math.ceil(Math.abs(header.frame.getHeight()) / 100.0 * yScale + 0.5))
        );
    }

    /**
     * Returns record set header.
     */
    public EmfHeader getHeader() {
        return recordSource.getSource();
    }

    /**
     * Prefers the additional header record's getX2 value when that record exists, else the
     * resolution derived from the main header.
     */
    public float getDeviceDpiX() {
        PaletteRecord palette = recordSource.getHeader();
        return palette != null ? palette.getX2() : getDpiX();
    }

    public float getDeviceDpiY() {
        PaletteRecord palette = recordSource.getHeader();
        return palette != null ? palette.getX3() : getDpiY();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Returns 3 without the additional header record, otherwise 4 or 5.
     */
    @Override
    public int getFormat() {
        PaletteRecord palette = recordSource.getHeader();
        return palette != null ? palette.isIndexed() ? 5 : 4 : 3;
    }

    @Override
    public float getDpiX() {
        // Device pixels per millimetre times 25.4 millimetres per inch; e.g. 1920 px over 480 mm
        // gives 4 × 25.4 = 101.6 dpi.
        return (float) (getHeader().deviceSize.getWidth() / getHeader().millimeterSize.getWidth() * 25.4f);
    }

    @Override
    public float getDpiY() {
        return (float) (getHeader().deviceSize.getHeight() / getHeader().millimeterSize.getHeight() * 25.4f);
    }

    public Rectangle2 getClipRect() {
        return new Rectangle2(getHeader().bounds.x, getHeader().bounds.y, getHeader().bounds.width, getHeader().bounds.height);
    }

    /**
     * For scaled cases, divides the rounded integer bounds by the unrounded frame size, so the
     * output fills the enlarged bounds; e.g. 841 / 840 ≈ 1.0012.
     */
    private AffineTransform computeTransform() {
        // Scale plain EMF or metafiles recorded below the default resolution
        boolean scale = getFormat() == 3 ||
                (getDpiY() < DpiDefaults.defaultDpiY() && getDpiX() < DpiDefaults.defaultDpiX());
        // Map the frame size onto the rounded pixel bounds
        if (scale) {
            EmfHeader header = getHeader();
            double xScale = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
            double yScale = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
            float boundsWidth = (float) (header.frame.getWidth() / 100.0 * xScale);
            float boundsHeight = (float) (header.frame.getHeight() / 100.0 * yScale);

            return AffineTransform.getScaleInstance(
                    (getWidth2() / boundsWidth),
                    (getHeight2() / boundsHeight)
            );
        } else {
            return new AffineTransform();
        }
    }

    private EmfGraphicsRecorder createPlayer(Graphics2 graphics, AffineTransform matrix) {
        AffineTransform transform = computeTransform();
        // Combine with the supplied transform, if any
        if (matrix == null) {
            matrix = transform;
        } else {
            // preConcatenate makes the caller's matrix apply first and the computed scale second,
            // and it mutates the passed object.
            matrix.preConcatenate(transform);
        }
        EmfGraphicsRecorder player = new EmfGraphicsRecorder(graphics, Matrix2.wrap(matrix));

        return player;
    }

    @Override
    public Iterator<MetafileRecord> iterator(Graphics2 graphics) {
        // Passes null, so this player uses only the scale from computeTransform.
        renderContext = createPlayer(graphics, null);
        recordIterator = (FlatteningIterator) recordSource.iterator();

        return recordIterator;
    }

    @Override
    public void dispose(Graphics2 graphics) {
        // Requires a prior iterator call, since renderContext is only set there.
        renderContext.refreshClip();
        renderContext = null;
        recordIterator = null;
    }

    @Override
    public void playRecord(int index, MetafileRecord rec, Graphics2 graphics) {
        // Ignores index and graphics and plays with the player and iterator stored by iterator,
        // passing 0 as the record index.
        playRecord(rec, renderContext, recordIterator, 0);
    }

    @Override
    public void render(Graphics2 graphics, AffineTransform matrix) throws StreamException {
        // Unlike iterator, render wraps the supplied matrix unchanged and applies no
        // computeTransform scale.
        VectorGraphicsPainter player = new EmfGraphicsRecorder(graphics, Matrix2.wrap(matrix));

        // Playing all available records
        ElementIterator iter = recordSource.iterator();
        MetafileRecord rec;
        int index = 0;
        try {
            int recordIndex = 0;
            while (iter.hasNext()) {
                rec = iter.next();

                // Each record gets its running position; failures of single records are handled
                // inside the base playRecord.
                playRecord(rec, player, iter, recordIndex++);
            }
        } catch (StreamException ex) {
            throw new StreamException("Error playing metafile", new StreamException("Error rendering record number " + index, ex));
        } finally {
            // The clip is restored even when playback throws.
            player.refreshClip();
        }

        // Text runs gathered by the player replace the objects array; when the player has none,
        // objects keeps its previous value.
        if (player.textRuns != null) {
            int size = player.textRuns.size();
            objects = new GraphicsObject[size];
            for (int i = 0; i < size; ++i) {
                objects[i] = player.textRuns.get(i);
            }
        }
    }

    /**
     * Returns a fresh iterator over the same records without touching renderContext or
     * recordIterator.
     */
    public Iterator<MetafileRecord> getRecords() {
        return recordSource.iterator();
    }

    @Override
    public void processRecord(MetafileRecord rec) {
        throw new NotImplementedException2();
    }
}
