/*
 * Recognises and decodes animated PNG streams. isApng checks the PNG signature, then walks the
 * chunks until it meets an animation-control chunk (true), or a terminal chunk or the end of the
 * data (false). load walks the chunks in order. Chunks that PngLoader.applyChunkData accepts fill
 * one shared ImageData, animation chunks go to an AnimationBuilder, and the end chunk triggers
 * build, which turns each frame into a GifFrame composed over an earlier frame. Frame-control and
 * frame-data chunks must carry consecutive sequence numbers starting at 0, or loading fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.apng.ApngImage;
import com.belvovio.viewer.internal.c.a.pd.internal.apng.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.ActlChunkReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.AnimationControlChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.ChunkReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.ChunkReaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.FrameControlChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.FrameDataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.composite.RegionBlendingImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunkhandlers.ChunkHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunkhandlers.ChunkHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunkhandlers.TerminalChunkHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.Chunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.DataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.EndChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedPixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png.PngImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngdata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngdata.SourceStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngImage2;

import java.util.Iterator;

public class ApngLoader extends PixelDataLoaderBase implements ImageLoader {
    /**
     * An animation-control chunk counts only if no ChunkHandler claims it and the reader factory
     * maps it to an ActlChunkReader. A TerminalChunkHandler ends the scan with false, so the
     * animation-control chunk must come before it.
     */
    public static boolean isApng(OffsetStream stream) {
        if (!PngLoader.hasPngSignature(stream))
            return false;

        // source reads the base stream directly, while the loop condition checks the
        // OffsetStream's position; both are views of that same underlying stream.
        SourceStream source = new SourceStream(stream.getBaseStream());
        try {
            while (stream.getPosition() < stream.getLength()) {
                ChunkHandler handler = ChunkHandlerFactory.createHandler(source);
                if (handler instanceof TerminalChunkHandler) {
                    return false;
                } else if (handler == null) {
                    ChunkReader reader = ChunkReaderFactory.createReader(source);
                    if (reader instanceof ActlChunkReader) {
                        return true;
                    }
                }
                // Claimed non-terminal chunks and unclaimed ones that are not animation control
                // are both passed over with ChunkReader.skip.
                ChunkReader.skip(source);
            }
        } finally {
            // Runs on every exit, whether the scan returns true, returns false or throws.
            source.close();
        }
        return false;
    }

    /**
     * Returns the ApngImage as soon as the end chunk is read. If the data runs out before an end
     * chunk, the loop exits and the method returns null.
     */
    @Override
    public final FloatValue load(OffsetStream stream, ImageDataOptions options) {
        // Rewinds so the signature check starts at offset 0, whatever position an earlier read
        // such as isApng left.
        stream.seekBegin();
        if (!PngLoader.hasPngSignature(stream)) {
            throw new ImageLoadException2("Not a valid png image.");
        }

        SourceStream source = new SourceStream(stream.getBaseStream());
        try {
            ImageData imageData = new ImageData();
            AnimationBuilder builder = new AnimationBuilder();
            while (stream.getPosition() < stream.getLength()) {
                Chunk chunk = readChunk(source, options);
                if (chunk != null) {
                    // Only chunks that applyChunkData does not take into imageData reach the
                    // dispatch below. FrameDataChunk is tested before DataChunk, so a frame-data
                    // chunk goes to addFrameData even if it is also a DataChunk.
                    if (!PngLoader.applyChunkData(chunk, imageData)) {
                        if (chunk instanceof AnimationControlChunk) {
                            builder.setAnimationControl((AnimationControlChunk) chunk);
                        } else if (chunk instanceof FrameControlChunk) {
                            builder.addFrame((FrameControlChunk) chunk);
                        } else if (chunk instanceof FrameDataChunk) {
                            builder.addFrameData((FrameDataChunk) chunk);
                        } else if (chunk instanceof DataChunk) {
                            // Plain data chunks join the current frame, or the default image if no
                            // frame control has been seen yet.
                            builder.addChunk((DataChunk) chunk);
                        } else if (chunk instanceof EndChunk) {
                            // Bytes after the end chunk are never read.
                            return builder.build(imageData, options, getMemoryManager());
                        }
                    }
                } else {
                    // A null from readChunk means no factory produced a chunk, so the chunk is
                    // skipped whole.
                    ChunkReader.skip(source);
                }
            }
        } finally {
            source.close();
        }

        return null;
    }

    /**
     * ChunkHandlerFactory handlers take priority over ChunkReaderFactory readers. Null means
     * neither factory recognised the chunk, or the chosen parser returned null.
     */
    private static Chunk readChunk(SourceStream source, ImageDataOptions options) {
        ChunkHandler handler = ChunkHandlerFactory.createHandler(source);
        if (handler != null) {
            return handler.parse(source, options);
        }

        ChunkReader reader = ChunkReaderFactory.createReader(source);
        if (reader != null) {
            return reader.read(source, options);
        }

        return null;
    }

    /**
     * Holds one frame-control chunk with the data chunks that follow it. parent links back to the
     * previous frame, so build can walk back to choose a base image.
     */
    private static class FrameNode {
        public final FrameControlChunk frameControl;
        public final FrameNode parent;
        public final ItemList<DataChunk> dataChunks = new ItemList<>();
        /**
         * Stays null until build reaches this frame; later frames that pick this node as their
         * base blend over it.
         */
        private GifFrame imageData;

        public FrameNode(FrameControlChunk frameControl, FrameNode parent) {
            this.frameControl = frameControl;
            this.parent = parent;
        }

        public final GifFrame getImageData() {
            return imageData;
        }

        public final void setImageData(GifFrame value) {
            imageData = value;
        }
    }

    /**
     * Collects frames in stream order. lastFrame receives the incoming data chunks, extraChunks
     * holds data chunks seen before the first frame control, and lastSequence is one counter
     * shared by frame-control and frame-data chunks.
     */
    private static class AnimationBuilder {
        private final ItemList<FrameNode> frames = new ItemList<>();
        private final ItemList<DataChunk> extraChunks = new ItemList<>();
        private AnimationControlChunk animationControl;
        private FrameNode lastFrame;
        /**
         * Starts at -1, so the first frame-control or frame-data chunk must carry sequence number
         * 0.
         */
        private int lastSequence = -1;

        public final void setAnimationControl(AnimationControlChunk value) {
            animationControl = value;
        }

        public final void addFrame(FrameControlChunk frame) {
            checkSequenceNumber(frame.getSequenceNumber());
            // Each node points to the one before it, forming a chain from the newest frame back to
            // the first.
            lastFrame = new FrameNode(frame, lastFrame);
            frames.addItem(lastFrame);
        }

        public final void addFrameData(FrameDataChunk chunk) {
            checkSequenceNumber(chunk.getSequenceNumber());
            // Frame data always belongs to the most recent frame control.
            lastFrame.dataChunks.addItem(chunk);
        }

        public final void addChunk(DataChunk chunk) {
            if (lastFrame != null) {
                lastFrame.dataChunks.addItem(chunk);
            } else {
                extraChunks.addItem(chunk);
            }
        }

        public final ApngImage build(ImageData imageData, ImageDataOptions options, MemoryManager memoryManager) {
            // Example: an animation control declaring 3 frames, with only 2 frame-control chunks
            // read, fails here with "Expected 3, but was 2".
            if (animationControl.getFrameCount() != frames.size()) {
                throw new ImageLoadException2(StringUtils.format(
                        "Unexpected number of frames. Expected {0}, but was {1}",
                        animationControl.getFrameCount(), frames.size()));
            }

            ItemList<GifFrame> frameList = new ItemList<GifFrame>();
            // Every frame is composed onto a full-size canvas taken from the image header,
            // whatever its own offset and size.
            Rectangle2 canvas = new Rectangle2(0, 0, (int) imageData.getWidth(), (int) imageData.getHeight());
            Iterator<FrameNode> iterator = frames.iterator();
            try {
                while (iterator.hasNext()) {
                    FrameNode frameNode = iterator.next();
                    // Skip back over earlier frames with dispose operation 2; dispose operation 1 clears that frame's area
                    FrameNode prev = frameNode.parent;
                    // Example: for frames A (dispose 0), B (dispose 2) and C, the walk from C
                    // passes B and settles on A, so A's finished image is C's base.
                    while (prev != null && prev.frameControl.getDisposeOperation() == 2) {
                        prev = prev.parent;
                    }

                    // disposeRect stays empty unless the chosen base frame uses dispose operation
                    // 1; then it is that frame's own offset and size.
                    Rectangle2 disposeRect = Rectangle2.getEmpty();
                    if (prev != null && prev.frameControl.getDisposeOperation() == 1) {
                        disposeRect = new Rectangle2(prev.frameControl.getXOffset(), prev.frameControl.getYOffset(),
                                prev.frameControl.getWidth(), prev.frameControl.getHeight());
                    }

                    // Each frame decodes against its own header copy with the frame's size,
                    // leaving the shared imageData unchanged. The mask reads the int sizes as
                    // unsigned, so -1 becomes 4294967295.
                    ImageData frameImageData = (ImageData) imageData.copy();
                    frameImageData.setWidth(frameNode.frameControl.getWidth() & 0xffffffffL);
                    frameImageData.setHeight(frameNode.frameControl.getHeight() & 0xffffffffL);
                    // Decodes only the data chunks collected for this frame.
                    PngImage frame = new PngImage(frameImageData, frameNode.dataChunks, options, memoryManager);
                    // The first frame has no base image, and neither does a frame whose chain
                    // holds only dispose-2 frames.
                    GifFrame previousImage = prev != null ? prev.getImageData() : null;
                    Rectangle2 frameBounds = new Rectangle2(
                            frameNode.frameControl.getXOffset(),
                            frameNode.frameControl.getYOffset(),
                            frameNode.frameControl.getWidth(),
                            frameNode.frameControl.getHeight());
                    RegionBlendingImage blendingImage = new RegionBlendingImage(frame, previousImage, frameBounds,
                            disposeRect, frameNode.frameControl.getBlendOperation(),
                            imageData.getBackgroundColor().toArgb(), memoryManager);
                    // Each frame gets its own canvas-sized cache with the header's depth, filled
                    // from blendingImage through cachedSource.
                    CachedRasterImage canvasImage = new CachedRasterImage(
                            canvas.getWidth(), canvas.getHeight(), imageData.getDepth(), memoryManager);
                    CachedPixelSource cachedSource = new CachedPixelSource(canvasImage, blendingImage, canvas);
                    GifFrame frameImage = GifFrame.create(imageData, frameNode.frameControl, cachedSource);
                    // The source and the frame refer to each other, so the source is given its
                    // image only after GifFrame.create has built that image.
                    cachedSource.setImage(frameImage);
                    // Stored on the node so that later frames choosing this one as their base can
                    // blend over it.
                    frameNode.setImageData(frameImage);
                    frameList.addItem(frameImage);
                }
            } finally {
                // Disposes the iterator when its type implements Disposable, even if building a
                // frame throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            RasterImage2 defaultImage;
            // Data chunks from before the first frame control become a separate default image;
            // without them, the first animation frame serves as the default.
            if (!extraChunks.isEmpty()) {
                PngImage frame = new PngImage(imageData, extraChunks, options, memoryManager);
                defaultImage = PngImage2.create(imageData, frame);
            } else {
                defaultImage = frameList.get_Item(0);
            }

            return ApngImage.create(imageData, animationControl, frameList, defaultImage);
        }

        /**
         * Example: after chunks numbered 0 and 1, lastSequence is 1, so the next must be 2; a 3
         * throws "Expected 2, but was 3".
         */
        private void checkSequenceNumber(int sequenceNumber) {
            if (sequenceNumber != lastSequence + 1) {
                throw new ImageLoadException2(StringUtils.format(
                        "Unexpected sequence number in frame animation chunk. Expected {0}, but was {1}",
                        lastSequence + 1, sequenceNumber));
            }
            ++lastSequence;
        }
    }
}
