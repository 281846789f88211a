package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.i.internal.codecs.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.format.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Defines a graphic metafile. A metafile contains records that describe a sequence of graphics operations that can be
 * recorded (constructed) and played back (displayed).
 */
public final class Metafile2 extends ImageBase {
    /// <summary>
    /// Initializes a new instance from the specified data stream.
    /// </summary>
    /// <param name="stream">A stream that contains the metafile data.</param>
    /// <exception cref="ArgumentException">
    ///     <paramref name="stream" /> is null, or its data cannot be read as a metafile.
    /// </exception>
    /// <exception cref="ExternalException">The stream is empty.</exception>
    public Metafile2(Stream2 stream) {
        // A null stream gives ArgumentException, not ArgumentNullException. An empty stream is
        // rejected with ExternalException before any parsing starts.
        if (stream == null)
            throw new ArgumentException("stream");
        if (stream.getLength() == 0)
            throw new ExternalException("stream");
        try {
            // Only FormatException2 is rewrapped, as ArgumentException with the cause kept. Any
            // other exception from load propagates unchanged.
            this.handle = com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2.load(stream.toInputStream());
        }
        catch (FormatException2 ex) {
            throw new ArgumentException(ex.getMessage(), ex);
        }
    }

    /// <summary>
    /// Initializes a new instance from the file with the specified name.
    /// </summary>
    /// <param name="filename">The name of the file to read the metafile from.</param>
    /// <exception cref="ArgumentException"><paramref name="filename" /> is null.</exception>
    /// <exception cref="ExternalException">The file cannot be read as a metafile.</exception>
    public Metafile2(String filename) {
        if (filename == null)
            throw new ArgumentException("filename");
        try {
            // Every Throwable from loadFile, including a missing file or an Error, surfaces as
            // ExternalException with the cause kept.
            this.handle = com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2.loadFile(filename);
        }
        catch (Throwable ex) {
            throw new ExternalException(ex.getMessage(), ex);
        }
    }

    /**
     * Creates an empty memory metafile that is saved to the file at the given path. Only WMF is supported.
     *
     * @param width  the width of the metafile
     * @param height the height of the metafile
     * @param isWmf  whether a WMF metafile is created
     * @param path   the path of the output file
     */
    public Metafile2(int width, int height, boolean isWmf, String path) {
        // Setting memoryBacked is what later allows getSupportedFormats to save. The constructors
        // that load existing data leave it false.
        memoryBacked = true;
        if (isWmf) {
            handle = com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile.createEmpty(width, height);
            output = new FileStream2(path, 2, 2);
            ownsOutput = true;
        }
        else
            throw new NotImplementedException();
    }

    /**
     * Creates an empty memory metafile that is saved to the given stream. Only WMF is supported.
     *
     * @param width  the width of the metafile
     * @param height the height of the metafile
     * @param isWmf  whether a WMF metafile is created
     * @param stream the output stream
     */
    public Metafile2(int width, int height, boolean isWmf, Stream2 stream) {
        memoryBacked = true;
        // The caller's stream is kept as the save target. This class only flushes it and never
        // closes it.
        output = stream;
        if (isWmf)
            handle = com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile.createEmpty(width, height);
        else
            throw new NotImplementedException();
    }

    /**
     * Gets the frame of this metafile, creating it on first use.
     *
     * @return the frame of this metafile
     */
    @Override
    public ImageFrame get_Current() {
        // The frame is built once and cached. Records added or played later do not change a frame
        // that already exists.
        if (frame == null) {
            FrameDimension2 dim = FrameDimension2.getResolution();
            // A valid handle is treated as WMF, and the casts below rely on that. WMF frames use
            // the WMF default DPI on both axes; other frames use getDpiX and getDpiY.
            ImageFormat2 fmt = handle.isValid()
                    ? ImageFormat2.getWmf()
                    : ImageFormat2.getEmf();
            frame = new ImageFrame((Image) handle.toRenderedImage(), null, fmt,
                    handle.isValid()
                            ? ((com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile) handle).getDefaultDpi()
                            : getDpiX(),
                    handle.isValid()
                            ? ((com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile) handle).getDefaultDpi()
                            : getDpiY(),
                    dim);
        }
        return frame;
    }

    /**
     * Gets the height, in pixels, of this image.
     *
     * @return The height, in pixels, of this image.
     */
    @Override
    public int getHeight20() {
        return handle.getHeight22();
    }

