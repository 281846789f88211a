/*
 * Wraps a Metafile2 opened from an AsyncStream as a PixelFormats image and forwards size,
 * resolution, bounds, pixel format, record edits and transforms to it. getPageImage renders the
 * metafile once into a cached PageImage tagged as WMF or EMF. saveData renders the metafile again
 * and writes it through the codec's ImageWriter. Records are read through a forward-only
 * enumerator that needs hasNext before the first next.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.c.a.s.c.imaging.ImageCodec2;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseRecord;
import com.belvovio.viewer.internal.exceptions2.FontFormatException2;
import com.belvovio.viewer.internal.exceptions2.ImageFormatException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.metafile3.WmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class PageSource extends PixelFormats
{
	private Metafile2 source;
    boolean closed = false;
    private PageImage cachedPage = null;

	/**
	 * Lets deepClone wrap an existing metafile directly, without the stream checks.
	 */
	private PageSource(Metafile2 metafile)
	{
        this.source = metafile;
	}

	public PageSource(AsyncStream stream)
	{
		// Null and zero-length streams are rejected before parsing. A ViewerException from
		// Metafile2.open is rethrown as ArgumentException2 with the original as its cause.
		if (stream == null)
            throw new ArgumentException2("stream");

		if (stream.getLength() == 0)
            throw new ArgumentOutOfRangeException2("stream");

		try
		{
            this.source = Metafile2.open(stream.toInputStream());
		}
        catch (ViewerException e)
		{
            throw new ArgumentException2(e.getMessage(), e);
		}
	}

    @Override
	public PageImage getPageImage()
	{
        // The page is rendered only on the first call. Nothing in this class resets cachedPage, so
        // later record changes or transforms do not alter the returned object.
        if (this.cachedPage == null) {

            FrameDimension2 renderInfo = FrameDimension2.getResolution();

            ImageFormat2 format = this.source.isVector() ? ImageFormat2.getWmf() : ImageFormat2.getEmf();

            // For vector sources both the width and height arguments receive the WMF default DPI;
            // otherwise they receive the horizontal and vertical resolution.
            this.cachedPage = new PageImage((Image) this.source.toRenderedImage(), null, format, this.source.isVector() ? ((WmfMetafile)this.source).getDefaultDpi() : getHorizontalResolution(), this.source.isVector() ? ((WmfMetafile)this.source).getDefaultDpi() : getVerticalResolution(), renderInfo);
        }
        return this.cachedPage;
	}

	@Override
	public int getHeight()
	{
		return this.source.getHeight49();
	}

	@Override
	public int getWidth()
	{
		return this.source.getWidth55();
	}

	@Override
	public RectangleF2 getBounds(int[] maxWidthInch)
	{
		// The origin comes from the metafile's X and Y, and the size from getWidth and getHeight.
		return new RectangleF2(this.source.getX(), this.source.getY(), this.getWidth(), this.getHeight());
	}

	@Override
	public float getHorizontalResolution()
	{
		return this.source.getDpiX();
	}

	@Override
	public float getVerticalResolution()
	{
		return this.source.getDpiY();
	}

	public PageLayout getLayout()
	{
		return new PageLayout(this.source);
	}

	public ItemCollection<MetafileRecord> enumerateRecords(Graphics2 graphics)
	{
		Iterator iterator = this.source.getRecordIterator(graphics);
		return new RecordEnumerator(iterator);
	}

	public void clearRecords(Graphics2 graphics)
	{
		this.source.clearRecords(graphics);
	}

	public void insertRecord(int recordType, MetafileRecord record, Graphics2 graphics)
	{
		// The declared type must equal record.getType(); otherwise ArgumentException2 is thrown
		// and nothing is inserted.
		if (recordType != record.getType())
			throw new ArgumentException2("wrong record type");

		this.source.insertRecord(recordType, record, graphics);
	}

	public void transform(Graphics2 graphics, AffineTransform transform)
	{
        try
        {
            this.source.transform(graphics, transform);
        }
        catch (ViewerException e)
        {
            // The rethrown ArgumentException2 keeps only the message of the ViewerException.
            throw new ArgumentException2(e.getMessage());
        }
	}

	@Override
	public Object deepClone()
	{
		// The copy gets a cloned metafile and an empty page cache, so it renders its own
		// PageImage.
		return new PageSource((Metafile2)this.source.clone());
	}

	public static PixelFormats open(AsyncStream stream)
	{
		return new PageSource(stream);
	}

	@Override
	protected void saveData(ImageOutputStream outputStream, AsyncStream stream, ImageCodec2 codec, PageArray imagePageData)
	{
		// Metafile target formats are refused with NotSupportedException2; every other format gets
		// a freshly rendered image.
		if (codec.getFormat().isMetafile())
			throw new NotSupportedException2();

		try
		{
			RenderedImage image = this.source.toRenderedImage();

			ImageWriter writer = codec.getWriter();
			// GIF, TIFF, JPEG and PNG writers get the AsyncStream as output; any other format
			// writes to the ImageOutputStream. An IOException from writing is rethrown as
			// BaseRecord.
			if (codec.getFormat().equals(ImageFormat2.getGif()) || codec.getFormat().equals(ImageFormat2.getTiff()) || codec.getFormat().equals(ImageFormat2.getJpeg()) || codec.getFormat().equals(ImageFormat2.getPng()))
			{
				writer.setOutput(stream);
			}
			else
			{
				writer.setOutput(outputStream);
			}
			writer.write(image);
		}
		catch (IOException e)
		{
			throw new BaseRecord(e.getMessage(), e);
		}
	}

	@Override
	public ImageFormat2 getTiffFormat()
	{
		// Starts from WMF. A vector WmfMetafile without a placeable header, or any non-vector
		// source, switches to EMF, while a vector source that is not a WmfMetafile stays WMF. The
		// result is a new ImageFormat2 built from the chosen GUID.
		ImageFormat2 format = ImageFormat2.getWmf();
		if (this.source.isVector())
		{
			if (this.source instanceof WmfMetafile && !((WmfMetafile)this.source).hasPlaceableHeader())
				format = ImageFormat2.getEmf();
		}
		else
		{
			format = ImageFormat2.getEmf();
		}

		return new ImageFormat2(format.getGuid());
	}

	@Override
	protected int getPixelFormat()
	{
		return this.source.getPixelFormat();
	}

	public void addRecord(MetafileRecord record)
	{
		this.source.addRecord(record);
	}

	public Metafile2 getSource()
	{
		return this.source;
	}

    @Override
    public Palette getPalette() {
        // Always throws, because this source offers no palette.
        throw new ArgumentOutOfRangeException2();
    }

	/**
	 * Adapts the metafile's record iterator to ItemCollection for forward-only reading. hasNext
	 * must be called once before any record can be taken.
	 */
	private static class RecordEnumerator implements ItemCollection
	{
		private Iterator<MetafileRecord> records;
		private boolean started = false;

		public RecordEnumerator(Iterator<MetafileRecord> enumerator)
		{
			this.records = enumerator;
		}

		public MetafileRecord nextRecord()
		{
			if (!started)
				throw new ImageFormatException("Enumeration has not started.");

			try {
				return this.records.next();
			} catch (NoSuchElementException ex) {
				// Reading past the end raises ImageFormatException instead of the iterator's
				// NoSuchElementException.
				throw new ImageFormatException("Enumeration has already ended");
			}
        }

        @Override
        public boolean hasNext() {
			started = true;
            return this.records.hasNext();
        }

        @Override
		public void reset()
		{
			// Rewinding and removal are unsupported and throw FontFormatException2.
			throw new FontFormatException2("reset");
		}

        @Override
        public void remove() {
            throw new FontFormatException2("");
        }

        @Override
		public Object next()
		{
			return this.nextRecord();
		}
	}
}
