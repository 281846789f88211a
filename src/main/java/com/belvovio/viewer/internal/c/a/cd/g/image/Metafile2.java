/*
 * Wraps a MetafileCore read from a stream or a file and exposes it as a BaseImage. Size, bounds,
 * DPI and pixel format all come from the core. Drawing goes to the core as a whole, one record at
 * a time, or under a transform. getFrame renders the core once and caches the resulting frame.
 * saveTo renders the core and hands the result to a codec's ImageWriter, while save writes the
 * core itself back to saveStream and needs dirty to be set first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.image;

import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageCodec2;
import com.belvovio.viewer.internal.imaging.engine.platform.graphics.collections.Enumerator;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.imaging.engine.platform.graphics.drawing.RenderGraphics;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.interop.ExternalComponentException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.EmfMetafile;
import com.belvovio.viewer.internal.imaging.engine.platform.graphics.metafile.MetafileCore;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.WmfImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * An image read from a metafile (EMF or WMF).
 */
public final class Metafile2 extends BaseImage {
	private final MetafileCore core;
	private OutputSink saveStream;
    /*package*/ boolean dirty = false;
    /**
     * Nothing in this class clears this field, so the frame built on the first getFrame call is
     * returned for every later call, even after addRecord.
     */
    private ImageFrame cachedFrame = null;

    /**
     * Used only by deepClone, so a clone starts with dirty false, no cached frame and no save
     * stream.
     */
    private Metafile2(MetafileCore core) {
		this.core = core;
	}

    /**
     * A null stream raises ArgumentException2 and a zero-length stream raises
     * ExternalComponentException. A GraphicsException raised while parsing becomes
     * ArgumentException2 with the original exception kept as its cause.
     */
    public Metafile2(OutputSink stream) {
        if (stream == null)
			throw new ArgumentException2("stream");
		if(stream.getLength() == 0)
			throw new ExternalComponentException("stream");
        try {
			core = MetafileCore.readMetafile(stream.toInputStream());
		} catch (GraphicsException e) {
			throw new ArgumentException2(e.getMessage(), e);
		}
    }

    /**
     * Any Throwable from opening the file, errors included, is rethrown as
     * ExternalComponentException with the original as its cause.
     */
    public Metafile2(String fileName) {
		if(fileName == null)
			throw new ArgumentException2("filename");

		try {
			core = MetafileCore.openFile(fileName);
		} catch (Throwable e) {
			throw new ExternalComponentException(e.getMessage(), e);
		}
	}

	@Override
	public int getHeight12() {
		return core.getHeight5();
	}

	@Override
	public int getWidth11() {
		return core.getWidth6();
	}

	@Override
	public FloatRectangle getBounds(int[] x) {
		// The argument is ignored. The origin comes from the core's X and Y, and the size comes
		// from getWidth11 and getHeight12.
		return new FloatRectangle(core.getX(), core.getY(), getWidth11(), getHeight12());
	}

	@Override
	public float getDpiX() {
		return core.getDpiX();
	}

	@Override
	public float getDpiY() {
		return core.getDpiY();
	}

	/**
	 * Enumerates the metafile records.
	 * @param renderGraphics The graphics surface passed to the record iterator.
	 */
    public Enumerator<MetafileRecord> enumerateRecords(RenderGraphics renderGraphics) {
        // The iterator is obtained from the core for this graphics surface and wrapped so that
        // callers must call hasNext before reading any record.
        final Iterator<MetafileRecord> records = this.core.iterate(renderGraphics);
        return new RecordEnumerator(records);
    }

    @Override
    public Object deepClone() {
        // The core is cloned and cast back to MetafileCore, so the clone does not share record
        // state with this instance through the core reference.
        return new Metafile2((MetafileCore) core.clone());
    }

	@Override
	public ColorPalette2 getPalette() {
		// Every call throws, so callers cannot obtain a palette from a metafile.
		throw new ExternalComponentException();
	}

	/**
	 * Requires hasNext before the first next, otherwise InvalidOperationException2 is thrown. Once
	 * the records run out, the NoSuchElementException is turned into InvalidOperationException2
	 * too, and remove is not supported.
	 */
	private static class RecordEnumerator implements Enumerator {
		private final Iterator<MetafileRecord> records;
		// Set once hasNext() has been called.
		private boolean started = false;

		public RecordEnumerator(Iterator<MetafileRecord> records) {
			this.records = records;
		}

		public MetafileRecord nextRecord() {
			if (!started)
				throw new InvalidOperationException2("Enumeration has not started.");
			try {
				return records.next();
			} catch (NoSuchElementException e) {
				throw new InvalidOperationException2("Enumeration has already ended");
			}
		}

		@Override
		public boolean hasNext() {
			started = true;
			return records.hasNext();
		}

		@Override
		public void remove() {
			throw new NotSupportedException2("");
		}

		@Override
		public Object next() {
			return nextRecord();
		}
	}

	/**
	 * Draws the metafile to the given graphics.
	 */
	public void drawTo(RenderGraphics graphics) {
		core.finish(graphics);
	}

