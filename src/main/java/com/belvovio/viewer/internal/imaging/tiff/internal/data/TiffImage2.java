/*
 * Holds an ordered list of TIFF frames as one image, with one active frame that answers size,
 * pixel size, resolution, pixel writes and reads through ActiveFrameAdapter. A frame joins by
 * getting this image as its parent, and a frame that has another parent is refused. Editing
 * operations such as fill, crop, filter and pixel runs go to every frame in order. Writing seeks
 * to the start of the stream, writes the file header once and then writes each frame with
 * writeFrame, and only the final frame is flagged as last.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.media.imaging.internal.pipeline.PixelSink;
import com.belvovio.viewer.internal.core.media.imaging.internal.pipeline.ImageSource;
import com.belvovio.viewer.internal.core.media.imaging.internal.pipeline.ImageDataSink;
import com.belvovio.viewer.internal.core.media.imaging.internal.pipeline.ColorPalette2;
import com.belvovio.viewer.internal.imaging.exif.ExifIfd;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.core.media.imaging.internal.binary.BinaryStreamFactory;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class TiffImage2 extends RasterImage3
{
    /**
     * Frames are kept in insertion order, which is also the order in which they are written.
     */
    private final ObjectList<TiffFrame2> frames = new ObjectList<TiffFrame2>();
    // 18761 is the little-endian ("II") byte order mark
    private int byteOrder = 18761;
    private TiffFrame2 activeFrame;

    public TiffImage2(TiffFrame2 frame)
    {
        if (frame == null)
            throw new ArgumentNullException("frame");

        addFrame(frame);
        // The frame's options set the image's byte order.
        byteOrder = frame.getOptions()
                         .getByteOrder();
        // addFrame must run first, because setActiveFrame rejects a frame whose parent is another
        // image.
        setActiveFrame(frame);
        setSource(new ActiveFrameAdapter(this));
    }

    public TiffImage2(TiffFrame2[] frames)
    {
        if (frames == null)
            throw new ArgumentNullException("frames");

        // With an empty array there is no active frame and the byte order keeps its default.
        // getActiveFrame then throws until a frame is made active.
        if (frames.length > 0)
        {
            addFrameRange(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions()
                                        .getByteOrder();
        }

        setSource(new ActiveFrameAdapter(this));
    }

    /**
     * Only this value decides the byte order of the stream that writeStream creates, and frame
     * options do not change it after construction.
     */
    public int getByteOrder()
    {
        checkNotDisposed();
        return byteOrder;
    }

    public void setByteOrder(int value)
    {
        checkNotDisposed();
        byteOrder = value;
    }

    @Override
    public double getHorizontalResolution()
    {
        // A missing X resolution in the active frame's options falls back to the base class value.
        if (getActiveFrame().getOptions()
                            .getXResolution() == null)
        {
            return super.getHorizontalResolution();
        }

        return getActiveFrame().getOptions()
                               .getXResolution()
                               .toDouble();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        // Setting one axis keeps the other, taken from the frame options if present and otherwise
        // from the base class.
        if (getActiveFrame().getOptions()
                            .getYResolution() == null)
            setResolution(value, super.getVerticalResolution());
        else
            setResolution(
                    value,
                    getActiveFrame().getOptions()
                                    .getYResolution()
                                    .toDouble());
    }

    @Override
    public double getVerticalResolution()
    {
        if (getActiveFrame().getOptions()
                            .getYResolution() == null)
        {
            return super.getVerticalResolution();
        }

        return getActiveFrame().getOptions()
                               .getYResolution()
                               .toDouble();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        // This mirrors setHorizontalResolution, keeping the current X value.
        if (getActiveFrame().getOptions()
                            .getXResolution() == null)
            setResolution(super.getHorizontalResolution(), value);
        else
            setResolution(
                    getActiveFrame().getOptions()
                                    .getXResolution()
                                    .toDouble(),
                    value);
    }

    @Override
    public int getPixelSize()
    {
        checkNotDisposed();
        return getActiveFrame().getPixelSize();
    }

    /**
     * Throws if no frame is active. Most size and pixel queries go through here, so they fail the
     * same way.
     */
    public TiffFrame2 getActiveFrame()
    {
        checkNotDisposed();

        if (activeFrame == null)
        {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }

        return activeFrame;
    }

    /**
     * Null is accepted and clears the active frame. A frame that has no parent is also rejected,
     * because its parent is not this image.
     */
    public void setActiveFrame(TiffFrame2 value)
    {
        checkNotDisposed();

        if ((value != null) && (value.getParent() != this))
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");

        activeFrame = value;
    }

    /**
     * Returns a new array each time, so changing it does not change the frame list.
     */
    public TiffFrame2[] getFrames()
    {
        checkNotDisposed();

        final TiffFrame2[] values = new TiffFrame2[frames.size()];
        frames.copyToTArray(values, 0);

        return values;
    }

    @Override
    public int getHeight()
    {
        checkNotDisposed();

        return getActiveFrame().getHeight();
    }

    @Override
    public int getWidth()
    {
        checkNotDisposed();

        return getActiveFrame().getWidth();
    }

    /**
     * True only when every frame can write in place, which includes the case of no frames. The
     * loop stops at the first frame that cannot.
     */
    @Override
    public final boolean canWriteInPlace()
    {
        final Object[] trs = getFrames();
        boolean res = true;
        for (int i = 0; i < trs.length; i++)
        {
            final TiffFrame2 r = ((TiffFrame2) trs[i]);
            res = r.canWriteInPlace();
            if (!res)
                break;
        }

        return res;
    }

    /**
     * Reads the activeFrame field directly, without the active-frame check.
     */
    public ExifIfd getTags()
    {
        return activeFrame.getTags();
    }

    public void setTags(ExifIfd tags)
    {
        // Goes through commit, so the tags are stored on the frame that is active now.
        activeFrame.commit(tags);
    }

    @Override
    public void readRegion(
            int mode,
            int depth,
            ColorPalette2 palette)
    {
        // Every frame reads with the same mode, depth and palette. The iterator is disposed in
        // finally if it is Disposable, even when a frame throws.
        final Iterator<TiffFrame2> tiffFrame2Iterator = frames.iterator();
        try
        {
            while (tiffFrame2Iterator.hasNext())
            {
                tiffFrame2Iterator.next()
                                  .readRegion(mode, depth, palette);
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(tiffFrame2Iterator, Disposable.class))
            {
                ((Disposable) tiffFrame2Iterator).dispose();
            }
        }
    }

    @Override
    public void setResolution(
            double xResolution,
            double yResolution)
    {
        // Each value becomes a rational in a LongPair stored in the active frame's options, so
        // both axes are always replaced together.
        getActiveFrame().getOptions()
                        .setXResolution(
                                new LongPair(Convert2.toRational(xResolution)));
        getActiveFrame().getOptions()
                        .setYResolution(
                                new LongPair(Convert2.toRational(yResolution)));
    }

    @Override
    public final void flush()
    {
        // Goes through a snapshot of the frame list.
        final Object[] trs = getFrames();
        for (int i = 0; i < trs.length; i++)
        {
            final TiffFrame2 r = ((TiffFrame2) trs[i]);
            r.flush();
        }
    }

    @Override
    public void setRowColor(int rgb)
    {
        // Only the active frame changes, while applyToFrames below changes every frame.
        getActiveFrame().setRowColor(rgb);
    }

    public void applyToFrames(int rgb)
    {
        for (final Object tiffFrame2Object : getFrames())
        {

            final TiffFrame2 tiffFrame2 = ((TiffFrame2) tiffFrame2Object);


            tiffFrame2.setRowColor(rgb);
        }
    }

    @Override
    public void applyFilter(float value, boolean option, int mode)
    {
        for (final Object tiffFrame2Object : getFrames())
        {

            final TiffFrame2 tiffFrame2 = ((TiffFrame2) tiffFrame2Object);


            tiffFrame2.applyFilter(value, option, mode);
        }
    }

    public void addFrame(TiffFrame2 frame)
    {
        checkNotDisposed();

        // A frame already owned by this image passes the check and is added again.
        if ((frame.getParent() != null) && (frame.getParent() != this))
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");

        frame.setParent(this);
        frames.addItem(frame);
    }

    /**
     * Copies are added so the other image keeps its own frames and their parent, and null entries
     * are skipped.
     */
    public void addFramesFrom(TiffImage2 tiff)
    {
        final int count = tiff.frames.size();
        for (int i = 0; i < count; ++i)
        {
            final TiffFrame2 frame = tiff.frames.get_Item(i);
            if (frame != null)
            {
                addFrame(TiffFrame2.copyFrame(frame));
            }
        }
    }

    public void addFrameRange(TiffFrame2[] frames)
    {
        checkNotDisposed();

        if (frames == null)
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");

        // All frames are checked before any parent is set, so a bad entry leaves the list and
        // every frame unchanged.
        for (int i = 0; i < frames.length; i++)
        {
            if (frames[i] == null)
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");

            if ((frames[i].getParent() != this) && (frames[i].getParent() != null))
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }

        for (final TiffFrame2 frame : frames)
        {
            frame.setParent(this);
        }

        this.frames.addRange(Array2.toEnumerable(frames));
    }

    public void insertFrame(int index, TiffFrame2 frame)
    {
        checkNotDisposed();

        if (frame == null)
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");

        if ((frame.getParent() != this) && (frame.getParent() != null))
            throw new ArgumentException("TiffImageException: Frame belongs to other image");

        // Only indexes 0 to size - 1 are accepted. Appending at the end needs addFrame, and
        // inserting into an empty image always fails.
        if ((frames.size() > index) && (index >= 0))
        {
            frame.setParent(this);
            frames.insertItem(index, frame);
        }
        else
            throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
    }

    public TiffFrame2 removeFrameAt(int index)
    {
        checkNotDisposed();

        if ((index < 0) || (index >= frames.size()))
            throw new ArgumentException("TiffImageException: Invalid index");

        final TiffFrame2 removedFrame = frames.get_Item(index);

        // The active frame and the only remaining frame cannot be removed, and the active-frame
        // check comes first.
        if (getActiveFrame() == removedFrame)
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");

        if (frames.size() > 1)
            frames.removeAt(index);
        else
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");

        return removedFrame;
    }

    public void removeFrame(TiffFrame2 frame)
    {
        checkNotDisposed();

        if (frame == null)
            throw new ArgumentNullException("frame");

        // A frame of another image is rejected before the active and last-frame checks.
        if (frame.getParent() != this)
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");

        if (getActiveFrame() == frame)
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        if (frames.size() > 1)
            frames.removeItem(frame);
        else
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
    }

    @Override
    public void setPixelRun(
            int pixelRun,
            int n,
            int row)
    {
        checkNotDisposed();

        // The same arguments go to every frame.
        final Iterator<TiffFrame2> tiffFrame2Iterator = frames.iterator();
        while (tiffFrame2Iterator.hasNext())
        {
            tiffFrame2Iterator.next()
                              .setPixelRun(pixelRun, n, row);
        }
    }

    public void prepareFrames(
            int xArg,
            int yArg)
    {
        checkNotDisposed();

        for (final TiffFrame2 frame : frames)
        {
        }
    }

    public void finishFrames(
            int xArg,
            int yArg)
    {
        checkNotDisposed();

        for (final TiffFrame2 frame : frames)
        {
        }
    }

    public void resizeFrames(
            int desiredX,
            int desiredY,
            int bpFactor)
    {
        // Both scale factors come from the active frame's size, and each frame is then scaled by
        // the same ratio. With an active width of 200 and a desired width of 100, the factor is
        // 0.5, so a frame 150 wide passes 0.5 * 150 + 0.5 = 75.5 to the conversion.
        final double xResizeFactor = 1.0 * desiredX / getWidth();
        final double yResizeFactor = 1.0 * desiredY / getHeight();

        final Iterator<TiffFrame2> tiffFrame2Iterator = frames.iterator();
        while (tiffFrame2Iterator.hasNext())
        {
            final TiffFrame2 frame = tiffFrame2Iterator.next();
            frame.setPixelRun(
                    TypeHelper.toIntValue(xResizeFactor * frame.getWidth() + 0.5, 14),
                    TypeHelper.toIntValue(yResizeFactor * frame.getHeight() + 0.5, 14),
                    bpFactor);
        }
    }

    @Override
    public void fillRectangle(Rectangle2 rectangle)
    {
        checkNotDisposed();

        // Empty rectangles and ones with negative position or size are rejected before any frame
        // is touched.
        if (rectangle.isEmpty() ||
            (rectangle.getX() < 0) || (rectangle.getY() < 0) || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0))
            throw new ArgumentException("Rectangle incorrect.", "rectangle");

        for (int i = 0, targetCount = frames.size(); i < targetCount; i++)
        {
            try
            {
                // Each frame gets its own copy of the rectangle. If a frame fails, the exception
                // names its index, and frames before it stay changed.
                frames.get_Item(i)
                      .fillRectangle(rectangle.copy());
            }
            catch (final RuntimeException ex)
            {
                throw new InvalidOperationException(StringHelper.concat(new String[] {"ImageException: Can't crop image. Frame index: ", IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    public void cropTo(
            int yArg,
            int x,
            int sides,
            int maxCornerRadius)
    {
        checkNotDisposed();

        for (int i = 0; i < frames.size(); i++)
        {
            try
            {
                // Errors are handled as in fillRectangle, so a failure stops the loop and the
                // frames already done stay cropped.
                frames.get_Item(i)
                      .cropTo(yArg, x, sides, maxCornerRadius);
            }
            catch (final RuntimeException ex)
            {
                throw new InvalidOperationException(StringHelper.concat(new String[] {"ImageException: Can't crop image. Frame index: ", IntFormatter.format(i)}), ex);
            }
        }
    }


    @Override
    protected void writeStream(Stream2 bstream)
    {
        checkNotDisposed();

        // The image's own byte order is used for all frames, whatever each frame's options say.
        writeFrames(BinaryStreamFactory.create(bstream, byteOrder));
    }

    @Override
    protected void releaseManaged()
    {
        checkNotDisposed();

        // Every frame is disposed before the list is cleared and the active frame is dropped, and
        // then the base class releases its own resources.
        final Iterator<TiffFrame2> tiffFrame2Iterator = frames.iterator();
        while (tiffFrame2Iterator.hasNext())
        {
            tiffFrame2Iterator.next()
                              .dispose();
        }

        frames.clear();
        activeFrame = null;
        super.releaseManaged();
    }

    @Override
    protected void savePixels(Rectangle2 bounds, int[] data)
    {
        checkNotDisposed();

        // Pixel data is saved into the active frame only.
        getActiveFrame().setPixels(bounds.copy(), data);
    }


    private void writeFrames(BinaryStreamBase bstream)
    {
        checkNotDisposed();
        // The base stream goes back to 0 so the header is written at the start of the file, even
        // if the stream was positioned elsewhere.
        bstream.getBaseStream()
               .seek(0, 0);
        IfdWriter.writeHeader(bstream);

        for (int i = 0; i < frames.size(); i++)
        {
            final TiffFrame2 frame = frames.get_Item(i);

            // Frames are written one after another from the stream's current position, and the
            // lastFrame flag is true only for the final index.
            TiffFrame2.writeFrame(
                    frame,
                    bstream,
                    i == (frames.size() - 1),
                    frame.getOptions(),
                    frame.getTags());
        }
    }

    /**
     * Serves the image's pixel source from whichever frame is active when each call is made, so
     * switching the active frame changes what readers get.
     */
    private static class ActiveFrameAdapter implements ImageSource
    {
        private final TiffImage2 owner;

        public ActiveFrameAdapter(TiffImage2 owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean isTiled()
        {
            // This uses the field directly and does no disposal or null check, unlike readInto.
            return owner.activeFrame.isTiled();
        }

        @Override
        public ImageSettings getSettings()
        {
            return owner.activeFrame.getSettings();
        }

        @Override
        public void readInto(Rectangle2 rectangle, ImageDataSink dataSink)
        {
            owner.checkNotDisposed();

            // Goes through getActiveFrame, so it throws when no frame is active, and it reads into
            // the rectangle's copy.
            owner.getActiveFrame()
                 .requestPixels(rectangle.copy(), dataSink);
        }

        @Override
        public void readRegion(
                Rectangle2 sourceRectangle,
                ImageSettings settings,
                PixelSink sink)
        {
            owner.activeFrame.readRegion(sourceRectangle.copy(), settings, sink);
        }
    }
}
