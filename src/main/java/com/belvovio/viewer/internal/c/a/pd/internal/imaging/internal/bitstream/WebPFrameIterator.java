/*
 * Walks a RIFF WebP stream chunk by chunk and yields one decoded frame per successful hasNext
 * call, keeping it in currentImage for next and getCurrentImage. While currentImage is null,
 * hasNext first rewinds and validates the file header. It then reads chunk headers into the shared
 * WebPFrameHeader and dispatches on the stored type code: metadata and animation chunks update the
 * header or are skipped, while the two frame chunk types are decoded and set frameReady. The
 * stream position is the iteration state, moved by chunkReader, by direct seeks and by alignChunk,
 * so hasNext must precede each next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.imaging.internal.vp8.Vp8FrameDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.webp.WebPImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.ChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.BitArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames.PredictionWriter;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8decoder.LosslessDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;

public class WebPFrameIterator implements Enumerator
{
    private final Stream2 source;
    private final WebPImage imageFactory;
    /**
     * Reads through the same source stream, so its reads and this class's direct setPosition calls
     * share one position.
     */
    private final BitReader chunkReader;
    private final WebPFrameHeader header;
    /**
     * Holds the stream position just after the alpha chunk's one-byte scale header. readAlphaChunk
     * saves it so readVp8Frame can seek back and decode alpha once the colour data is done.
     */
    private long alphaPosition;
    private PredictionWriter currentImage;
    /**
     * Cleared at the start of each hasNext scan and set only by the two frame decoders; it is what
     * ends the chunk loop with true.
     */
    private boolean frameReady;
    private final boolean strictMode;

    public WebPFrameIterator(final Stream2 source, final ImageDataOptions imageDataOptions) {
        this(source, null, new WebPFrameHeader(), imageDataOptions);
    }

    public WebPFrameIterator(final Stream2 source, final WebPImage imageFactory, final WebPFrameHeader header, final ImageDataOptions imageDataOptions) {
        if (source == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Source is null");
        }
        this.source = source;
        this.imageFactory = imageFactory;
        this.chunkReader = new BitReader(this.source);
        this.header = header;
        // Strict only when options are given and data recovery mode is 0. Null options mean
        // lenient mode, in which chunk type codes not defined in ChunkType are skipped instead of
        // rejected.
        this.strictMode = (imageDataOptions != null && imageDataOptions.getDataRecoveryMode() == 0);
    }

    public final PredictionWriter getCurrentImage() {
        return this.currentImage;
    }

    /**
     * Seeks to 0 and consumes the RIFF tag, size and signature, leaving the stream just after
     * them.
     */
    public final boolean isHeaderValid() {
        return this.readRiffHeader() && this.readWebpSignature();
    }

    @Override
    public final boolean hasNext() {
        // A stream already at or past its end returns false before any header check, including
        // after reset, because reset does not move the position.
        if (this.source.getPosition() >= this.source.getLength()) {
            return false;
        }
        // The header is checked only while no image exists, so later calls continue from the
        // current position. readRiffHeader rewinds to 0 before checking.
        if (this.currentImage == null) {
            if (!this.readRiffHeader()) {
                throw new ImageLoadException2("Invalid RIFF header");
            }
            if (!this.readWebpSignature()) {
                throw new ImageLoadException2("Invalid WEBP header");
            }
        }
        this.frameReady = false;
        // Each pass reads one chunk header and then its body. Non-frame chunks only update header
        // state, and the loop continues until a frame is decoded or the stream ends.
        while (this.source.getPosition() < this.source.getLength()) {
            if (!this.readChunkHeader(this.strictMode)) {
                throw new ImageLoadException2("Invalid VP8 header");
            }
            // dispatch on the chunk's FourCC code
            switch (this.header.getLoopCount()) {
                case 1163413830: {
                    this.skipExifChunk();
                    break;
                }
                case 1448097824: {
                    this.readVp8Frame();
                    break;
                }
                case 1448097868: {
                    this.readVp8lFrame();
                    break;
                }
                case 1095649613: {
                    this.readAnimChunk();
                    break;
                }
                case 1481461792: {
                    this.skipXmpChunk();
                    break;
                }
                case 1229144912: {
                    this.readIccChunk();
                    break;
                }
                case 1448097880: {
                    this.readVp8xHeader();
                    break;
                }
                case 1095650630: {
                    this.readAnimFrame();
                    break;
                }
                case 1095520328: {
                    this.readAlphaChunk();
                    break;
                }
                default: {
                    // Other type codes are skipped by their declared size; alignChunk then steps
                    // over any pad byte.
                    this.source.setPosition(this.source.getPosition() + this.header.getChunkSize());
                    break;
                }
            }
            // Runs after every chunk, skipped ones included, so the next chunk header is read from
            // an even position.
            this.alignChunk();
            if (this.frameReady) {
                return true;
            }
        }
        // Reached when the stream ends without another frame chunk, for example when only metadata
        // follows the last frame.
        return false;
    }

    @Override
    public final void reset() {
        this.currentImage = null;
    }

    @Override
    public final void dispose() {
    }

    private void resetCurrentImage() {
        this.currentImage = null;
    }

    private boolean readRiffHeader() {
        this.source.setPosition(0L);
        if (this.chunkReader.readUInt32(true) != 1380533830) {
            return false;
        }
        // The RIFF size field is stored as chunkOffset and is not checked against the stream
        // length here.
        this.header.setChunkOffset(this.chunkReader.readInt());
        return true;
    }

    /**
     * The type code is stored before validation, so even a rejected chunk leaves its code in the
     * header. With b true, only codes defined in ChunkType pass. lossy becomes true only for the
     * type that hasNext routes to readVp8lFrame.
     */
    private boolean readChunkHeader(final boolean b) {
        this.header.setLoopCount(this.chunkReader.readUInt32(true));
        if (b && !EnumBase.isDefined(TypeHelper.typeOf(ChunkType.class), this.header.getLoopCount())) {
            return false;
        }
        this.header.setLossy(this.header.getLoopCount() == 1448097868);
        this.header.setChunkSize(this.chunkReader.readInt());
        return true;
    }

    private boolean readWebpSignature() {
        return this.chunkReader.readUInt32(true) == 1464156752;
    }

    private void readAlphaChunk() {
        // Rounds the payload size up to even, so a 7-byte chunk gives 8. The seek below subtracts
        // the one byte already read, landing after the pad byte: the read moves from P to P+1, and
        // the seek moves to P+8.
        this.header.setFramePayloadSize(this.header.getChunkSize() + (this.header.getChunkSize() & 0x1));
        final byte[] bytes = this.chunkReader.readBytes(1);
        // The first payload byte sets the scale fields, and packScaleBits later reads those fields
        // back. readVp8Frame decodes alpha only when that packed value is nonzero.
        this.header.unpackScaleBits(bytes[0]);
        this.header.setHasAlpha(true);
        this.alphaPosition = this.chunkReader.getStream().getPosition();
        final BitReader chunkReader = this.chunkReader;
        chunkReader.getStream().setPosition(chunkReader.getStream().getPosition() + (this.header.getFramePayloadSize() - 1));
    }

    private void readAnimChunk() {
        // Consumes six payload bytes: the chunk size goes to frameLeft, then a 32-bit value goes
        // to frameTop and a 16-bit value to frameDelay.
        this.header.setFrameLeft(this.header.getChunkSize());
        this.header.setFrameTop(this.chunkReader.readUInt32());
        this.header.setFrameDelay((short)this.chunkReader.readUInt16());
    }

    private void readAnimFrame() {
        // Reads five 24-bit fields and a flag byte, sixteen bytes in all. Offsets are stored
        // doubled and sizes plus one, so a stored left of 5 gives 10 and a stored width of 99
        // gives 100. The fresh PredictionWriter replaces any earlier image, and the next frame
        // chunk decodes into it.
        this.header.setFrameWidth(this.header.getChunkSize());
        this.resetCurrentImage();
        final PredictionWriter currentImage = new PredictionWriter(this.imageFactory.getMemoryManager());
        currentImage.setLeft(this.chunkReader.readUInt24() * 2);
        currentImage.setTop(this.chunkReader.readUInt24() * 2);
        currentImage.setWidth(this.chunkReader.readUInt24() + 1);
        currentImage.setHeight(this.chunkReader.readUInt24() + 1);
        currentImage.setDuration(this.chunkReader.readUInt24());
        final BitArray bitArray = this.chunkReader.readBitArray(8);
        // A set bit 1 turns alpha blending off, and a set bit 0 requests disposal to background.
        currentImage.setAlphaBlending(!bitArray.get(1));
        currentImage.setDisposeToBackground(bitArray.get(0));
        this.currentImage = currentImage;
    }

    private void readVp8Frame() {
        // For a still image the previous result is dropped; in an animation, decoding fills the
        // image that readAnimFrame prepared.
        if (!this.header.getAnimated()) {
            this.resetCurrentImage();
        }
        // The canvas size is saved because the alpha step overwrites it with the frame size; for
        // animations it is restored below.
        final int canvasWidth = this.header.getCanvasWidth();
        final int canvasHeight = this.header.getCanvasHeight();
        final Vp8FrameDecoder vp8FrameDecoder = new Vp8FrameDecoder(this.chunkReader, this.header, this.imageFactory.getMemoryManager());
        try {
            this.currentImage = vp8FrameDecoder.decodeFrame(this.header.getChunkSize(), this.currentImage);
            // Nonzero scale bits mean an alpha chunk came before this frame. The stream jumps to
            // alphaPosition, alpha is decoded into the same image, and the stream returns to where
            // the colour data ended.
            if ((this.header.packScaleBits() & 0xFF) != 0x0) {
                final long position = this.source.getPosition();
                this.source.setPosition(this.alphaPosition);
                final LosslessDecoder losslessDecoder = new LosslessDecoder(this.chunkReader, this.header, this.imageFactory.getMemoryManager());
                this.header.setCanvasWidth(this.currentImage.getWidth());
                this.header.setCanvasHeight(this.currentImage.getHeight());
                losslessDecoder.decodeAlpha(this.currentImage);
                this.source.setPosition(position);
            }
            if (!this.header.getAnimated()) {
                this.header.setCanvasWidth(this.currentImage.getWidth());
                this.header.setCanvasHeight(this.currentImage.getHeight());
            }
            else {
                this.header.setCanvasWidth(canvasWidth);
                this.header.setCanvasHeight(canvasHeight);
            }
        }
        finally {
            // The decoder is disposed even when decoding throws; frameReady then stays false and
            // the exception leaves hasNext.
            vp8FrameDecoder.dispose();
        }
        this.chunkReader.clearBuffer();
        this.frameReady = true;
    }

    private void readVp8lFrame() {
        if (!this.header.getAnimated()) {
            this.resetCurrentImage();
        }
        // The size is rounded up to even and the chunk end is computed before decoding, so the
        // stream is set to that end however far LosslessDecoder reads. LosslessDecoder reads from
        // source directly, not through chunkReader.
        this.header.setChunkSize(this.header.getChunkSize() + (this.header.getChunkSize() & 0x1));
        final long n = this.source.getPosition() + this.header.getChunkSize();
        this.currentImage = new LosslessDecoder(this.source, this.header, this.imageFactory.getMemoryManager()).decodeImageFrame(this.currentImage);
        if (!this.header.getAnimated()) {
            this.header.setCanvasWidth(this.currentImage.getWidth());
            this.header.setCanvasHeight(this.currentImage.getHeight());
        }
        this.source.setPosition(n);
        this.chunkReader.clearBuffer();
        this.frameReady = true;
    }

    private void readVp8xHeader() {
        // Of the four-byte field, only the first byte is used, as flags. The canvas sizes that
        // follow are stored minus one in 24 bits, so a stored 0 means 1 pixel.
        final byte[] bytes = this.chunkReader.readBytes(4);
        this.header.unpackFlags(bytes[0]);
        this.header.setCanvasWidth(this.chunkReader.readUInt24() + 1);
        this.header.setCanvasHeight(this.chunkReader.readUInt24() + 1);
    }

    private void skipXmpChunk() {
        // Skips the payload by its declared size, keeping that size in frameHeight; skipExifChunk
        // does the same with skipSize.
        this.header.setFrameHeight(this.header.getChunkSize());
        this.source.setPosition(this.source.getPosition() + this.header.getFrameHeight());
    }

    private void skipExifChunk() {
        this.header.setSkipSize(this.header.getChunkSize());
        this.source.setPosition(this.source.getPosition() + this.header.getSkipSize());
    }

    // chunk payloads are padded to an even length
    private void alignChunk() {
        // Parity is taken from the absolute stream position, which matches chunk padding because
        // readRiffHeader treats position 0 as the file start.
        final long position = this.source.getPosition();
        if (position % 2L == 1L) {
            this.source.setPosition(position + 1L);
        }
    }

    private void readIccChunk() {
        final int length = this.header.getChunkSize();
        // Rejects a negative size, or one larger than the bytes left, before reading that many
        // bytes into a new array.
        if (length < 0 || length > this.source.getLength() - this.source.getPosition()) {
            throw new ImageLoadException2("Invalid ICCP chunk size");
        }
        // The bytes go into the header's alphaData fields, and WebPWriter.writeAlphaChunk writes
        // them out again under the same type code.
        this.header.setAlphaDataLength(length);
        this.header.setAlphaData(this.chunkReader.readBytes(this.header.getAlphaDataLength()));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the image decoded by the last hasNext without advancing, so two calls in a row
        // return the same object.
        return this.getCurrentImage();
    }
}
