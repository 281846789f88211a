/*
 * Walks a RIFF/WebP container chunk by chunk as an enumerator of decoded frames. hasNext reads the
 * RIFF and WEBP signatures on first use, then reads chunk headers into the shared WebpImageInfo
 * and dispatches on the chunk id. Metadata chunks only update that header or the pending frame,
 * while VP8 and VP8L chunks decode into currentFrame and end the scan. next only returns that
 * frame, so hasNext must be called before each next. Handlers seek the source directly and read
 * through the bit reader built over it, and each one leaves the position at its chunk's end so
 * that padding alignment and the next header line up.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bitio;

import com.belvovio.viewer.internal.c.a.i.internal.collections.BitVector;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.FrameDecoder;
import com.belvovio.viewer.internal.common.imaging.raster.internal.vp8.RenderState;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.common.imaging.raster.Binding;
import com.belvovio.viewer.internal.common.imaging.raster.errors.ImageFormatException;
import com.belvovio.viewer.internal.gif.frame.WebPImage;
import com.belvovio.viewer.internal.common.imaging.raster.internal.codec.ChunkType;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.webp.lossless.LosslessDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * The Webp frame reader.
 */
public class WebpFrameReader implements Enumerator {

    /**
     * Built over source, and the handlers rely on seeks of source taking effect for reads made
     * through this reader.
     */
    private final BitReader chunkReader;
    /**
     * Supplies the factory handed to each FrameDecoder, RenderState and LosslessDecoder created
     * here.
     */
    private final WebPImage metadataSink;
    /**
     * Shared scratch state: every chunk header and handler writes into it, and later handlers read
     * what earlier chunks stored, such as the VP8X flags and the ALPH bit fields.
     */
    private final WebpImageInfo header;
    private final Stream2 source;
    /**
     * When true, any chunk id not defined in ChunkType stops the scan with an exception instead of
     * being skipped.
     */
    private final boolean strictMode;
    private FrameDecoder currentFrame;
    /**
     * Stream position just past the ALPH chunk's one-byte header, where readVp8Chunk later seeks
     * to decode the alpha plane.
     */
    private long framePosition;
    /**
     * Set by the VP8 and VP8L handlers to end the chunk loop in hasNext once a frame is decoded.
     */
    private boolean frameReady;

    public WebpFrameReader(Stream2 source, Binding binding) {
        // Passes null decode options and a new, empty WebpImageInfo.
        this(source, null, new WebpImageInfo(), binding);
    }

    /**
     * Initializes a new instance of <see cref="WebpFrameReader" /> class.
     *
     * @param source   The source to read.
     * @param options  The parameters of decode.
     * @param header   The header information of WebP
     * @param binding  The load options; data recovery mode 0 enables strict chunk id validation.
     */
    public WebpFrameReader(
            Stream2 source,
            WebPImage options,
            WebpImageInfo header,
            Binding binding) {

        if (source == null) {
            throw new com.belvovio.viewer.internal.common.imaging.raster.internal.Exceptions.Exception("Source is null");
        }

        this.source = source;
        this.metadataSink = options;
        this.chunkReader = new BitReader(source);
        this.header = header;
        // A null binding, or any recovery mode other than 0, leaves chunk id validation off.
        strictMode = binding != null && binding.getDataRecoveryMode() == 0;
    }
    
    /**
     * Gets the current frame.
     */
    public final FrameDecoder getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Checks whether the source is a valid WebP format image by reading headers.
     *
     * @return true, if we read it properly, false otherwise
     */
    public final boolean isValid() {
        // Both reads move the stream: readRiffHeader rewinds to 0 first, and on success the
        // position is left just after the WEBP signature. The second read is skipped if the first
        // one fails.
        return (boolean) (readRiffHeader() && readWebpHeader());
    }

