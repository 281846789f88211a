/*
 * Wraps a parsed Metafile2 as an ImageBase, answering size, resolution, pixel format and image
 * type by delegating to that source. The public constructor parses the metafile from a stream, and
 * the private one wraps an existing source for deepClone. Drawing to a Canvas2 works in two ways:
 * record by record through getRecords, setRecord and clearRecords, or all at once through
 * applyTransform. getImageData renders the source once and caches the frame, and no method here
 * rebuilds it after addRecord. encodeTo renders the source and writes the raster through the
 * writer supplied in EncodeParams.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;
import com.belvovio.viewer.internal.lib.media.engine.imaging.encoding.EncodeParams;
import com.belvovio.viewer.internal.wmf.view.MetafilePageView;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.lib.media.engine.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.lib.media.engine.runtime.exceptions.EmptyArgumentException;
import com.belvovio.viewer.internal.lib.media.engine.runtime.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.lib.media.engine.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.lib.media.engine.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.lib.media.engine.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.media.engine.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Represents real Metafile(either Wmf or Emf)
 */
public final class RasterBitmap extends ImageBase {
    private Metafile2 source;
    boolean initialized = false;
    /**
     * Null until the first getImageData call, then reused by every later call.
     */
    private ImageFrame cachedFrame = null;

    private RasterBitmap(Metafile2 source) {
        this.source = source;
    }

