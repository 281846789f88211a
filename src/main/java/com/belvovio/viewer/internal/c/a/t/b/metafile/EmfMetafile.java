/*
 * Parses an EMF stream into a record container headed by its header record and replays those
 * records onto a canvas through a MetafileRenderer. The constructor reads the header, limits
 * record sizes, collects records up to and including the first palette record, and derives pixel
 * bounds from the header. Resolution, DPI and type are then computed on demand from that header
 * and any leading transform marker. Drawing happens either in one call to play, or step by step:
 * getRecords(canvas) creates the shared renderer and iterator, playRecord is called for each
 * record, and finish refreshes and drops them.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile;

import com.belvovio.viewer.internal.vendor.common.toolkit.core.NotImplementedException2;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.paint3.MetafileObject;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.records4.Transform2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.t.b.containers.DocumentContainer;
import com.belvovio.viewer.internal.c.a.t.b.containers.NodeIterator;
import com.belvovio.viewer.internal.c.a.t.b.containers.ErrorAwareIterator;
import com.belvovio.viewer.internal.common.core.toolkit.imaging.emf.EmfReader;
import com.belvovio.viewer.internal.c.a.t.b.header2.EmfHeaderRecord;
import com.belvovio.viewer.internal.c.a.t.b.header2.ColorPaletteRecord;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Represents the EMF metafile image file format.
 *
 */
public final class EmfMetafile extends Metafile2
{

	/**
	 * Holds the header as its document plus every record that parse read; the getters and both
	 * playback paths read from it.
	 */
	private DocumentContainer recordList;
	/**
	 * player and iterator are set by getRecords(canvas), used by playRecord and cleared by finish,
	 * so playRecord called before getRecords or after finish finds them null.
	 */
	private MetafileRenderer player;
	private NodeIterator iterator;
	private EmfMetafile()
	{

	}

	/**
	 * Parsing happens here, so an unreadable stream fails construction with ImageException2.
	 */
	public EmfMetafile(InputStream stream) throws ImageException2
	{
		this();
		parse(stream);
	}

	private void parse(InputStream stream) throws ImageException2
	{
		EmfReader reader = new EmfReader();
		reader.setInput(stream);
		EmfHeaderRecord header;

		try
		{
			// Any failure inside this try, including a null first record or one that is not a
			// header, becomes the single "EMF header not found." error.
			header = (EmfHeaderRecord) reader.readRecord();
			if (header.fileSize > 0)
			{
				// A positive file size is used as the record size limit; otherwise the limit is 1
				// << 24, which is 16777216.
				reader.setMaxRecordSize(header.fileSize);
			} else
			{
				reader.setMaxRecordSize(1 << 24);
			}
		} catch (Exception ex)
		{
			throw new ImageException2("EMF header not found.");
		}
		recordList = new DocumentContainer(header);
		Record record;
		// Reading stops when the reader returns null or right after a ColorPaletteRecord has been
		// added, so the palette record is kept and nothing after it is read.
		do
		{
			record = reader.readRecord();
			if (record == null)
			{
				break;
			}
			recordList.addChild(record);
		} while (!(record instanceof ColorPaletteRecord));

		recordList.flushPending();
		// The device bounds are divided by 100 and scaled by pixel size over reference size; for
		// example, 1920/320 gives xscale 6, so a width of 21000 becomes 210*6 = 1260, then
		// ceil(1260.5) = 1261. Width and height use abs, while x and y keep their sign.
		double xscale = header.devicePixelSize.getWidth() / header.referenceSize.getWidth();
		double yscale = header.devicePixelSize.getHeight() / header.referenceSize.getHeight();
		bounds = new Rectangle2D.Float(
				(float) (header.deviceBounds.getX() / 100 * xscale),
				(float) (header.deviceBounds.getY() / 100 * yscale),
				(float) Math.ceil(Math.abs(header.deviceBounds.getWidth()) / 100 * xscale + .5),
				(float) Math.ceil(Math.abs(header.deviceBounds.getHeight()) / 100 * yscale + .5)
				);
	}

	/**
	 * Gets the metafile header.
	 *
	 * @return The EMF header.
	 */
	public EmfHeaderRecord getHeader()
	{
		return recordList.getDocument();
	}

	/**
	 * Gets the horizontal resolution of the metafile.
	 *
	 * @return The horizontal resolution, in dpi.
	 */
	public float getHorizontalResolution()
	{
		Transform2 transform = recordList.getLeadingMarker();
		if (transform != null)
			return transform.getScaleY();
		else
			return getDpiX();
	}

	/**
	 * Gets the vertical resolution of the metafile.
	 *
	 * @return The vertical resolution, in dpi.
	 */
	public float getVerticalResolution()
	{
		Transform2 transform = recordList.getLeadingMarker();
		if (transform != null)
			return transform.getRotation();
		else
			return getDpiY();
	}

	/**
	 * @return Always false.
	 */
	@Override
	public boolean isPlaceable()
	{
		return false;
	}

	/**
	 * Gets the type of the metafile.
	 *
	 * @return 5 or 4 when a leading marker is present, otherwise 3.
	 */
	@Override
	public int getType()
	{
		Transform2 transform = recordList.getLeadingMarker();
		if (transform != null)
		{
			return transform.isIdentity() ? 5 : 4;
		}
		return 3;
	}

