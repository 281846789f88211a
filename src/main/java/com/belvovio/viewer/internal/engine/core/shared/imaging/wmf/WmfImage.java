/*
 * Exposes a WMF metafile held as a header, a MagicHeaderRecord and a list of records. Page count
 * is 2 when that record's link rectangle differs in both left and right and top and bottom, else
 * 1, and that choice steers the size, DPI and pixel getters. Sizes come from a WmfPointQuad
 * computed once by PageSizeCalculator and cached until setRenderer replaces it. getImages extracts
 * embedded EMF metafiles from EmfRecord entries, and updateOffsets recomputes record positions and
 * the file size.
 */
package com.belvovio.viewer.internal.engine.core.shared.imaging.wmf;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.core.shared.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.page.state.PageSizeCalculator;
import com.belvovio.viewer.internal.page.state.WmfPointQuad;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.EmfRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.render.model.Graphics2;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.MagicHeaderRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.WmfHeader;
import com.belvovio.viewer.internal.render5.BitmapMetafileRenderer;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.metafilewriters.WmfWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class WmfImage extends MetafileAttributes
{
	private WmfHeader header;
	private MagicHeaderRecord recordSet;
	
	public final WmfHeader getHeader4()
	{
		return header;
	}
	public final void setHeader(WmfHeader value)
	{
		header = value;
	}

	public final MagicHeaderRecord getRecordSet()
	{
		return recordSet;
	}
	public final void setRecordSet(MagicHeaderRecord value)
	{
		recordSet = value;
	}

	@Override
	public int getPageCount()
	{
		// A null record set gives 1; a link with left 0 and right 0 also gives 1 whatever its top
		// and bottom.
		return getRecordSet() != null && (getRecordSet().getLink().getLeft() != getRecordSet().getLink().getRight() && getRecordSet().getLink().getTop() != getRecordSet().getLink().getBottom()) ? 2 : 1;
	}

	@Override
    public IntRect getHeader() {
		ensureRenderer();
    	return renderer.getFrame();
    }
	
	@Override
	public int getPixelWidth()
	{
		ensureRenderer();
		if (getPageCount() == 2)
		{
			return renderer.getBounds().getLeft();
		}

		return renderer.getFrame().getLeft();
	}

	private WmfPointQuad renderer = null;
	private void ensureRenderer()
	{
		if (renderer == null)
		{
			// Computed from the records as they are now, with the shared RenderSettings; later
			// record changes are not picked up unless setRenderer(null) clears the cache.
			renderer = new PageSizeCalculator(this, RenderSettings.getInstance()).getPageSize();
		}	
	}

	@Override
	public int getPixelHeight()
	{
		ensureRenderer();
		if (getPageCount() == 2)
		{
			return renderer.getBounds().getTop();
		}

		return renderer.getFrame().getTop();
	}

	public final float getLogicalWidth()
	{
		ensureRenderer();
		return renderer.getFrame().getWidth();
	}

	@Override
	public int getWidthUnits()
	{
		ensureRenderer();
		if (getPageCount() == 2 || getPageCount() == 1)
		{
			return renderer.getBounds().getWidth();
		}
		else
		{
			return renderer.getFrame().getWidth();
		}
	}

	public final float getLogicalHeight()
	{
		ensureRenderer();
		return renderer.getFrame().getHeight();
	}

	@Override
	public int getHeightUnits()
	{
		ensureRenderer();
		if (getPageCount() == 2 || getPageCount() == 1)
		{
			return renderer.getBounds().getHeight();
		}
		else
		{
			return renderer.getFrame().getHeight();
		}
	}

	@Override
	public float getHorizontalDpi()
	{
		// Only the low 16 bits of the record set's width count: a width of 0x10060 gives 96, while
		// zero low bits or a single page fall back to 72.
		return (this.getPageCount() == 2 && (getRecordSet().getWidth() & 65535) > 0) ? getRecordSet().getWidth() & 65535 : 72;
	}

	@Override
	public float getVerticalDpi()
	{
		return (this.getPageCount() == 2 && (getRecordSet().getWidth() & 65535) > 0) ? getRecordSet().getWidth() & 65535 : 72;
	}

	@Override
	public Graphics2 createGraphics()
	{
		// Always throws; this type offers no drawing surface.
		throw new FontFormatException2("Unable to create graphics from wmf metafile.");
	}

	@Override
	public void draw(AsyncStream stream)
	{
		new WmfWriter(stream).write(this);
	}

	@Override
	public RasterBitmap toView()
	{
		return new BitmapMetafileRenderer(this, RenderSettings.getInstance()).renderDefault();
	}

	public final EmfMetafile[] getImages()
	{
		byte[] buffer = null;
		byte[] externalTail = null;
		int bufferPosition = 0;
		int externalTailPosition = 0;

		// Chunks of one embedded EMF gather in buffer until they reach the record's total size;
		// external tails are concatenated separately across all records.
		ItemList<EmfMetafile> result = new ItemList<EmfMetafile>();

		Iterator enumerator = getAttributes().getIterator();
		try
		{
			while (enumerator.hasNext())
			{
				FormatRecord attribute = (FormatRecord) enumerator.next();
				if (TypeUtil.isInstance(attribute, EmfRecord.class))
				{
					EmfRecord emfConnector = TypeUtil.cast(attribute, EmfRecord.class);
					if (!emfConnector.isExternalTail())
					{
						// Read as unsigned 32 bits, so a stored -1 becomes 4294967295 and is then
						// dropped by the check below.
						long totalSize = emfConnector.getTotalSize() & 4294967295L;
						byte[] data = emfConnector.getData();
						// A chunk that would run past the total discards the partial buffer and is
						// skipped itself: with total 100, chunks of 60 then 50 yield nothing.
						if (totalSize > Integer.MAX_VALUE || bufferPosition + (long) data.length > totalSize)
						{
							bufferPosition = 0;
							buffer = null;
							continue;
						}

						if (buffer == null)
						{
							buffer = new byte[data.length];
						}
						else
						{
							// Each further chunk reallocates the buffer at the exact new length
							// and copies the bytes gathered so far.
							byte[] grown = new byte[bufferPosition + data.length];
							System.arraycopy(buffer, 0, grown, 0, bufferPosition);
							buffer = grown;
						}

						SystemArray.copy(SystemArray.wrap(data), 0, SystemArray.wrap(buffer), bufferPosition, data.length);
						bufferPosition += data.length;
						// With total 100, chunks of 60 then 40 reach 100 here and are parsed as
						// one metafile; a parse or cast failure here is not caught and leaves the
						// method.
						if (bufferPosition == totalSize)
						{
							result.addItem((EmfMetafile) MetafileAttributes.readMetafile(new BufferStream(buffer)));

							bufferPosition = 0;
							buffer = null;
						}
					}
					else
					{
						if (externalTail == null)
						{
							externalTail = new byte[emfConnector.getExternalTail().length];
						}
						else
						{
							byte[] tmp = new byte[externalTail.length + emfConnector.getExternalTail().length];
							System.arraycopy(externalTail, 0, tmp, 0, externalTail.length);
							externalTail = tmp;
						}

						SystemArray.copy(SystemArray.wrap(emfConnector.getExternalTail()), 0, SystemArray.wrap(externalTail), externalTailPosition, emfConnector.getExternalTail().length);
						externalTailPosition += emfConnector.getExternalTail().length;
					}
				}
			}
		}
		finally
		{
			// Runs even when parsing throws, so a disposable iterator is released.
			if (TypeUtil.isAssignable(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}

		// The collected external tails are read as one more EMF image.
		if (externalTail != null && externalTail.length > 0)
		{
			// Unlike completed chunk sets, an unreadable or non-EMF tail is dropped silently and
			// the images found before are still returned.
			try
			{
				result.addItem((EmfMetafile) MetafileAttributes.readMetafile(new BufferStream(externalTail)));
			}
			catch(RuntimeException e)
			{
				// Images will automatically be skipped if they are unparseable.

			}
		}

		return result.toArray(new EmfMetafile[0]);
	}

	public final WmfPointQuad getRenderer() 
	{
		ensureRenderer();
		return renderer;
	}

	public final void setRenderer(WmfPointQuad value)
	{
		// Passing null makes the next size query recompute the page size.
		renderer = value;
	}

	public final void updateOffsets()
	{
		// Each record gets twice the running offset, which starts at the header size and grows by
		// each record's size. Trace: header size 9 and records of 5 and 3 give 18 and 28, and a
		// file size of 17.
		long currentOffset = 0;

		currentOffset += getHeader4().getHeaderSize() & 65535;
		for (int index = 0; index < getAttributes().size(); index++)
		{
			FormatRecord record = (FormatRecord) getAttributes().getItem(index);
			record.setEndPosition((currentOffset * 2) & 4294967295L);
			currentOffset += record.getPosition() & 4294967295L;
		}

		// Stored undoubled, in the same units as the sizes summed.
		getHeader4().setFileSize(currentOffset & 4294967295L);
	}
}