    /**
     * Check if there are more frames, that data was set to frame and return true, if it set properly or false is
     * remain data has not properly.
     *
     * @return true, if it set properly or false is remain data has not properly.
     */
    @Override
    public final boolean hasNext() {
        // An exhausted stream ends the enumeration before any header is read, so an empty stream
        // returns false rather than throwing.
        if (source.getPosition() >= source.getLength()) {
            return false;
        }

        // With no frame yet, at the start or after reset, the container headers are read again
        // from position 0.
        if (currentFrame == null) {
            if (!readRiffHeader()) {
                throw new ImageFormatException("Invalid RIFF header");
            }
            if (!readWebpHeader()) {
                throw new ImageFormatException("Invalid WEBP header");
            }
        }

        // Cleared before scanning so that a frame decoded on an earlier call doesn't end this scan
        // immediately.
        frameReady = false;
        while (source.getPosition() < source.getLength()) {
            // Reads the id and size; in strict mode an undefined id fails here.
            if (!readChunkHeader(strictMode)) {
                throw new ImageFormatException("Invalid VP8 header");
            }
            switch (header.getChunkId()) {
                case 1448097868: // "VP8L"
                    this.readVp8lChunk();
                    break;
                case 1448097880: // "VP8X"
                    this.readVp8xChunk();
                    break;
                case 1448097824: // "VP8 "
                    this.readVp8Chunk();
                    break;
                case 1095650630: // "ANMF"
                    this.readAnmfChunk();
                    break;
                case 1095520328: // "ALPH"
                    this.readAlphaChunk();
                    break;
                case 1095649613: // "ANIM"
                    this.readAnimChunk();
                    break;
                case 1229144912: // "ICCP"
                    this.readIccChunk();
                    break;
                case 1481461792: // "XMP "
                    this.readXmpChunk();
                    break;
                case 1163413830: // "EXIF"
                    this.readExifChunk();
                    break;
                default:
                    // Unknown ids, reachable only with strict mode off, are skipped by their
                    // declared size.
                    this.source.setPosition(this.source.getPosition() + header.getChunkSize());
                    break;
            }

            this.skipPadding();

            if (frameReady) {
                return true;
            }
        }

        // Reaching the end without a VP8 or VP8L chunk returns false, even if ANMF or metadata
        // chunks were read.
        return false;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Doesn't advance: returns the frame decoded by the last hasNext, or null if there is
        // none.
        return getCurrentFrame();
    }

    /**
     * Resets this instance.
     */
    @Override
    public final void reset() {
        // The next hasNext then rereads the container headers from position 0, unless the stream
        // is already at its end.
        currentFrame = null;
    }

    /**
     * Disposes this instance.
     */
    @Override
    public final void dispose() {
    }

    private void clearFrame() {
        currentFrame = null;
    }

    /**
     * Rewinds because the signature must be the first four bytes; the 32-bit field after it is
     * kept as the chunk offset.
     */
    private boolean readRiffHeader() {
        this.source.setPosition(0);
        if (this.chunkReader.readUInt32(true) != 1380533830) { // "RIFF"
            return false;
        }
        header.setChunkOffset(this.chunkReader.readInt32());
        return true;
    }

    /**
     * The id is stored before validation, so even a rejected id stays visible in the header.
     */
    private boolean readChunkHeader(boolean validateHeader) {
        header.setChunkId(this.chunkReader.readUInt32(true));
        if (validateHeader && !EnumBase.isDefined(TypeHelper.typeOf(ChunkType.class), header.getChunkId())) {
            return false;
        }

        // The reserved flag marks a VP8L chunk; WebpWriter reads it back to choose the chunk id it
        // writes.
        header.setReserved(header.getChunkId() == 1448097868);
        header.setChunkSize(this.chunkReader.readInt32());
        return true;
    }

    private boolean readWebpHeader() {
        return this.chunkReader.readUInt32(true) == 1464156752; // "WEBP"
    }

    private void readAlphaChunk() {
        // Rounds the size up to even: 7 gives 8, while 8 stays 8.
        header.setFrameSize(header.getChunkSize() + (header.getChunkSize() & 1));

        // The first payload byte carries the alpha bit fields: bits 2-3 become the bit depth flags
        // and bits 0-1 the partition flags.
        byte[] bytes = this.chunkReader.readBytes(1);
        header.unpackBitFields(bytes[0]);
        header.setAlpha(true);
        framePosition = this.chunkReader.getStream().getPosition();
        // Skips the rest of the padded payload undecoded; with a chunk size of 7, the frame size
        // is 8, so 7 bytes follow the header byte.
        this.chunkReader.getStream().setPosition(this.chunkReader.getStream().getPosition() + (header.getFrameSize() - 1));
    }

    private void readAnimChunk() {
        // Stores the chunk size as offsetX, then reads a 32-bit duration and a 16-bit loop count
        // narrowed to short.
        header.setOffsetX(header.getChunkSize());
        header.setDuration(this.chunkReader.readUInt32());
        header.setLoopCount((short) this.chunkReader.readUInt16());
    }

    private void readAnmfChunk() {
        header.setAlphaChunkSize(header.getChunkSize());
        // Each ANMF starts a new frame, so any earlier decoded frame is dropped before the
        // geometry is read.
        this.clearFrame();

        FrameDecoder frame = new FrameDecoder(metadataSink.getFactory());
        // Five 24-bit fields are read in order. The first two are doubled and the next two get 1
        // added, so stored values 5, 3, 99 and 49 give stride 10, left 6, width 100 and height 50.
        frame.setStride(this.chunkReader.readUInt24() * 2);
        frame.setLeft(this.chunkReader.readUInt24() * 2);
        frame.setWidth(this.chunkReader.readUInt24() + 1);
        frame.setHeight(this.chunkReader.readUInt24() + 1);
        frame.setTop(this.chunkReader.readUInt24());
        // In the next byte, a clear bit 1 marks the frame sealed and a set bit 0 marks it locked.
        BitVector bits = this.chunkReader.readBitList(8);
        frame.setSealed(!bits.getBit(1));
        frame.setLocked(bits.getBit(0));
        // Not ready yet: the following VP8 or VP8L chunk decodes into this frame.
        currentFrame = frame;
    }

