/*
 * ImageIO writer that encodes a single image directly or collects the frames of a sequence and
 * passes them all to FrameEncoder in one call at the end. A sequence needs its calls in order:
 * setOutput with an ImageOutputStream, prepareWriteSequence, writeToSequence for each frame, then
 * endWriteSequence. The sequenceStarted flag and the frames list carry that state between the
 * calls, and reset or endWriteSequence clears both. No metadata is produced or converted; every
 * metadata method returns null.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.imagewriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class SequenceImageWriter extends ImageWriter
{
    /**
     * True only between prepareWriteSequence and endWriteSequence or reset; writeToSequence
     * rejects frames while it is false.
     */
    private boolean       sequenceStarted = false;
    /**
     * Frames buffered for the current sequence; null outside a sequence.
     */
    List<BufferedImage> frames;

    public SequenceImageWriter(ImageWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output)
    {
        // Only ImageOutputStream outputs are accepted, and the stream is switched to little-endian
        // byte order before it is stored, so FrameEncoder writes multi-byte values low byte first.
        if (output instanceof ImageOutputStream)
        {
            ((ImageOutputStream) output).setByteOrder(ByteOrder.LITTLE_ENDIAN);
            super.setOutput(output);
        }
        else
        {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
    {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType,
                                            ImageWriteParam param)
    {
        return null;
    }

    @Override
    public boolean canWriteSequence()
    {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException
    {
        // A sequence cannot start before setOutput has stored a stream.
        if (getOutput() == null)
        {
            throw new IllegalStateException("Output is not set.");
        }

        sequenceStarted = true;
        // A fresh list per sequence, so frames from an earlier sequence are not carried over.
        frames = new ArrayList<BufferedImage>();
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException
    {
        if (image == null)
        {
            throw new IllegalArgumentException("image == null!");
        }
        if (!sequenceStarted)
        {
            throw new IllegalStateException("prepareWriteSequence() was not invoked!");
        }

        // The rendered image is cast to BufferedImage, so a frame backed by any other
        // RenderedImage throws ClassCastException.
        frames.add((BufferedImage) image.getRenderedImage());
    }

    @Override
    public void endWriteSequence() throws IOException
    {
        // All buffered frames are encoded together here, then the stream is flushed and the
        // sequence state is cleared so a new sequence can begin.
        FrameEncoder.writeImages(frames, (ImageOutputStream) output);
        ((ImageOutputStream) output).flush();

        sequenceStarted = false;
        frames = null;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Discards any frames buffered for an unfinished sequence, along with the state that
        // super.reset clears.
        sequenceStarted = false;
        frames = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
            throws IOException
    {
        // Single-image writes skip the sequence state entirely; the image is encoded and the
        // stream is flushed at once.
        FrameEncoder.writeImage((BufferedImage) image.getRenderedImage(), (ImageOutputStream) getOutput());
        ((ImageOutputStream) output).flush();
    }
}
