/*
 * Decodes PNG and animated PNG streams into an ApngImage, and also checks whether a stream holds
 * animation chunks. Both the check and the loader verify the signature first. They then walk the
 * chunks through a big-endian reader, asking the standard chunk registry first and the animation
 * chunk registry second for a reader. load routes each chunk it reads either into the shared
 * PngOptions2 or into a FrameBuilder. The builder checks sequence numbers and groups data chunks
 * per frame, and when the end chunk arrives it builds one blended frame per frame control chunk.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.ApngImage;
import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.GifFrame;
import com.belvovio.viewer.internal.imaging.png2.PngImage2;
import com.belvovio.viewer.internal.c.a.i.internal.apngchunks.AnimationChunkMarker;
import com.belvovio.viewer.internal.drawing3.internal.apng.AnimationControlChunk;
import com.belvovio.viewer.internal.c.a.i.internal.apngchunks.ApngChunkReaderRegistry;
import com.belvovio.viewer.internal.drawing3.internal.apng.FrameControlChunk;
import com.belvovio.viewer.internal.c.a.i.internal.apngchunks.FrameDataChunk;
import com.belvovio.viewer.internal.drawing3.internal.apng.PngChunkReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.blending.BlendedPixelLoader;
import com.belvovio.viewer.internal.png.chunk2.ChunkReader;
import com.belvovio.viewer.internal.c.a.i.internal.chunkreaders.ChunkReaderRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.chunkreaders.TrailerChunkReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface;
import com.belvovio.viewer.internal.c.a.i.internal.filters.CachedImageSource;
import com.belvovio.viewer.internal.c.a.i.internal.loaders.ImageLoaderBase;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.png.PngRasterImage;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.CompressedDataChunk;
import com.belvovio.viewer.internal.png.model.EndChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.loadoptions.DataRecoveryOptions;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Implements the loading png images.
 */
public class PngImageLoader extends ImageLoaderBase implements ImageLoader {

    /**
     * Returns true if the specified stream contains animated png file; otherwise false.
     */
    public static boolean isAnimated(OffsetStream stream) {
        // A missing signature ends the scan at once, before any chunk is read.
        final boolean hasPng = PngLoader2.hasPngSignature(stream);
        if (!hasPng) {
            return false;
        }

        // Chunks are read from the base stream, while the loop bound uses the OffsetStream's
        // position and length.
        final BigEndianStream reader = new BigEndianStream(stream.getBaseStream());
        try {
            while (stream.getPosition() < stream.getLength()) {
                final ChunkReader chunkReader = ChunkReaderRegistry.findChunkReader(reader);

                // Reaching the trailer chunk before any animation marker means the image is a
                // plain PNG.
                if (chunkReader instanceof TrailerChunkReader) {
                    return false;
                }

                // Only chunks the standard registry doesn't know are offered to the animation
                // registry, so a marker is looked for only among those.
                if (chunkReader == null) {
                    final PngChunkReader undefined = ApngChunkReaderRegistry.detectChunkReader(reader);
                    if (undefined instanceof AnimationChunkMarker) {
                        return true;
                    }

                }
                // Every inspected chunk is skipped, whether or not a reader was found, so the loop
                // advances one chunk per pass.
                PngChunkReader.skipChunk(reader);
            }

            // Running out of data without a trailer or a marker also counts as not animated.
            return false;
        } finally {
            reader.close();
        }
    }

    @Override
    public final Image2 load(OffsetStream stream, LoadOptions2 loadOptions) {
        // Rewinding first makes the signature check start at the beginning, wherever earlier reads
        // left the stream.
        stream.seekBegin();
        if (!PngLoader2.hasPngSignature(stream)) {
            throw new ImageFormatException("Invalid png image.");
        }


        final BigEndianStream reader = new BigEndianStream(stream.getBaseStream());
        try {
            // options collects image-wide settings from the chunks that applyChunk accepts, and
            // builder collects everything tied to frames.
            PngOptions2 options = new PngOptions2();
            FrameBuilder builder = new FrameBuilder();

            while (stream.getPosition() < stream.getLength()) {
                final Chunk chunk = readNextChunk(reader, loadOptions);
                if (chunk != null) {
                    // A chunk accepted by applyChunk is fully handled by options and is not also
                    // passed to the builder.
                    if (PngLoader2.applyChunk(chunk, options)) {
                        continue;
                    }

                    if (chunk instanceof AnimationControlChunk) {
                        builder.setHeader((AnimationControlChunk) chunk);
                    } else if (chunk instanceof FrameControlChunk) {
                        builder.addFrame((FrameControlChunk) chunk);
                    } else if (chunk instanceof FrameDataChunk) {
                        builder.addFrameData((FrameDataChunk) chunk);
                    } else if (chunk instanceof CompressedDataChunk) {
                        // Plain compressed data chunks join the current frame if there is one;
                        // otherwise they form the default image.
                        builder.addData((CompressedDataChunk) chunk);
                    } else if (chunk instanceof EndChunk) {
                        // The end chunk triggers the build, so chunks after it are never read.
                        return builder.build(options, loadOptions, getMemoryManager());
                    }
                } else {
                    // A chunk that no registry recognizes is skipped unread.
                    PngChunkReader.skipChunk(reader);
                }
            }

            // A stream that ends without an end chunk yields null instead of an image.
            return null;
        } finally {
            reader.close();
        }
    }