    /**
     * Gets the width, in pixels, of this image.
     *
     * @return The width, in pixels, of this image.
     */
    @Override
    public int getWidth22() {
        return handle.getWidth24();
    }

    /**
     * Gets the bounds of the metafile.
     *
     * @param pageUnit Not used.
     * @return A rectangle that bounds this metafile.
     */
    @Override
    public RectF getBounds(int[] pageUnit) {
        // pageUnit is ignored. The origin comes from the handle and the size is in pixels.
        return new RectF(handle.getX(),
                handle.getY(), getWidth22(),
                getHeight20());
    }

    /**
     * Gets the horizontal resolution of the metafile.
     *
     * @return The horizontal resolution of the metafile.
     */
    @Override
    public float getDpiX() {
        return handle.getDpiX();
    }

    /**
     * Gets the vertical resolution of the metafile.
     *
     * @return The vertical resolution of the metafile.
     */
    @Override
    public float getDpiY() {
        return handle.getDpiY();
    }

    @Override
    public RenderState getSize() {
        // Only a valid WMF that lacks either its header or its placeable header gets the computed
        // size. Everything else falls back to the base class.
        if (handle.isValid() && handle instanceof com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile) {
            com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile wmf =
                    (com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile) handle;
            if (!wmf.hasHeader() || !wmf.hasPlaceableHeader())
            {
                /* pixel size divided by the resolution, scaled by 2540 per inch */
                float res = 2540;
                // At 2540 units per inch, 960 px at 96 DPI gives 2540 * 10 = 25400. A DPI of 0
                // yields Infinity or NaN in float rather than an exception.
                return new RenderState(res * (((float) getWidth22()) / getDpiX()),
                        res * (((float) getHeight20()) / getDpiY()));
            }
        }
        return super.getSize();
    }

    /**
     * Builds a new MetafileInfo snapshot from the handle on every call.
     */
    public MetafileInfo computeFlags() {
        return new MetafileInfo(handle);
    }

