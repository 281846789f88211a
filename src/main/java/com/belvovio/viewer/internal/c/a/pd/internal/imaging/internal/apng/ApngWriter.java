/*
 * Writes an animated PNG to a stream through a fixed order of calls guarded by a state value:
 * initialize, writeHeader, an optional writeDefaultImage, exactly frameCount writeFrame calls,
 * then finish. initialize builds the format template and stores the bounds that every later image
 * is cut to, and writeHeader emits the PNG headers and the animation control chunk. The first
 * image data goes out as IDAT through ChunkedWriteStream, and each later frame goes through a
 * ChunkedDataStream that wraps it in numbered fdAT chunks. Frame numbers and fdAT sequence numbers
 * come from one counter, nextFrameNumber, so they stay consecutive across frames.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apng;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png.SourceStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.AnimationControl;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2.ChunkedWriteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2.PngExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.InterlaceOptionsFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.TiffWriteException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.options.CodecOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class ApngWriter {
    /**
     * Every header, pixel and end-chunk write appends to this one wrapper, so the output order is
     * the call order.
     */
    private final SourceStream streamWriter;
    /**
     * Region of the source raster written for each image; its right and bottom edges give the
     * minimum size of a default image.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Holds an ApngWriterState constant; each public write method checks it first and throws
     * TiffWriteException when called out of order.
     */
    private int state;
    private ImageData imageTemplate;
    /**
     * Frame total announced in the animation control chunk; writeFrame refuses frames beyond it
     * and finish refuses to end short of it.
     */
    private int frameCount;
    private int framesWritten;
    private int nextFrameNumber;
    /**
     * False until writeDefaultImage or the first writeFrame runs; it selects IDAT output (false)
     * or fdAT output (true) for the next image.
     */
    private boolean firstFrameWritten;

    public ApngWriter(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.streamWriter = new SourceStream(stream);
        this.state = ApngWriterState.UNINITIALIZED;
    }

    public final int getState() {
        return state;
    }

    public final void initialize(CodecOptions options, RasterImage2 rasterImage, Rectangle2 boundsRectangle) {
        if (this.state != ApngWriterState.UNINITIALIZED) {
            throw new TiffWriteException(StringUtils.format("Cannot initialize current writer in the \"{0}\" state.",
                    EnumUtil.formatName(ApngWriterState.class, this.state)));
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        }

        // A width or height of zero or less is rejected before any state changes.
        if ((boundsRectangle.getWidth() <= 0) || (boundsRectangle.getHeight() <= 0)) {
            throw new ArgumentException("Bounds rectangle cannot be empty", "boundsRectangle");
        }

        this.imageTemplate = PngExporter.createContext(options, rasterImage, boundsRectangle);

        boundsRectangle.CloneTo(bounds);

        // The state advances only after every check has passed, so a failed call leaves the writer
        // uninitialized and it can be retried.
        this.state = ApngWriterState.WAIT_HEADER;
    }

    public final void writeHeader(int frameCount, int numPlays) {
        if (this.state != ApngWriterState.WAIT_HEADER) {
            throw new TiffWriteException(StringUtils.format("Cannot write APNG image header in the \"{0}\" state.",
                    EnumUtil.formatName(ApngWriterState.class, this.state)));
        }

        this.frameCount = frameCount;

        // Write the standard PNG header chunks
        PngExporter.writeHeaders(this.streamWriter, this.imageTemplate, this.imageTemplate.getName());

        AnimationControl animationControl = new AnimationControl();
        animationControl.setFrameCount(frameCount);
        animationControl.setPlayCount(numPlays);

        // The animation control chunk follows the standard headers and comes before any image
        // data.
        animationControl.write(this.streamWriter);
        this.state = ApngWriterState.WAIT_FIRST_FRAME;
    }

    /**
     * Writes the static image as IDAT data; it does not count toward frameCount, and after it
     * every frame goes into fdAT chunks.
     */
    public final void writeDefaultImage(RasterImage2 defaultImage) {
        if (this.state != ApngWriterState.WAIT_FIRST_FRAME) {
            throw new TiffWriteException(
                    StringUtils.format("Cannot write APNG image default bitmap in the \"{0}\" state.",
                            EnumUtil.formatName(ApngWriterState.class, this.state)));
        }

        if (defaultImage == null) {
            throw new ArgumentNullException("defaultImage");
        }

        // The image must cover the whole bounds: bounds at (10, 0) sized 100 by 50 need an image
        // of at least 110 by 50, while frames are trimmed instead.
        if ((defaultImage.getWidth() < bounds.getRight()) || (defaultImage.getHeight() < bounds.getBottom())) {
            throw new ArgumentException(
                    StringUtils.format("The specified image size is smaller than required. Image size: {0}, required size: {1}",
                            defaultImage.getSize(), new Size2(bounds.getRight(), bounds.getBottom())),
                    "defaultImage");
        }

        boolean interlace = InterlaceOptionsFactory.createOptions(defaultImage).isInterlaced();

        PngExporter.writePixels(new ChunkedWriteStream(this.streamWriter), defaultImage, this.imageTemplate, bounds,
                interlace);

        this.firstFrameWritten = true;
        this.state = ApngWriterState.WAIT_FRAME;
    }

    /**
     * Builds frame settings and hands them to writeFrame, which does the state checks. The frame
     * size is the bounds size limited to the pixels past the bounds' left and top edges; for
     * example, bounds width 100 at left 10 with an 80-pixel-wide image gives min(100, 70) = 70.
     */
    public final void writeFrameWithDelay(RasterImage2 frameImage, int delay, int offsetX, int offsetY, byte disposeOp, byte blendOp) {
        PathGroup frame = new PathGroup();

        frame.setWidth(MathUtils.min(bounds.getWidth(), frameImage.getWidth() - bounds.getLeft()));
        frame.setHeight(MathUtils.min(bounds.getHeight(), frameImage.getHeight() - bounds.getTop()));
        frame.setXOffset(offsetX);
        frame.setYOffset(offsetY);
        frame.setDisposeOp(disposeOp);
        frame.setBlendOp(blendOp);

        // The millisecond delay becomes a fraction of a second, and only the low 16 bits of its
        // numerator and denominator are kept, so parts above 65535 wrap.
        Rational rationalDelay = Rational.fromDouble(delay / 1000d);
        frame.setDelayNum((int) (rationalDelay.getNumerator() & 0xffffL));
        frame.setDelayDen((int) (rationalDelay.getDenominator() & 0xffffL));

        this.writeFrame(frameImage, frame);
    }

    public final void writeFrame(RasterImage2 frameImage, PathGroup frameSettings) {
        if ((this.state != ApngWriterState.WAIT_FIRST_FRAME) && (this.state != ApngWriterState.WAIT_FRAME)) {
            throw new TiffWriteException(StringUtils.format("Cannot write APNG image frame in the \"{0}\" state.",
                    EnumUtil.formatName(ApngWriterState.class, this.state)));
        }

        // framesWritten counts only writeFrame calls, so a default image never uses up a slot.
        if (this.framesWritten >= this.frameCount) {
            throw new TiffWriteException(StringUtils.format("Trying to write more frames than expected. Expected: {0}",
                    this.frameCount));
        }

        if (frameImage == null) {
            throw new ArgumentNullException("frameImage");
        }

        // Correct the frame bounds by trimming them to the nearest source bitmap edge
        Rectangle2 writeFrameBounds = this.bounds.Clone();
        // The origin is kept and the size shrinks to the pixels available; for example, bounds
        // (10, 0, 100, 50) with an 80 by 40 image give (10, 0, 70, 40).
        if ((frameImage.getWidth() < bounds.getRight()) || (frameImage.getHeight() < bounds.getBottom())) {
            writeFrameBounds = new Rectangle2(
                    bounds.getX(),
                    bounds.getY(),
                    MathUtils.min(bounds.getWidth(), frameImage.getWidth() - bounds.getX()),
                    MathUtils.min(bounds.getHeight(), frameImage.getHeight() - bounds.getY()));
        }

        if (frameSettings == null) {
            throw new ArgumentNullException("frameSettings");
        }

        // The frame takes the current number and the counter moves on, so its fdAT chunks start
        // one higher.
        frameSettings.setFrameNumber(this.nextFrameNumber++);
        frameSettings.setStream(this.streamWriter);

        boolean interlace = InterlaceOptionsFactory.createOptions(frameImage).isInterlaced();

        if (this.firstFrameWritten) {
            // Later frames go into fdAT chunks numbered by the running sequence number
            ChunkedDataStream buffer = new ChunkedDataStream(this.streamWriter, this.nextFrameNumber);
            ImageData template = ((ImageData) this.imageTemplate.copy());
            // The frame template carries the trimmed width and height, so a trimmed frame is
            // encoded at its own size.
            template.setWidth(writeFrameBounds.getWidth() & 0xffffffffL);
            template.setHeight(writeFrameBounds.getHeight() & 0xffffffffL);

            PngExporter.writePixels(buffer, frameImage, template, writeFrameBounds, interlace);

            // Reading the sequence back moves the counter past every fdAT chunk this frame used.
            this.nextFrameNumber = buffer.getSequence();
        } else {
            // Write the IDAT data
            PngExporter.writePixels(new ChunkedWriteStream(this.streamWriter), frameImage, this.imageTemplate, writeFrameBounds, interlace);

            // With no default image written, this frame's data is the IDAT data.
            this.firstFrameWritten = true;
        }

        this.framesWritten++;
        this.state = ApngWriterState.WAIT_FRAME;
    }

    public final void finish() {
        if (this.state != ApngWriterState.WAIT_FRAME) {
            throw new TiffWriteException(
                    StringUtils.format("Cannot write APNG image termination chunk in the \"{0}\" state.",
                            EnumUtil.formatName(ApngWriterState.class, this.state)));
        }

        // With fewer frames than announced, no end chunk is written and the state stays
        // WAIT_FRAME.
        if (this.framesWritten < this.frameCount) {
            throw new TiffWriteException(StringUtils.format("Less frames than expected. Expected: {0} but was: {1}",
                    this.frameCount, this.framesWritten));
        }

        // Write the IEND chunk
        FontSource2 endChunk = new FontSource2();

        endChunk.writeEnd(this.streamWriter);

        this.state = ApngWriterState.TERMINATED;
    }

    /**
     * Int state constants for ApngWriter, registered with names so that error messages can show a
     * state by name through EnumUtil.formatName.
     */
    public static final class ApngWriterState extends EnumBase {
        public static final int UNINITIALIZED = 0;
        public static final int WAIT_HEADER = 1;
        public static final int WAIT_FIRST_FRAME = 2;
        public static final int WAIT_FRAME = 3;
        public static final int TERMINATED = 4;
        static {
            register(new StateDefinitions());
        }

        private ApngWriterState() {
        }

        private static final class StateDefinitions extends ConstantEnumBuilder {
            StateDefinitions() {
                super(ApngWriterState.class, Integer.class);
                addConstant("Uninitialized", (long) UNINITIALIZED);
                addConstant("WaitHeader", (long) WAIT_HEADER);
                addConstant("WaitFirstFrame", (long) WAIT_FIRST_FRAME);
                addConstant("WaitFrame", (long) WAIT_FRAME);
                addConstant("Terminated", (long) TERMINATED);
            }
        }
    }
}
