/*
 * Presents a loaded WMF or EMF metafile as a RasterImage2 by wrapping a RenderContext2, which
 * supplies size, bounds, resolution, drawing, record playback and record storage. Both
 * constructors call initFrame, which registers one FrameImage holding the context's rendered
 * image, so frame-based code in the base class sees a single frame. save writes that rendered
 * raster through an image writer, and getEnumerator walks the context's records by index.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.core.platform.dotnet.internal.codecs.ImageCodec;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.platform.dotnet.internal.segment.ArgbPacker;
import com.belvovio.viewer.internal.core.platform.dotnet.internal.segment.ChartShape;
import com.belvovio.viewer.internal.c.a.n.internal.segment.CodecException;
import com.belvovio.viewer.internal.c.a.n.internal.segment.RenderContext2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.core.platform.dotnet.internal.flags.Flag;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.core.platform.dotnet.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.platform.dotnet.system.exceptions.Runtime.InteropServices.ExternalException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends RasterImage2 {
    private RenderContext2 context;

    /**
     * Used by deepClone with a cloned context; it still runs initFrame, so the new image builds
     * its own single frame from that context.
     */
    private MetafileImage(RenderContext2 renderContext2) {
        this.context = renderContext2;
        initFrame();
    }

    /**
     * A null stream throws ArgumentException and an empty one ExternalException before any
     * parsing; a CodecException from loading becomes an ArgumentException that keeps it as the
     * cause, and initFrame runs only after a successful load.
     */
    public MetafileImage(ByteStream byteStream) {
        if (byteStream == null) {
            throw new ArgumentException("stream");
        }
        if (byteStream.getLength() == 0) {
            throw new ExternalException("stream");
        }
        try {
            this.context = RenderContext2.load(byteStream.getContent());
            initFrame();
        } catch (CodecException e) {
            throw new ArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public int getHeight24() {
        return this.context.getHeight();
    }

    @Override
    public int getWidth26() {
        return this.context.getWidth();
    }

    @Override
    public Rectangle2 getBounds(Flag<Integer> flag) {
        // The result is the same for every flag value: the context's left and top combined with
        // its width and height.
        return new Rectangle2(this.context.getLeft(), this.context.getTop(), getWidth26(), getHeight24());
    }

    @Override
    public float getDpiX() {
        return this.context.getDpiX();
    }

    @Override
    public float getDpiY() {
        return this.context.getDpiY();
    }

    private void initFrame() {
        FrameDimension2 resolution = FrameDimension2.getResolution();
        // A WMF context must be a ChartShape, whose one getDpi value serves as both resolutions;
        // an EMF frame takes getDpiX and getDpiY from the context. The frame has no page images
        // and uses the shared Resolution dimension.
        super.addFrame(new FrameImage((Image) this.context.getImage(), null, this.context.isWmf() ? ImageFormat.getWmf() : ImageFormat.getEmf(), this.context.isWmf() ? ((ChartShape) this.context).getDpi() : getDpiX(), this.context.isWmf() ? ((ChartShape) this.context).getDpi() : getDpiY(), resolution), false);
    }

    public MetafileDescriptor getDescriptor() {
        return new MetafileDescriptor(this.context);
    }

    public void draw(Graphics2D graphics2D) {
        this.context.draw(graphics2D);
    }

    public void renderTo(Graphics2D graphics2D) {
        this.context.renderTo(graphics2D);
    }

    public void playRecord(int i, ArgbPacker argbPacker, Graphics2 graphics2) {
        // The type passed in must equal the packer's own record type, or ArgumentException is
        // thrown; the context draws on the wrapper's Graphics2D.
        if (i != argbPacker.getRecordType()) {
            throw new ArgumentException("wrong record type");
        }
        this.context.playRecord(i, argbPacker, graphics2.getGraphics2D());
    }

    public void drawTransformed(Graphics2D graphics2D, AffineTransform affineTransform) {
        try {
            this.context.drawTransformed(graphics2D, affineTransform);
        } catch (CodecException e) {
            // Only the message is carried over here; the CodecException is not attached as the
            // cause.
            throw new ArgumentException(e.getMessage());
        }
    }

    @Override
    public Object deepClone() {
        return new MetafileImage((RenderContext2) this.context.clone());
    }

    @Override
    protected void save(ImageOutputStream imageOutputStream, ImageCodec codec, FrameList frameList, ByteStream byteStream) {
        // WMF and other metafile-type targets throw NotImplementedException, so only raster
        // formats reach the writer; a java.io IOException from it is rethrown as the library
        // IOException with the cause kept.
        if (codec.getFormat().isMetafileType()) {
            throw new NotImplementedException();
        }
        try {
            RenderedImage image = this.context.getImage();
            ImageWriter writer = codec.getWriter();
            // GIF, TIFF, JPEG and PNG go to the byte stream, every other format to the image output stream.
            if (codec.getFormat().equals(ImageFormat.getGif()) || codec.getFormat().equals(ImageFormat.getTiff()) || codec.getFormat().equals(ImageFormat.getJpeg()) || codec.getFormat().equals(ImageFormat.getPng())) {
                writer.setOutput(byteStream);
            } else {
                writer.setOutput(imageOutputStream);
            }
            writer.write(image);
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.core.platform.dotnet.system.exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public ImageFormat getRawFormat() {
        return this.context.isWmf() ? ImageFormat.getWmf() : ImageFormat.getEmf();
    }

    @Override
    protected int getColorType() {
        // Pixel size comes from getFrame() and the image type from the current frame of
        // getFrames(); both must be BufferedImages. Format32bppArgb is returned only when the
        // lookup gives 0 and the raw format equals PNG.
        int pixelSize = ((BufferedImage) getFrame().getImage()).getColorModel().getPixelSize();
        int pixelFormat = RasterImage2.getPixelFormat(((BufferedImage) getFrames().getCurrent().getImage()).getType(), pixelSize);
        return (pixelFormat != 0 || !getRawFormat().equals(ImageFormat.getPng())) ? pixelFormat : PixelFormats.Format32bppArgb;
    }

    public IEnumerator<ArgbPacker> getEnumerator() {
        return new RecordEnumerator(this.context);
    }

    public void addRecord(ArgbPacker argbPacker) {
        this.context.addRecord(argbPacker);
    }

    /**
     * Walks record indices from start to end, with end fixed at construction as the record count
     * minus one, so records added later are not reached. hasNext moves forward and next returns
     * the current record without moving, so each next needs one hasNext before it: with two
     * records, hasNext gives index 0 and true, next returns record 0, hasNext gives 1 and true,
     * then hasNext gives 2 and false.
     */
    private static class RecordEnumerator implements IEnumerator {
        private int start = 0;
        private int index;
        private int end;
        private boolean finished;
        private RenderContext2 context;

        public RecordEnumerator(RenderContext2 renderContext2) {
            this.context = renderContext2;
            this.end = this.start + this.context.getRecordCount() + (-1);
            reset();
        }

        /**
         * Calling getCurrent before the first hasNext, while index is still start minus one,
         * throws InvalidOperationException, as does any call once finished is set.
         */
        private void checkState() {
            if (this.index < this.start) {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            if (this.finished) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        private void advance() {
            this.index++;
            this.finished = this.index > this.end;
        }

        public ArgbPacker getCurrent() {
            checkState();
            return this.context.getRecord(this.index);
        }

        @Override
        public boolean hasNext() {
            if (this.finished) {
                return false;
            }
            advance();
            return !this.finished;
        }

        @Override
        public void reset() {
            this.index = this.start - 1;
            // With no records end is -1, so finished is true at once and hasNext returns false
            // without advancing.
            this.finished = this.start > this.end;
        }

        @Override
        public void remove() {
            throw new NotSupportedException("");
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }
}