    /**
     * Returns the chunk read by the first registry that recognizes it, standard registry first, or
     * null when neither does, which leaves the skipping to the caller.
     */
    private static Chunk readNextChunk(BigEndianStream reader, LoadOptions2 loadOptions) {
        final ChunkReader chunkReader = ChunkReaderRegistry.findChunkReader(reader);
        if (chunkReader != null) {
            return chunkReader.readChunk(reader, loadOptions);
        }

        final PngChunkReader pngChunkReader = ApngChunkReaderRegistry.detectChunkReader(reader);
        if (pngChunkReader != null) {
            return pngChunkReader.readChunk(reader, loadOptions);
        }
        return null;
    }

    /**
     * Holds one frame control chunk with its data chunks. parent is the frame added just before
     * it, so the nodes form a chain back to the first frame.
     */
    private static class FrameNode {
        public final FrameControlChunk frame;
        public final FrameNode parent;
        public final ObjectList<CompressedDataChunk> dataChunks = new ObjectList<CompressedDataChunk>();
        /**
         * Set during build once the frame is made, so that later frames can blend on top of it.
         */
        private GifFrame image;

        public FrameNode(FrameControlChunk frame, FrameNode parent) {
            this.frame = frame;
            this.parent = parent;
        }

        public final GifFrame getImage() {
            return this.image;
        }

        public final void setImage(GifFrame value) {
            this.image = value;
        }
    }

    /**
     * Accumulates animation chunks in stream order and turns them into frames. The header must be
     * set before build is called.
     */
    private static class FrameBuilder {
        private final ObjectList<FrameNode> frames = new ObjectList<FrameNode>();
        /**
         * Holds data chunks that arrive before any frame control chunk; they make up the default
         * image.
         */
        private final ObjectList<CompressedDataChunk> separateChunks = new ObjectList<CompressedDataChunk>();
        private FrameNode currentFrame;
        /**
         * Frame control and frame data chunks share one sequence counter. Starting at -1 means the
         * first chunk must be numbered 0, for example control 0, data 1, control 2.
         */
        private int lastSequence = -1;
        private AnimationControlChunk header;

        public final void setHeader(AnimationControlChunk value) {
            this.header = value;
        }

        /**
         * Each new node takes the previous current frame as its parent and becomes the target of
         * later data chunks.
         */
        public final void addFrame(FrameControlChunk frame) {
            checkSequence(frame.getSequenceNumber());
            currentFrame = new FrameNode(frame, currentFrame);
            this.frames.addItem(currentFrame);
        }

        /**
         * A frame data chunk must come after a frame control chunk, because it is added to
         * currentFrame.
         */
        public final void addFrameData(FrameDataChunk chunk) {
            checkSequence(chunk.getSequenceNumber());
            currentFrame.dataChunks.addItem(chunk);
        }

        public final void addData(CompressedDataChunk chunk) {
            if (this.currentFrame != null) {
                currentFrame.dataChunks.addItem(chunk);
            } else {
                this.separateChunks.addItem(chunk);
            }
        }