    public void drawRecord(int type, MetafileRecord record, RenderGraphics graphics) {
        // Rejects a record whose own type differs from the type passed in, before the core plays
        // it.
        if (type != record.getType()) {
            throw new ArgumentException2("wrong record type");
        }
        core.playRecord(type, record, graphics);
    }

    public void drawTransformed(RenderGraphics graphics, AffineTransform transform) {
        try {
            // A GraphicsException is rethrown as ArgumentException2 carrying only its message, not
            // the original exception.
            core.play(graphics, transform);
        }
        catch (GraphicsException e) {
            throw new ArgumentException2(e.getMessage());
        }
    }

    @Override
	public ImageFrame getFrame() {
        if (cachedFrame != null) {
            return cachedFrame;
        }

        PixelFormat3 settings = PixelFormat3.createDefault();
        // isWmf decides the format here, and the casts below rely on a core that reports WMF being
        // a WmfImage.
        ImageFormat2 format = core.isWmf() ? ImageFormat2.getWmf() : ImageFormat2.getEmf();
        // For a WMF core both resolutions are taken from getHorizontalDpi; otherwise getDpiX and
        // getDpiY supply them.
        cachedFrame = new ImageFrame(
                (Image) core.render(),
                null,
                format,
                core.isWmf() ? ((WmfImage) core).getHorizontalDpi() : getDpiX(),
                core.isWmf() ? ((WmfImage) core).getHorizontalDpi() : getDpiY(),
                settings);
        return cachedFrame;
    }

    /**
     * Writes the rendered metafile with the writer of the given codec.
     *
     * @param destination Destination stream.
     * @param options Options.
     * @param codec Codec.
     * @param stream File stream.
     * @throws IoException on failure.
     */
    @Override
    protected void saveTo(ImageOutputStream destination, OutputSink stream, ImageCodec2 codec, SaveOptions options) {
        // Formats for which isRasterOrMetafile is true throw NotImplementedException2; only the
        // other formats are rendered and written.
        if (codec.getFormat().isRasterOrMetafile()) {
            throw new NotImplementedException2();
        }
        else {
            try {
                RenderedImage image = core.render();
                ImageWriter writer = codec.getWriter();
                // For GIF, TIFF, JPEG and PNG the writer's output is the OutputSink, and every
                // other format writes to the ImageOutputStream. ImageWriter.setOutput throws
                // IllegalArgumentException if the writer does not accept the object it is given.
                if (codec.getFormat().equals(ImageFormat2.getGif()) ||
                    codec.getFormat().equals(ImageFormat2.getTiff()) ||
                    codec.getFormat().equals(ImageFormat2.getJpeg()) ||
                    codec.getFormat().equals(ImageFormat2.getPng())) {
                    writer.setOutput(stream);
                }
                else {
                    writer.setOutput(destination);
                }
                writer.write(image);
            } catch (IOException e) {
                // The IOException is wrapped in IoException with the original kept as its cause.
                throw new IoException(e.getMessage(), e);
            }
        }
    }

	/**
	 * Gets the raw format.
	 */
	@Override
	public ImageFormat2 getRawFormat() {
        // The result is EMF when the core is not WMF, or when a WmfImage reports isWmfFormat
        // false; otherwise it is WMF. A new ImageFormat2 is built from the codec id, so each call
        // returns a fresh object.
        ImageFormat2 rawFormat = ImageFormat2.getWmf();
        if (!core.isWmf()) {
            rawFormat = ImageFormat2.getEmf();
        }
        else if (core instanceof WmfImage && !((WmfImage) core).isWmfFormat()) {
            rawFormat = ImageFormat2.getEmf();
        }

        return new ImageFormat2(rawFormat.getCodecId());
	}

    /**
     * Adds a record to the metafile.
     * @param record the record to add
     */
    public void addRecord(MetafileRecord record) {
        // Neither dirty nor cachedFrame is changed here.
        core.addRecord(record);
    }

    /**
     * Gets the underlying metafile.
     */
    public MetafileCore getCore() {
        return core;
    }

    /**
     * Saves the metafile to its stream. If the metafile is memory based it throws an ArgumentException2.
     */
    public void save() {
        // When dirty is false, the method throws before touching saveStream. In the WMF branch the
        // stream is flushed after a successful save. In the EMF branch it is flushed only when
        // saving fails, just before the exception is rethrown.
        if (dirty) {
            if (core.isWmf()) {
                final WmfImage wmf = (WmfImage) this.core;
                try {
                    wmf.save(saveStream);
                    this.saveStream.flush();
                } catch (IOException e) {
                    throw new IoException(e.getMessage(), e);
                }
            } else {
                final EmfMetafile emf = (EmfMetafile) this.core;
                try {
                    emf.save(saveStream);
                } catch (IOException e) {
                    this.saveStream.flush();
                    throw new IoException(e.getMessage(), e);
                }
            }
        } else {
            throw new ArgumentException2("Unable to save memory metafile.");
        }
    }

    @Override
    protected int getNativeFormat() {
        return this.core.getPixelFormat();
    }

}