	@Override
	public float getDpiX()
	{
		// Example: 1920 over 320 gives 6, and 6 * 25.4 gives 152.4.
		return (float) ((getHeader().devicePixelSize.getWidth() / getHeader().referenceSize.getWidth()) * 25.4f);
	}

	@Override
	public float getDpiY()
	{
		return (float) ((getHeader().devicePixelSize.getHeight() / getHeader().referenceSize.getHeight()) * 25.4f);
	}

	private static byte[] buffer = null;
	public Rectangle2 getBounds45()
	{
		return new Rectangle2(getHeader().bounds.x, getHeader().bounds.y, getHeader().bounds.width, getHeader().bounds.height);
	}

	// Scales the device bounds to the metafile size when needed, otherwise identity.
	private AffineTransform computeScaleTransform()
	{
		// Scaling applies when there is no leading marker (type 3), or when getDpiY is below
		// GraphicsUtils2.getDpiX and getDpiX is below GraphicsUtils2.getDpiY.
		boolean needScale = getType() == 3 || (getDpiY() < GraphicsUtils2.getDpiX() &&
			  getDpiX() < GraphicsUtils2.getDpiY());
		if (needScale)
		{
			EmfHeaderRecord header = getHeader();
			double xscale = header.devicePixelSize.getWidth() / header.referenceSize.getWidth();
			double yscale = header.devicePixelSize.getHeight() / header.referenceSize.getHeight();
			float svgWidth = (float) (header.deviceBounds.getWidth() / 100 * xscale);
			float svgHeight = (float) (header.deviceBounds.getHeight() / 100 * yscale);

			// bounds holds the rounded-up size, so the factor is slightly above 1; for example,
			// 1261/1260 is about 1.0008. A negative device width gives a negative factor, which
			// mirrors the drawing.
			float xfactor = (float) bounds.getWidth() / svgWidth;
			float yfactor = (float) bounds.getHeight() / svgHeight;
			AffineTransform transform = AffineTransform.getScaleInstance(xfactor, yfactor);
			return transform;
		} else
		{
			return new AffineTransform();
		}
	}

	private MetafileRenderer createPlayer(Canvas2 canvas, AffineTransform transform)
	{
		AffineTransform scaleTform = computeScaleTransform();

		if (transform == null)
		{
			transform = scaleTform;
		} else
		{
			// preConcatenate changes the caller's transform in place and makes the scale apply
			// after it.
			transform.preConcatenate(scaleTform);
		}
		return new MetafileRenderer(canvas, Matrix2.wrap(transform));
	}

	@Override
	public Iterator<MetafileRecord> getRecords(Canvas2 canvas)
	{
		// Must run before playRecord and finish, which rely on the player and iterator created
		// here.
		this.player = createPlayer(canvas, null);
		this.iterator = (NodeIterator) recordList.createIterator();

		return this.iterator;
	}

	@Override
	public void finish(Canvas2 canvas)
	{
		player.refresh();
		this.player = null;

		this.iterator = null;
	}

	@Override
	public void playRecord(int i, MetafileRecord record, Canvas2 canvas)
	{
		// The record index passed on is always 0, and the i and canvas arguments are not used.
		playRecordSafely(record, player, iterator, 0);
	}

	/**
	 * Plays the metafile to the specified canvas.
	 *
	 * @throws ImageException2 If a record cannot be rendered.
	 * @param canvas The canvas to draw onto.
	 * @param transform The transformation matrix applied to the document to manage scaling, rotation and similar operations.
	 */
	@Override
	public void play(Canvas2 canvas, AffineTransform transform)
			throws ImageException2
	{
		// Unlike createPlayer, this uses the caller's transform unchanged, with no
		// computeScaleTransform scaling.
		GraphicsRenderer playerTmp = new MetafileRenderer(canvas, Matrix2.wrap(transform));
		ErrorAwareIterator iter = recordList.createIterator();
		int i = 0;
		try
		{
			int recInd = 0;
			while (iter.hasNext())
			{
				// i keeps the index of the record being played so that the error message can name
				// it.
				i = recInd;
				playRecordSafely(iter.next(), playerTmp, iter, recInd++);
			}
		} catch (ImageException2 ex)
		{
			throw new ImageException2("Error playing metafile", new ImageException2("Error rendering record number " + i, ex));
		} finally
		{
			// The renderer is refreshed even when a record throws.
			playerTmp.refresh();
		}

		// The records array is replaced only when every record played without an exception.
		if (playerTmp.textFragments != null)
		{
			int count = playerTmp.textFragments.size();

			this.records = new MetafileObject[count];
			for (int j = 0; j < count; j++)
				records[j] = playerTmp.textFragments.get(j);
		}
	}

	/**
	 * Gets the records of the metafile, for reading.
	 *
	 * @return The records that make up the metafile.
	 */
	public Iterator<MetafileRecord> getRecords()
	{
		return recordList.createIterator();
	}

	@Override
	public void addRecord(MetafileRecord record)
	{
		throw new NotImplementedException2();
	}
}