    /**
     * A null stream or a zero-length stream is rejected before parsing, and a parse failure
     * becomes an ArgumentException2 that keeps the EmfException as its cause.
     */
    public RasterBitmap(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentException2("stream");
        }
        if (stream.getLength() == 0) {
            throw new EmptyArgumentException("stream");
        }
        try {
            source = Metafile2.open(stream.toInputStream());
        } catch (EmfException emfException) {
            throw new ArgumentException2(emfException.getMessage(), emfException);
        }
    }

    @Override
    public ImageFrame getImageData() {
        // For bitmap sources, the format is WMF and both resolutions come from getDefaultDpi; this
        // assumes such a source is a MetafilePageView, or the cast throws ClassCastException.
        // Other sources get the EMF format and the getDpiX and getDpiY values. No thumbnails are
        // attached to the frame.
        if (cachedFrame == null) {
            FrameDimension2 res = FrameDimension2.getResolution();
            ImageFormat2 format = source.isBitmap() ? ImageFormat2.getWmf() : ImageFormat2.getEmf();
            cachedFrame = new ImageFrame(
                    (Image) source.toRenderedImage(),
                    null,
                    format,
                    source.isBitmap() ? ((MetafilePageView) source).getDefaultDpi() : getDpiX(),
                    source.isBitmap() ? ((MetafilePageView) source).getDefaultDpi() : getDpiY(),
                    res);
        }
        return cachedFrame;
    }

    @Override
    public int getHeight14() {
        return source.getHeight15();
    }

    @Override
    public int getWidth14() {
        return source.getWidth15();
    }

    @Override
    public FloatRectangle getAlignedSize(int[] offset) {
        return new FloatRectangle(
                source.getX(),
                source.getY(),
                getWidth14(),
                getHeight14());
    }

    /**
     * Returns the source's getWidthMm value, which getImageData uses as the horizontal resolution
     * for sources that are not bitmaps.
     */
    @Override
    public float getDpiX() {
        return source.getWidthMm();
    }

    @Override
    public float getDpiY() {
        return source.getHeightMm();
    }

    /**
     * Starts playback on the canvas and wraps the resulting iterator. clearRecords later passes
     * the same canvas to endPlayback.
     */
    public IEnumerator2<MetafileRecord> getRecords(Canvas2 canvas) {
        Iterator<MetafileRecord> records = source.beginPlayback(canvas);
        return new RecordEnumerator(records);
    }

    public void clearRecords(Canvas2 canvas) {
        source.endPlayback(canvas);
    }


    /**
     * rn must equal the record's own type, or ArgumentException2 is thrown before anything is
     * played.
     */
    public void setRecord(int rn, MetafileRecord record, Canvas2 canvas) {
        if (rn != record.getRecordType()) {
            throw new ArgumentException2("wrong record type");
        }
        source.playRecordAt(rn, record, canvas);
    }

    /**
     * Plays the whole source onto the canvas with the given transform. An EmfException is rethrown
     * with only its message, without the cause.
     */
    public void applyTransform(Canvas2 canvas, AffineTransform at) {
        try {
            source.play(canvas, at);
        } catch (EmfException e) {
            throw new ArgumentException2(e.getMessage());
        }
    }

    @Override
    public Object deepClone() {
        // The new instance wraps a clone of the source and starts with no cached frame.
        return new RasterBitmap((Metafile2) source.clone());
    }

    @Override
    protected void encodeTo(ImageOutputStream inputStream, SeekableStream tmpSeekableStream, EncodeParams params, FrameSet frameSet) {
        // A metafile target format is rejected with NotSupportedException2, so this path writes
        // only raster output.
        if (params.getImageFormat().isMetafile()) {
            throw new NotSupportedException2();
        }
        try {
            RenderedImage result = source.toRenderedImage();

            ImageWriter writer = params.getWriter();

            // GIF, TIFF, JPEG and PNG are written to tmpSeekableStream, and every other format
            // goes to the stream named inputStream. An IOException from the writer becomes an
            // ImageWriteException that keeps the cause.
            if (params.getImageFormat().equals(ImageFormat2.getGif())
                    || params.getImageFormat().equals(ImageFormat2.getTiff())
                    || params.getImageFormat().equals(ImageFormat2.getJpeg())
                    || params.getImageFormat().equals(ImageFormat2.getPng())) {
                writer.setOutput(tmpSeekableStream);
            } else {
                writer.setOutput(inputStream);
            }

            writer.write(result);


        } catch (IOException e) {
            throw new ImageWriteException(e.getMessage(), e);
        }
    }

    @Override
    public ImageFormat2 getImageType() {
        // WMF is reported only when the source is a bitmap and is either not a MetafilePageView or
        // has a placeable header; every other case reports EMF. This test differs from
        // getImageData, which decides the format by isBitmap alone. The result is a new
        // ImageFormat2 built from the chosen format's GUID.
        ImageFormat2 result = ImageFormat2.getWmf();
        if (source.isBitmap()) {
            if (source instanceof MetafilePageView) {
                if (!((MetafilePageView) source).hasPlaceableHeader())
                    result = ImageFormat2.getEmf();
            }
        } else
            result = ImageFormat2.getEmf();

        return new ImageFormat2(result.getGuid());
    }

    @Override
    protected int getFormat() {
        return source.getPixelFormat();
    }

    public void addRecord(MetafileRecord record) {
        source.addRecord(record);
    }

    public Metafile2 getSource() {
        return source;
    }

    /**
     * hasNext must be called at least once before next or nextRecord, which otherwise throw
     * InvalidOperationException2. Once started, reading past the end turns NoSuchElementException
     * into InvalidOperationException2. reset and remove always throw InvalidStateException.
     */
    private static class RecordEnumerator implements IEnumerator2 {
        private Iterator<MetafileRecord> records;
        private boolean started = false;

        public RecordEnumerator(Iterator<MetafileRecord> records) {
            this.records = records;
        }

        public MetafileRecord nextRecord() {
            if (!started) {
                throw new InvalidOperationException2("Enumeration has not started.");
            }
            try {
                return records.next();
            } catch (NoSuchElementException ex) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        @Override
        public boolean hasNext() {
            started = true;
            return records.hasNext();
        }

        @Override
        public void reset() {
            throw new InvalidStateException("reset");
        }

        @Override
        public void remove() {
            throw new InvalidStateException("");
        }

        @Override
        public Object next() {
            return nextRecord();
        }
    }
}
