/*
 * Wraps a parsed Metafile2 so it can act as an ImageWriter2: size and resolution come straight
 * from the source, playback and record access are forwarded to it, and a raster form is rendered
 * on demand. The stream constructor parses the metafile and turns parse failures into
 * ArgumentException2, while duplicate clones the source through the private constructor.
 * getCurrentFrame renders once and caches the result, writeImage renders afresh on each write, and
 * getEncoderType reports Emf or Wmf depending on whether the source is placeable and has a
 * placeable header.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.imageio4.RasterImageCodec;
import com.belvovio.viewer.internal.collections.Cursor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.WmfMetafile;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends ImageWriter2 {

    private Metafile2 source;
    boolean dirty = false;

    /**
     * Filled on the first getCurrentFrame call and never cleared afterwards, so records added
     * later through addRecord don't appear in the returned frame.
     */
    private RasterImage2 cachedImage = null;

    private MetafileImage(Metafile2 img) {
        source = img;
    }

    public MetafileImage(Stream2 stream) {
        // A null stream is an argument error and an empty one a state error; both are rejected
        // before any parsing starts.
        if (stream == null) {
            throw new ArgumentException2("stream");
        }
        if (stream.getLength() == 0L) {
            throw new InvalidStateException("stream");
        }

        try {
            source = Metafile2.open(stream.getInnerStream());
        } catch (ImageException2 e) {
            throw new ArgumentException2(e.getMessage(), e);
        }
    }

    @Override
    public RasterImage2 getCurrentFrame() {
        if (cachedImage == null) {
            FrameDimension2 fd = FrameDimension2.getResolution();
            // Placeable sources are tagged Wmf and take their resolution through the WmfMetafile
            // cast, which throws ClassCastException if the source is another type; other sources
            // are tagged Emf and use getDpiX and getDpiY.
            ImageFormat2 format = source.isPlaceable() ? ImageFormat2.getWmf() : ImageFormat2.getEmf();
            cachedImage = new RasterImage2((Image) source.toRenderedImage(), null, format, source.isPlaceable() ? ((WmfMetafile) source).getDpiXValue() : getDpiX(), source.isPlaceable() ? ((WmfMetafile) source).getDpiXValue() : getDpiY(), fd);
        }
        return cachedImage;
    }

    @Override
    public int getHeight50() {
        return source.getHeight52();
    }

    @Override
    public int getWidth56() {
        return source.getWidth58();
    }

    @Override
    public FloatRectangle getSizeArray(int[] rowCount) {
        // The origin comes from the source's X and Y, the extent from its width and height.
        return new FloatRectangle(source.getX(), source.getY(), getWidth56(), getHeight50());
    }

    @Override
    public float getDpiX() {
        return source.getDpiX();
    }

    @Override
    public float getDpiY() {
        return source.getDpiY();
    }

    public Cursor<MetafileRecord> enumerateRecords(Canvas2 dc) {
        // Records are fetched from the source for the given canvas and wrapped, so reading them
        // must begin with hasNext.
        Iterator records = source.getRecords(dc);
        return new RecordEnumerator(records);
    }

    public void play(Canvas2 dc) {
        source.finish(dc);
    }

    public void playRecord(int n, MetafileRecord record, Canvas2 dc) {
        // The record's own count must match n, or the call fails before anything is drawn.
        if (n != record.getRecordCount()) {
            throw new ArgumentException2("wrong record type");
        }

        source.playRecord(n, record, dc);
    }

    public void playWithTransform(Canvas2 dc, AffineTransform destRect) {
        try {
            source.play(dc, destRect);
        } catch (ImageException2 e) {
            throw new ArgumentException2(e.getMessage());
        }
    }

    @Override
    public Object duplicate() {
        // The copy starts with an empty cache and renders its own frame on first use.
        return new MetafileImage((Metafile2) source.clone());
    }

    @Override
    protected void writeImage(ImageOutputStream stream, Stream2 data, RasterImageCodec codec, FrameArray param) {
        // Metafile targets, meaning Emf or Wmf as judged by isMetafile, are refused before any
        // rendering.
        if (codec.getFormat().isMetafile()) {
            throw new NotImplementedException2();
        }

        try {
            // Rendering happens on every write; the frame cached by getCurrentFrame isn't used
            // here.
            RenderedImage image = source.toRenderedImage();
            ImageWriter writer = codec.getWriter();

            // Gif, Tiff, Jpeg and Png writers get the data stream, all others the image output stream
            if (codec.getFormat().equals(ImageFormat2.getGif())
                    || codec.getFormat().equals(ImageFormat2.getTiff())
                    || codec.getFormat().equals(ImageFormat2.getJpeg())
                    || codec.getFormat().equals(ImageFormat2.getPng()
            )) {
                writer.setOutput(data);
            } else {
                writer.setOutput(stream);
            }
            writer.write(image);

        } catch (IOException e) {
            // Because this method declares no checked exceptions, I/O failures from the ImageIO
            // writer surface as ImagingException, with the cause kept.
            throw new ImagingException(e.getMessage(), e);
        }
    }

    @Override
    public ImageFormat2 getEncoderType() {
        // Starts as Wmf, and only a placeable WmfMetafile with a placeable header keeps it, along
        // with a placeable source of another type. For example, a non-placeable source, or a
        // placeable WmfMetafile without the header, ends as Emf.
        ImageFormat2 encoder = ImageFormat2.getWmf();
        if (source.isPlaceable()) {
            if (source instanceof WmfMetafile) {
                if (!((WmfMetafile) source).hasPlaceableHeader()) {
                    encoder = ImageFormat2.getEmf();
                }
            }
        } else {
            encoder = ImageFormat2.getEmf();
        }

        // Returns a fresh unnamed instance built from the guid; it equals the shared format
        // instance, but its toString shows the bracketed guid instead of a name.
        return new ImageFormat2(encoder.getGuid());
    }

    @Override
    protected int getNativeFormat() {
        return source.getPixelFormat();
    }

    public void addRecord(MetafileRecord record) {
        source.addRecord(record);
    }

    public Metafile2 getSource() {
        return source;
    }

    @Override
    public Palette getColorPalette() {
        // No palette is offered; every call throws.
        throw new InvalidStateException();
    }

    /**
     * Adapts the source's iterator to Cursor: reading must begin with hasNext, running past the
     * end raises InvalidOperationException2 in place of NoSuchElementException, and reset and
     * remove are refused.
     */
    private static class RecordEnumerator implements Cursor {

        /**
         * Set to true only by hasNext, and nothing sets it back to false.
         */
        private boolean started = false;
        private Iterator<MetafileRecord> iterator;

        public RecordEnumerator(Iterator<MetafileRecord> records) {
            iterator = records;
        }

        public MetafileRecord nextRecord() {
            if (!started) {
                throw new InvalidOperationException2("Enumeration has not started.");
            }

            try {
                return iterator.next();
            } catch (NoSuchElementException e) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        // the first hasNext call marks the enumeration as started
        @Override
        public boolean hasNext() {
            started = true;
            return iterator.hasNext();
        }

        @Override
        public void reset() {
            throw new NotSupportedException2("reset");
        }

        @Override
        public void remove() {
            throw new NotSupportedException2("");
        }

        @Override
        public Object next() {
            // Goes through nextRecord, so the same started check and end-of-records mapping apply
            // here.
            return nextRecord();
        }
    }
}
