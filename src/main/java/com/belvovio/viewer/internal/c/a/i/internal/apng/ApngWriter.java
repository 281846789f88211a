/*
 * Writes an animated PNG to a stream in a fixed call order that the state field tracks:
 * initialize, then writeHeader, then an optional writeDefaultImage, then writeFrame or
 * writeFrameWithDelay once per expected frame, then writeEnd. A call made out of order throws
 * InvalidOperationException, and the message names the current state. writeHeader emits the PNG
 * headers and an AnimationControlChunk, and each frame emits a FrameControlChunk followed by its
 * image data. The frame count given to writeHeader caps the number of frames accepted, and
 * writeEnd requires that count to be reached. Frame control chunks and the ChunkedStream that
 * carries later frame data draw their sequence numbers from one shared counter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.apng;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.InvalidOperationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.apng.AnimationControlChunk;
import com.belvovio.viewer.internal.drawing3.internal.apng.FrameControlChunk;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.ImageOptionsFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.png2.BlockWriterStream;
import com.belvovio.viewer.internal.c.a.i.internal.png2.PngWriter;
import com.belvovio.viewer.internal.core.graphics.imaging.imageoptions.ImageOptions;
import com.belvovio.viewer.internal.png.model.EndChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.tiff.image.LongRational;

public class ApngWriter {
    private final Rectangle2 bounds;
    private final BigEndianStream baseStream;

    /**
     * PNG description that initialize builds from the options, the sample frame and the bounds;
     * writeHeader emits its headers, and frame data is encoded with it or with a copy resized to
     * the frame.
     */
    private PngOptions2 frameStream;

    /**
     * Holds one of the WriterState constants; each writing method checks it first and advances it
     * on success.
     */
    private int state;
    /**
     * Frame count announced in the animation control chunk; writeFrame refuses a frame once
     * frameCount reaches it, and writeEnd refuses to finish before frameCount reaches it.
     */
    private int expectedFrames;
    private int frameCount;
    /**
     * Next sequence number, shared by frame control chunks and ChunkedStream data chunks so that
     * both draw from one increasing series.
     */
    private int sequenceNumber;
    /**
     * Once true, frame data goes through ChunkedStream instead of BlockWriterStream;
     * writeDefaultImage sets it, or the first frame does when no default image was written.
     */
    private boolean defaultImageWritten;
    
    public ApngWriter(Stream2 stream) {
        bounds = new Rectangle2();
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        
        baseStream = new BigEndianStream(stream);
        state = WriterState.UNINITIALIZED;
    }

    public final int getState() {
        return state;
    }

    /**
     * Requires the UNINITIALIZED state; a bounds rectangle with a width or height of zero or less,
     * e.g. 0x20, throws ArgumentException.
     */
    public final void initialize(ImageOptions options, RasterImage3 sampleFrame, Rectangle2 boundsRectangle) {
        if (state != WriterState.UNINITIALIZED) {
            throw new InvalidOperationException(StringHelper.format("Cannot initialize current writer in the \"{0}\" state.",
                                                new Object[]{EnumUtils.toString(WriterState.class, state)}));
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (sampleFrame == null) {
            throw new ArgumentNullException("rasterImage");
        }

        if (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0) {
            throw new ArgumentException("Bounds rectangle cannot be empty", "boundsRectangle");
        }

        frameStream = PngWriter.createImageInfo(options, sampleFrame, boundsRectangle);
        // Stores the rectangle's values in the writer's own bounds, which later limit the default
        // image and every frame.
        boundsRectangle.copyTo(bounds);

        state = WriterState.WAIT_HEADER;
    }

    public final void writeHeader(int frameCount, int playCount) {
        if (state != WriterState.WAIT_HEADER) {
            throw new InvalidOperationException(StringHelper.format("Cannot write APNG image header in the \"{0}\" state.",
                                                new Object[]{EnumUtils.toString(WriterState.class, state)}));
        }

        expectedFrames = frameCount;

        // The PNG headers open the stream, and the animation control chunk has to follow them
        // before any image data.
        PngWriter.writeHeaders(baseStream, frameStream, frameStream.getDescription());

        AnimationControlChunk acTL = new AnimationControlChunk();
        acTL.setFrameCount(frameCount);
        acTL.setPlayCount(playCount);
        acTL.writeTo(baseStream);
        state = WriterState.WAIT_FIRST_FRAME;
    }

    /**
     * Writes a still image with no frame control chunk that is not counted toward expectedFrames;
     * it is allowed only directly after writeHeader.
     */
    public final void writeDefaultImage(RasterImage3 defaultImage) {
        if (state != WriterState.WAIT_FIRST_FRAME) {
            throw new InvalidOperationException(StringHelper.format(
                                                "Cannot write APNG image default bitmap in the \"{0}\" state.",
                                                new Object[]{EnumUtils.toString(WriterState.class, state)}));
        }

        if (defaultImage == null) {
            throw new ArgumentNullException("defaultImage");
        }

        // Unlike frames, the default image is not clipped and must reach bounds' right and bottom;
        // e.g. bounds at x 10 with width 100 need an image at least 110 wide.
        if ((defaultImage.getWidth() < bounds.getRight()) || (defaultImage.getHeight() < bounds.getBottom())) {
            throw new ArgumentException(StringHelper.format(
                                        "The specified image size is smaller than required. Image size: {0}, required size: {1}",
                                        new Object[]{defaultImage.getSize(), new Size2(bounds.getRight(), bounds.getBottom())}),
                                        "defaultImage");
        }

        boolean interlaced = ImageOptionsFactory.create(defaultImage).getInterlaced();

        // Written through BlockWriterStream rather than ChunkedStream, with the full frameStream
        // description, so it uses no sequence numbers.
        PngWriter.writeImageData(new BlockWriterStream(baseStream), defaultImage, frameStream, bounds, interlaced);

        defaultImageWritten = true;
        state = WriterState.WAIT_FRAME;
    }

    /**
     * Builds a FrameControlChunk from the arguments and passes it to writeFrame, which performs
     * the state and frame-count checks.
     */
    public final void writeFrameWithDelay(RasterImage3 dimension, int duration, int offsetX, int offsetY, byte disposeOp, byte blendOp) {
        FrameControlChunk frameProperties = new FrameControlChunk();

        // Frame width is the bounds width, cut to what the image holds past bounds' left; e.g.
        // left 10 and width 100 on an 80-wide image give min(100, 70) = 70.
        frameProperties.setWidth(
            MathHelper.Min(bounds.getWidth(), dimension.getWidth() - bounds.getLeft())
        );
        frameProperties.setHeight(
            MathHelper.Min(bounds.getHeight(), dimension.getHeight() - bounds.getTop())
        );
        frameProperties.setXOffset(offsetX);
        frameProperties.setYOffset(offsetY);
        frameProperties.setDisposeOp(disposeOp);
        frameProperties.setBlendOp(blendOp);

        // Duration is in milliseconds; it is converted to seconds and then to a fraction so that
        // the delay can be stored as a numerator over a denominator.
        LongRational ticks = LongRational.fromDouble(duration / 1000d);

        // Each part keeps only its low 16 bits, so a denominator of 70000 would be stored as 4464.
        frameProperties.setDelayNumerator((int) (ticks.getNominator() & 0xFFFFL));
        frameProperties.setDelayDenominator((int) (ticks.getDenominator() & 0xFFFFL));

        writeFrame(dimension, frameProperties);
    }

    /**
     * Accepts frames in WAIT_FIRST_FRAME or WAIT_FRAME until expectedFrames is reached; frameCount
     * rises only after the frame's data has been written.
     */
    public final void writeFrame(RasterImage3 bitmap, FrameControlChunk properties) {
        if (state != WriterState.WAIT_FIRST_FRAME && state != WriterState.WAIT_FRAME) {
            throw new InvalidOperationException(StringHelper.format("Cannot write APNG image frame in the \"{0}\" state.",
                                                new Object[]{EnumUtils.toString(WriterState.class, state)}));
        }

        if (frameCount >= expectedFrames) {
            throw new InvalidOperationException(
                StringHelper.format("Trying to write more frames than expected. Expected: {0}", new Object[]{expectedFrames})
            );
        }

        if (bitmap == null) {
            throw new ArgumentNullException("frameImage");
        }

        // Starting from a copy means the clipping below never alters bounds.
        Rectangle2 frameBounds = bounds.copy();

        // A bitmap that stops short of bounds' right or bottom clips the region to what it holds;
        // e.g. bounds (10, 0, 100, 50) on an 80x50 bitmap give width min(100, 70) = 70 and height
        // 50.
        if ((bitmap.getWidth() < bounds.getRight()) || (bitmap.getHeight() < bounds.getBottom())) {
            frameBounds = new Rectangle2(
                bounds.getX(),
                bounds.getY(),
                MathHelper.Min(bounds.getWidth(), bitmap.getWidth() - bounds.getX()),
                MathHelper.Min(bounds.getHeight(), bitmap.getHeight() - bounds.getY())
            );
        }

        if (properties == null) {
            throw new ArgumentNullException("frameSettings");
        }

        // The control chunk takes the current number and the counter moves on, so the data chunks
        // start at the next value; a null properties has already thrown by this point, so it uses
        // up no number.
        properties.setSequenceNumber(sequenceNumber++);

        properties.writeTo(baseStream);

        boolean interlaced = ImageOptionsFactory.create(bitmap).getInterlaced();

        // Once a default image exists, frame data has to carry sequence numbers, so it goes
        // through ChunkedStream with a copy of frameStream sized to frameBounds.
        if (defaultImageWritten) {
            ChunkedStream stream = new ChunkedStream(baseStream, sequenceNumber);
            PngOptions2 options = (PngOptions2) frameStream.copy();
            options.setWidth(frameBounds.getWidth() & 0xFFFFFFFFL);
            options.setHeight(frameBounds.getHeight() & 0xFFFFFFFFL);

            PngWriter.writeImageData(stream, bitmap, options, frameBounds, interlaced);

            // Continues from where the data chunks stopped; e.g. control chunk 4, data starting at
            // 5, and two flushed chunks leave 7 for the next control chunk.
            sequenceNumber = stream.getChunkCount();
        } else {
            // Without a default image, the first frame's data is written as plain image data at
            // the full frameStream size, so the first frame also serves as the default image.
            PngWriter.writeImageData(new BlockWriterStream(baseStream), bitmap, frameStream, frameBounds, interlaced);

            defaultImageWritten = true;
        }
        frameCount++;
        state = WriterState.WAIT_FRAME;
    }

    /**
     * Requires WAIT_FRAME, so a default image or at least one frame must exist, and every expected
     * frame must have been written.
     */
    public final void writeEnd() {
        if (state != WriterState.WAIT_FRAME) {
            throw new InvalidOperationException(StringHelper.format(
                                                "Cannot write APNG image termination chunk in the \"{0}\" state.",
                                                new Object[]{EnumUtils.toString(WriterState.class, state)}));
        }

        if (frameCount < expectedFrames) {
            throw new InvalidOperationException(StringHelper.format("Less frames than expected. Expected: {0} but was: {1}",
                                                new Object[]{expectedFrames, frameCount}));
        }

        // After the end chunk, the TERMINATED state makes every further writing call throw.
        EndChunk endChunk = new EndChunk();
        endChunk.writeTo(baseStream);

        state = WriterState.TERMINATED;
    }

    /**
     * Int constants for the writer states; the registration gives each one a name so that
     * EnumUtils.toString can put it into error messages.
     */
    public static final class WriterState extends EnumBase {
        public static final int UNINITIALIZED = 0;
        public static final int WAIT_HEADER = 1;
        public static final int WAIT_FIRST_FRAME = 2;
        public static final int WAIT_FRAME = 3;
        public static final int TERMINATED = 4;

        private WriterState() {
        }

        static {
            register(new WriterStateRegistration());
        }

        private static final class WriterStateRegistration extends PlainEnumInfo {
            WriterStateRegistration() {
                super(WriterState.class, Integer.class);
                addConstant("Uninitialized", UNINITIALIZED);
                addConstant("WaitHeader", WAIT_HEADER);
                addConstant("WaitFirstFrame", WAIT_FIRST_FRAME);
                addConstant("WaitFrame", WAIT_FRAME);
                addConstant("Terminated", TERMINATED);
            }
        }
    }
}