        /**
         * Builds an ApngImage instance based on specified options and builded frames.
         *
         * @param options the PngOptions instance.
         * @return ApngImage instance.
         */
        public final ApngImage build(PngOptions2 options, LoadOptions2 loadOptions, MemoryManager memoryManager) {
            final boolean isRecoveryMode = loadOptions != null && loadOptions.getDataRecoveryMode() != 0
                    || loadOptions instanceof DataRecoveryOptions && !((DataRecoveryOptions) loadOptions).isRecoveryEnabled();

            // Outside recovery mode, a frame count that differs from the header's is an error;
            // otherwise the header is rewritten to the actual count.
            if (header.getFrameCount() != this.frames.size() && !isRecoveryMode) {
                throw new ImageFormatException(StringHelper
                        .format("Unexpected number of frames. Expected {0}, but was {1}. Try to load image in recovery mode.",
                                new Object[]{header.getFrameCount(), this.frames.size()}));
            } else {
                this.header.setFrameCount(this.frames.size());
            }

            ObjectList<GifFrame> result = new ObjectList<GifFrame>();
            // Every frame is rendered onto a surface the size of the whole canvas from the image
            // header, not at the frame's own size.
            final Rectangle2 frameBounds = new Rectangle2(0, 0, (int) options.getWidth(), (int) options.getHeight());
            Iterator<FrameNode> iterator = this.frames.iterator();
            try {
                while (iterator.hasNext()) {
                    final FrameNode node = iterator.next();
                    FrameNode parentNode = node.parent;
                    // Frames with dispose op 2 are passed over, so the input is the nearest
                    // earlier frame that is not disposed to the previous state. Example: with
                    // frames A (op 0), B (op 2) and C, the walk for C skips B and uses A.
                    while (parentNode != null && parentNode.frame.getDisposeOp() == 2) // prev
                    {
                        parentNode = parentNode.parent;
                    }

                    // input bounds must be empty if there are not previous frame or case DISPOSE_OP_PREVIOUS
                    Rectangle2 inputBounds = Rectangle2.empty();
                    // Only when the input frame has dispose op 1 is its own region given as
                    // inputBounds; for any other op the bounds stay empty.
                    if (parentNode != null && parentNode.frame.getDisposeOp() == 1) {
                        inputBounds = new Rectangle2(parentNode.frame.getXOffset(), parentNode.frame.getYOffset(), parentNode.frame.getWidth(),
                            parentNode.frame.getHeight());
                    }

                    // Each frame decodes with a copy of the shared options, resized to the frame's
                    // width and height, which are masked to unsigned 32-bit values.
                    PngOptions2 frameOptions2 = (PngOptions2) options.copy();
                    frameOptions2.setWidth(node.frame.getWidth() & 0xFFFFFFFFL);
                    frameOptions2.setHeight(node.frame.getHeight() & 0xFFFFFFFFL);

                    PngRasterImage image = new PngRasterImage(frameOptions2, node.dataChunks, loadOptions, memoryManager);
                    GifFrame inputFrame = parentNode != null ? parentNode.getImage() : null;
                    Rectangle2 imageBounds = new Rectangle2(node.frame.getXOffset(), node.frame.getYOffset(), node.frame.getWidth(), node.frame.getHeight());
                    // Combines the frame's pixels, placed at the frame's offset, with the input
                    // frame's image, using the frame's blend op and the auxiliary colour as ARGB.
                    BlendedPixelLoader blendedImage = new BlendedPixelLoader(image, inputFrame, imageBounds, inputBounds, node.frame.getBlendOp(),
                        options.getAuxiliaryData().toArgb(), memoryManager);
                    Argb32Surface cachedImage = new Argb32Surface(frameBounds.getWidth(), frameBounds.getHeight(), options.getPalette(),
                        memoryManager);
                    // The cached source draws the blended pixels into the canvas-sized surface.
                    CachedImageSource rasterImage = new CachedImageSource(cachedImage, blendedImage, frameBounds);
                    final GifFrame frameImage = GifFrame.createWithControlBlock(options, node.frame, rasterImage);
                    // The frame is linked back to its source and stored on the node before the
                    // next frame, whose parent may be this node, reads it.
                    rasterImage.setImage(frameImage);
                    node.setImage(frameImage);
                    result.addItem(frameImage);
                }
            } finally {
                // The iterator is disposed only when the list hands out a Disposable one.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            RasterImage3 defaultImage;
            // Data chunks seen before the first frame control chunk give a separate default image.
            // Otherwise the first frame is used, which needs at least one frame.
            if (!this.separateChunks.isEmpty()) {
                defaultImage = PngImage2
                        .create(options, new PngRasterImage(options, this.separateChunks, loadOptions, memoryManager));
            } else {
                defaultImage = result.get_Item(0);
            }

            return ApngImage.create2(options, this.header, result, defaultImage);
        }

        /**
         * Throws unless sequenceNumber is exactly one more than the last accepted number; on
         * success the counter moves forward by one.
         */
        private void checkSequence(int sequenceNumber) {
            if (sequenceNumber != lastSequence + 1) {
                throw new ImageFormatException(StringHelper
                        .format("Unexpected sequence number in frame animation chunk. Expected {0}, but was {1}",
                                new Object[]{lastSequence + 1, sequenceNumber}));
            } else {
                this.lastSequence++;
            }
        }
    }
}