    /// <summary>
    /// Reads the <see cref="MetafileInfo" /> values of the metafile in the specified stream.
    /// </summary>
    /// <param name="stream">The stream that contains the metafile.</param>
    /// <returns>
    /// The <see cref="MetafileInfo" /> values of the metafile in <paramref name="stream" />.
    /// </returns>
    public static MetafileInfo readInfo(Stream2 stream) {
        // A null stream gives NullReferenceException here, unlike the constructor. A format error
        // becomes ArgumentException with the message only; the cause is dropped.
        if (stream == null)
            throw new NullReferenceException();
        try {
            com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 mf =
                    com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2.load(stream.toInputStream());
            return new MetafileInfo(mf);
        }
        catch (FormatException2 ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /// <summary>
    /// Reads the <see cref="MetafileInfo" /> values of the specified metafile.
    /// </summary>
    /// <param name="path">The filename of the metafile.</param>
    /// <returns>
    /// The <see cref="MetafileInfo" /> values of the metafile specified by
    /// <paramref name="path" />.
    /// </returns>
    public static MetafileInfo isMultiPageFile(String path) {
        // A null path gives ArgumentNullException. Format errors and a missing file both become
        // ArgumentException carrying only the message.
        if (path == null)
            throw new ArgumentNullException();
        try {
            com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 mf = com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2.loadFile(path);
            return new MetafileInfo(mf);
        }
        catch (FormatException2 ex) {
            throw new ArgumentException(ex.getMessage());
        }
        catch (FileNotFoundException ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /// <summary>
    /// Returns an enumerator over the records of the metafile for the specified canvas.
    /// </summary>
    public IEnumeratorGeneric<Codec> getFrameCount(Canvas2 canvas) {
        // The returned enumerator is one-shot. hasNext() must be called before the first next().
        Iterator it = handle.enumerateRecords(canvas);
        return new IteratorEnumerator(it);
    }

    /// <summary>
    /// Plays the metafile on the specified canvas.
    /// </summary>
    public void checkFormat(Canvas2 canvas) {
        handle.play(canvas);
    }

    /**
     * Plays a single record on the given canvas.
     *
     * @param index   the expected record type
     * @param record  the record to play
     * @param context the canvas to play on
     */
    public void playRecord(int index, Codec record, Canvas2 context) {
        // The caller's index must equal the record's own type, or ArgumentException is thrown
        // before anything is played.
        if (index != record.getType())
            throw new ArgumentException("wrong record type");
        handle.playRecord(index, record, context);
    }

    /**
     * Plays the metafile on the given canvas with the given transform.
     *
     * @param context   the canvas to play on
     * @param transform the transform to apply
     */
    public void playWithTransform(Canvas2 context, AffineTransform transform) {
        try {
            // Only FormatException2 is converted. Other exceptions from playing pass through
            // unchanged.
            handle.playWithTransform(context, transform);
        }
        catch (FormatException2 ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /**
     * @return a copy of this metafile backed by a clone of its data
     */
    @Override
    public Object deepClone() {
        // The clone goes through the private constructor, so it is not memory-backed, has no
        // output and cannot be saved with getSupportedFormats. Its frame is rebuilt lazily.
        return new Metafile2((com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2) handle.clone());
    }

    /**
     * Adapts a plain Iterator. reset() is unsupported, so the records can be walked only once.
     */
    private static class IteratorEnumerator implements IEnumeratorGeneric {
        public IteratorEnumerator(Iterator<Codec> source) {
            iterator = source;
        }

        public Codec nextRecord() {
            // started is set only by hasNext(), so calling next() first always throws, even when
            // records remain.
            if (!started)
                throw new InvalidOperationException(
                        "Enumeration has not started.");
            try {
                return iterator.next();
            }
            catch (NoSuchElementException e) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        /**
         * Marks the enumeration as started and tells whether another record is available.
         *
         * @return true if another record is available; otherwise false.
         */
        @Override
        public boolean hasNext() {
            started = true;
            return iterator.hasNext();
        }

        /**
         * Not supported.
         */
        @Override
        public void reset() {
            throw new NotSupportedException("reset");
        }

        @Override
        public void remove() {
            throw new NotSupportedException("");
        }

        @Override
        public Object next() {
            return nextRecord();
        }

        private final Iterator<Codec> iterator;
        private boolean started = false;
    }

    /**
     * Unlike IteratorEnumerator, this enumerator can restart: each reset() asks the metafile for a
     * fresh iterator.
     */
    private static class RecordEnumerator implements IEnumeratorGeneric {
        public RecordEnumerator(com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 metafile) {
            this.metafile = metafile;
            // reset() supplies the first iterator. It also clears started, so hasNext() is needed
            // again before next().
            reset();
        }

        public Codec nextRecord() {
            if (!started)
                throw new InvalidOperationException(
                        "Enumeration has not started.");
            try {
                return iterator.next();
            }
            catch (NoSuchElementException e) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        /**
         * Marks the enumeration as started and tells whether another record is available.
         *
         * @return true if another record is available; otherwise false.
         */
        @Override
        public boolean hasNext() {
            started = true;
            return iterator.hasNext();
        }

        /**
         * Restarts the enumeration from the first record.
         */
        @Override
        public void reset() {
            iterator = metafile.iterateRecords();
            started = false;
        }

        @Override
        public void remove() {
            throw new NotSupportedException("");
        }

        @Override
        public Object next() {
            return nextRecord();
        }

        private Iterator<Codec> iterator;
        private final com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 metafile;
        private boolean started = false;
    }

    /**
     * Used only by deepClone. It leaves output null and memoryBacked false.
     */
    private Metafile2(com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 nh) {
        handle = nh;
    }

    /// <summary>
    /// Creates a metafile image from the specified data stream.
    /// </summary>
    /// <param name="stream">A stream that contains the metafile data.</param>
    /// <returns>The image this method creates.</returns>
    public static ImageBase fromStream(Stream2 stream) {
        return new Metafile2(stream);
    }

    @Override
    protected void saveTo(ImageOutputStream output, Stream2 originalStream, ImageSaveOptions info,
                          CodecParameters rectangle) {
        // Only raster targets are handled. Vector formats throw before any rendering happens.
        if (info.getFormat().isVector())
            throw new NotImplementedException();

        try {
            RenderedImage img = handle.toRenderedImage();
            ImageWriter writer = info.getWriter();

            // GIF, TIFF, JPEG and PNG are written to originalStream. Every other raster format
            // goes to output.
            if (info.getFormat().equals(ImageFormat2.getGif())
                    || info.getFormat().equals(ImageFormat2.getTiff())
                    || info.getFormat().equals(ImageFormat2.getJpeg())
                    || info.getFormat().equals(ImageFormat2.getPng()))
                writer.setOutput(originalStream);
            else
                writer.setOutput(output);

            writer.write(img);
        }
        catch (IOException ex) {
            // I/O failures are rethrown as the library IOException with the cause kept.
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public ImageFormat2 getImageFormat() {
        // An invalid handle, or a valid WMF without a placeable header, reports EMF. Only a valid
        // WMF with a placeable header reports WMF.
        ImageFormat2 format = ImageFormat2.getWmf();
        if (handle.isValid()) {
            if (handle instanceof com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile &&
                    !((com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile) handle).hasPlaceableHeader()) {
                format = ImageFormat2.getEmf();
            }
        }
        else format = ImageFormat2.getEmf();

        /* clone */
        format = new ImageFormat2(format.getGuid());

        // Each call returns a new ImageFormat2 built from the GUID, so callers never share one
        // instance.
        return format;
    }

    /// <summary>
    /// Saves a memory metafile to the output it was created with.
    /// </summary>
    /// <exception cref="ArgumentException">The metafile was not created as a memory metafile.</exception>
    public void getSupportedFormats() {
        // Only instances created by the width/height constructors can save. All others throw
        // ArgumentException.
        if (!memoryBacked)
            throw new ArgumentException("Unable to save memory metafile.");

        if (handle.isValid()) {
            com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile meta = (com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile) handle;
            try {
                meta.save(output);
                // Flushing pushes the saved bytes through to the caller's stream or file.
                output.flush();
                if (ownsOutput)
                    output.close();
            }
            catch (IOException e) {
                throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException(e.getMessage(), e);
            }
        }
        else {
            // When the handle is not valid it is cast to EmfMetafile. Any other handle type fails
            // here with ClassCastException.
            com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile meta = (com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile) handle;
            try {
                meta.save(output);
            }
            catch (IOException ex) {
                output.flush();
                throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
            }
        }
    }

    @Override
    protected Image[] getFrameImages(Image[] images) {
        // A null array returns null. Every element must be a BufferedImage; each one is copied
        // with copyData, so the results share no rasters with the inputs and carry no properties.
        if (images == null) {
            return null;
        }

        Image[] tmp = new Image[images.length];

        for (int i = 0; i < tmp.length; i++) {
            BufferedImage source = null;
            Image image = images[i];

            if (image instanceof BufferedImage)
                source = (BufferedImage) image;

            if (source != null) {
                BufferedImage tmpimg = new BufferedImage(source.getColorModel(),
                        source.copyData(null), source.isAlphaPremultiplied(), null);
                tmp[i] = tmpimg;
            }
            else {
                // A non-BufferedImage element gives ArgumentNullException. A null element throws
                // NullPointerException from image.toString() instead.
                throw new ArgumentNullException("src",
                        StringHelper.format("Unsupported image type '{0}'", new Object[]{image.toString()}));
            }
        }

        return tmp;
    }

    @Override
    protected int computePixelFormat() {
        // The pixel-format value is the handle's flags, passed through unchanged.
        return handle.getFlags();
    }

    /**
     * Returns a new restartable enumerator on each call.
     */
    public IEnumeratorGeneric<Codec> recordEnumerator() {
        return new RecordEnumerator(handle);
    }

    /**
     * @param record the record to add
     */
    public void addRecord(Codec record) {
        // The record goes straight into the handle. A frame cached by get_Current is not rebuilt
        // afterwards.
        handle.addRecord(record);
    }

    /**
     * @return the underlying metafile data
     */
    public com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 getHandle() {
        // Returns the live handle, so changes through it affect this image.
        return handle;
    }

    /// <summary>
    /// Not available for metafiles; always throws <see cref="ExternalException" />.
    /// </summary>
    @Override
    public ColorPalette2 getPalette() {
        // Always throws.
        throw new ExternalException();
    }

    /**
     * Set only by the memory-metafile constructors; null otherwise.
     */
    private Stream2 output;
    /**
     * Set only when output was opened here from a path, so it is closed after saving.
     */
    private boolean ownsOutput = false;
    boolean memoryBacked = false;
    private final com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 handle;
    private ImageFrame frame = null;
}