    private void readVp8Chunk() {
        // Outside an animation each image chunk starts from a fresh frame; inside one, the frame
        // built by ANMF is kept and decoded into.
        if (!header.isAnimation()) {
            this.clearFrame();
        }

        // Saved because the alpha step below overwrites frameX and frameY, and an animation must
        // keep its canvas size.
        int frameX = header.getFrameX();
        int frameY = header.getFrameY();

        RenderState renderer = new RenderState(this.chunkReader, header, metadataSink.getFactory());
        try {
            currentFrame = renderer.render(header.getChunkSize(), currentFrame);

            // Decode the alpha plane from the previously seen alpha chunk.
            if ((header.packBitFields() & 0xff) != 0) {
                // The alpha decoder reads from framePosition, so the current position is saved and
                // restored; otherwise the next chunk header would be read from inside the alpha
                // data.
                long savePosition = this.source.getPosition();
                source.setPosition(framePosition);
                LosslessDecoder lossless = new LosslessDecoder(chunkReader, header, metadataSink.getFactory());
                // The header this decoder was built with gets the decoded frame's size before
                // filling starts.
                header.setFrameX(currentFrame.getWidth());
                header.setFrameY(currentFrame.getHeight());
                lossless.fillPixels(currentFrame);
                source.setPosition(savePosition);
            }

            if (!header.isAnimation()) {
                header.setFrameX(currentFrame.getWidth());
                header.setFrameY(currentFrame.getHeight());
            } else {
                // Restores the canvas size saved before decoding.
                header.setFrameX(frameX);
                header.setFrameY(frameY);
            }
        } finally {
            // Released even when rendering or alpha decoding throws.
            renderer.dispose();
        }

        chunkReader.reset();
        frameReady = true;
    }

    private void readVp8lChunk() {
        if (!header.isAnimation()) {
            this.clearFrame();
        }

        // Padded to even, so a size of 11 becomes 12 and the end position below includes the pad
        // byte.
        header.setChunkSize(header.getChunkSize() + (header.getChunkSize() & 1));
        // Chunk end, e.g. position 20 plus 12 gives 32; seeking there afterwards places the next
        // header correctly however many bytes the decoder consumed.
        long save = source.getPosition() + header.getChunkSize();

        // This decoder reads from the stream itself rather than through chunkReader.
        LosslessDecoder lossless = new LosslessDecoder(this.source, header, metadataSink.getFactory());
        currentFrame = lossless.decodeWithBuffer(currentFrame);
        // A still image takes the decoded size; an animation keeps the canvas size from VP8X.
        if (!header.isAnimation()) {
            header.setFrameX(currentFrame.getWidth());
            header.setFrameY(currentFrame.getHeight());
        }

        source.setPosition(save);
        chunkReader.reset();
        frameReady = true;
    }

    private void readVp8xChunk() {
        // Only the first of the four bytes is used, as flags. Width and height follow as 24-bit
        // values stored minus one, so a stored 639 means 640.
        byte[] bytes = this.chunkReader.readBytes(4);
        header.unpackFlags(bytes[0]);
        header.setFrameX(this.chunkReader.readUInt24() + 1);
        header.setFrameY(this.chunkReader.readUInt24() + 1);
    }

    private void readXmpChunk() {
        header.setSkipSize(header.getChunkSize());
        // The payload is not parsed: its size is recorded and the bytes are skipped.
        this.source.setPosition(this.source.getPosition() + header.getSkipSize());
    }

    private void readExifChunk() {
        header.setChunkDataSize(header.getChunkSize());
        // Handled like XMP: the size is recorded and the payload skipped.
        this.source.setPosition(this.source.getPosition() + header.getChunkDataSize());
    }

    private void skipPadding() {
        long position = this.source.getPosition();
        // An odd position means a pad byte follows an odd-length chunk; 33 moves to 34.
        if (position % 2 == 1) {
            this.source.setPosition(position + 1);
        }
    }

    private void readIccChunk() {
        int payloadLength = header.getChunkSize();
        long remaining = this.source.getLength() - this.source.getPosition();
        // Rejects a negative size, or one past the stream's end, before reading; a size of 120
        // with only 100 bytes left throws.
        if (payloadLength < 0 || payloadLength > remaining) {
            throw new ImageFormatException("Invalid ICCP chunk size");
        }
        header.setPayloadLength(payloadLength);
        // The profile bytes stay in the header, where WebpWriter's ICCP writer reads them.
        header.setPayloadBytes(this.chunkReader.readBytes(header.getPayloadLength()));
    }
}
