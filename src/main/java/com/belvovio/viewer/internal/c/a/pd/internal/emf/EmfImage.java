/*
 * Holds an EMF metafile as a header record plus a list of parsed records. The document's owner is
 * the header, and width, height and rectangle changes all read or update it. Records are parsed
 * lazily from the data stream by cacheData, or supplied through setSettings. Both routes set the
 * cached flag so parsing is skipped afterwards. Once records are loaded, source names are gathered
 * from them, resizing inserts a scaling transform record among them, and saving writes them back
 * out, going through a temporary file when a paint context exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2.ItemReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2.ObjectRecordWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.GdiPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.StreamConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagemodel.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pages.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.RecordWithFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PageDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ValueRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ItemListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EncryptionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TransformRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterization.EmfRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;

import java.util.ArrayList;
import java.util.List;

public final class EmfImage extends RasterImage2
{
	/**
	 * The owner of this object is the header record, which every size getter and rectangle update
	 * goes through.
	 */
	private EncryptionInfo document;
	/**
	 * This is true once records have been parsed by cacheData or supplied through setSettings.
	 */
	private boolean cached = false;
	private ImageDataOptions loadOptions;

	public EmfImage()
	{
	}

	public EmfImage(int width, int height)
	{
		ExtendedHeader record = new ExtendedHeader();
        // The frame spans width*100 by height*100 units with inclusive right and bottom edges. For
        // example, width 20 gives a right edge of 1999.
        Rectangle2 bounds = new Rectangle2(0, 0, width * 100 - 1, height * 100 - 1);
        Size2 deviceSize = new Size2(1, 1);
        Size2 dpi = new Size2(1, 1);


		// The frame is computed from these bounds with 1x1 device and dpi sizes.
		record.setMatrix(PaintFactory.computeFrame(bounds, deviceSize, dpi));
		record.setInverseMatrix(bounds);
		record.setBounds(deviceSize);
		record.setExtents(dpi);
		// " EMF" signature
		record.setSequence(1179469088);
		document = new EncryptionInfo();
		document.setOwner(record);
	}

	public EncryptionInfo getDocument()
	{
		return document;
	}

	public void setDocument(EncryptionInfo value)
	{
		document = value;
	}

	@Override
	public boolean isCached()
	{
		return cached;
	}

	@Override
	public ObjectList getSettings()
	{
		return super.getSettings();
	}

	@Override
	public void setSettings(ObjectList value)
	{
		// Setting cached before storing means cacheData will not later parse the data stream and
		// replace these records.
		cached = true;
		super.setSettings(value);
	}

	@Override
	public final long getFileFormat()
	{
		return 4096L;
	}

	@Override
	public final int getBitsPerPixel()
	{
		throw new NotImplementedException();
	}

	@Override
	public int getWidth()
	{
		// This value is returned when there is no document or header record, so callers get a
		// plainly unusable size instead of an exception.
		int result = Integer.MIN_VALUE; // illegal
		if (document != null && document.getOwner() != null)
		{
			result = TypeHelper.toInt(PaintFactory.wrap(document.getOwner()).getWidth());
		}
		return result;
	}

	@Override
	public int getHeight()
	{
		int result = Integer.MIN_VALUE; // illegal
		if (document != null && document.getOwner() != null)
		{
			result = TypeHelper.toInt(PaintFactory.wrap(document.getOwner()).getHeight());
		}
		return result;
	}

	public final ImageDataOptions getLoadOptions()
	{
		return loadOptions;
	}

	public final void setLoadOptions(ImageDataOptions value)
	{
		loadOptions = value;
	}

	@Override
	public void cacheData()
	{
		// checks that object was not already disposed
		verifyNotDisposed();
		if (!cached)
		{
			// The parse fills this image's record list. If it throws, cached stays false, so the
			// next call tries again.
			new ItemReader(getDataStreamContainer()).parseItems(this);
			cached = true;
		}
	}

	@Override
	public String[] getSourceNames()
	{
		// The record list is loaded first so that it can be scanned below.
		if (!cached)
		{
			cacheData();
		}

		// Names keep first-seen order, and each one is de-duplicated with a linear contains check.
		List<String> names = new ArrayList<String>();
		for (MetafileRecordBase record : getSettings())
		{
			if (TypeHelper.isInstance(record, NameRecord.class))
			{
				String name = ((NameRecord)record).getNameRef().getString();
				if (!names.contains(name))
				{
					names.add(name);
				}
			}
			else if (TypeHelper.isInstance(record, ItemListRecord.class))
			{
				RecordHeader[] commands = ((ItemListRecord)record).getItems();
				// Item lists with a null item array are skipped.
				if (commands == null)
				{
					continue;
				}

				for (RecordHeader command : commands)
				{
					// Only flagged items whose value record is a PageDescriptor contribute. Their
					// label is added in the same way as a record name.
					if (!TypeHelper.isInstance(command, RecordWithFlags.class))
					{
						continue;
					}

					ValueRecordBase data = ((RecordWithFlags)command).getValueRecord();
					if (!TypeHelper.isInstance(data, PageDescriptor.class))
					{
						continue;
					}

					String name = ((PageDescriptor)data).getLabel();
					if (!names.contains(name))
					{
						names.add(name);
					}
				}
			}
		}
        String[] result = new String[names.size()];
        names.toArray(result);
		return result;
	}

	@Override
	public void setRectangle(Rectangle2 bounds)
	{
		// checks that object was not already disposed
		verifyNotDisposed();
		// This differs from applyRectangle only in the final flag passed to updateRectangle.
		PaintFactory.updateRectangle(document.getOwner(), bounds, true);
	}

	@Override
	public void applyRectangle(Rectangle2 bounds)
	{
		// checks that object was not already disposed
		verifyNotDisposed();
		PaintFactory.updateRectangle(document.getOwner(), bounds, false);
	}

	@Override
	public void resize(int newWidth, int newHeight, int method)
	{
		// The old size must be read before applyRectangle rewrites the header, because both
		// getters read that header.
		int oldWidth = getWidth();
		int oldHeight = getHeight();
		Rectangle2 newRect = new Rectangle2(0, 0, newWidth, newHeight);
		applyRectangle(newRect);

		// Records are loaded after the rectangle change so the transform can be inserted among
		// them.
		cacheData();
		ObjectList settings = getSettings();
		int size = settings.size();

		// A list with zero or one record gets no transform.
		if (size > 1)
		{
			// For example, resizing 100x50 to 200x100 gives scalex 2.0 and scaley 2.0.
			double scalex = newWidth * 1.0 / oldWidth;
			double scaley = newHeight * 1.0 / oldHeight;

			Rectangle2 inclusive = document.getOwner().getFourthRow();
			// The offset keeps the frame's left and top edges where they were. For example, left
			// 10 with scale 2 gives offsetx 10 - 20 = -10, and 10*2 - 10 = 10.
			int offsetx = inclusive.getLeft() - TypeHelper.toInt(inclusive.getLeft() * scalex);
			int offsety = inclusive.getTop() - TypeHelper.toInt(inclusive.getTop() * scaley);

			TransformRecord scale = new TransformRecord();
			// This transform record (type 36, mode 2) carries the scale matrix. The same
			// TransformRecord instance is inserted at every position below.
			scale.setRecordType(36);
			scale.setMode(2);
			scale.setTransform(new Matrix2((float)scalex, 0, 0, (float)scaley, offsetx, offsety));

			for (int i = 0; i < settings.size(); i++)
			{
				// The scale follows every record of type 35. The inserted record has type 36, so
				// the next iteration steps over it without inserting again.
				if (((EmfRecord)settings.get(i)).getRecordType() == 35)
				{
					settings.insertItem(i + 1, scale);
				}
			}

			// The same record is also inserted at index 1, right after the first record, which
			// shifts every later record along by one.
			settings.insertItem(1, scale);
		}
	}

	@Override
	public void resize(int newWidth, int newHeight, ResizeMode resizeMode)
	{
		throw new NotImplementedException("Not implemented.");
	}

	@Override
	public void rotateFlip(int rotateFlipType)
	{
		throw new NotImplementedException("Not implemented.");
	}

	@Override
	public void setPalette(ColorPalette4 palette, boolean updateColors)
	{
		throw new NotImplementedException("Not valid for vector images");
	}

	@Override
	public ImageOptionsBase getDefaultOptions(Object[] args)
	{
		// Exactly three arguments (background colour, page width, page height) build EMF
		// rasterization options. Any other count, or a conversion that throws, returns the base
		// class defaults.
		if (args.length != 3)
		{
			return super.getDefaultOptions(args);
		}

		Color2 background = new Color2();
		try
		{
			// The colour is copied into a new Color2. A non-Color2 argument throws and falls back
			// to the base defaults.
			TypeHelper.castOrThrow(args[0], Color2.class).CloneTo(background);
		}
		catch (RuntimeException e)
		{
			return super.getDefaultOptions(args);
		}

		int pageWidth;
		try
		{
			pageWidth = Base64Codec.toInt(args[1]);
		}
		catch (RuntimeException e)
		{
			return super.getDefaultOptions(args);
		}

		int pageHeight;
		try
		{
			pageHeight = Base64Codec.toInt(args[2]);
		}
		catch (RuntimeException e)
		{
			return super.getDefaultOptions(args);
		}

		EmfRasterizationOptions options = new EmfRasterizationOptions();
		options.setBackgroundColor(background);
		options.setPageWidth(pageWidth);
		options.setPageHeight(pageHeight);
		return options;
	}

	@Override
	public ObjectType createImage(ObjectContext context)
	{
		// The context itself must be EMF rasterization options. Any other type throws
		// ArgumentException.
		EmfRasterizationOptions options = TypeHelper.cast(context, EmfRasterizationOptions.class);
		if (options == null)
		{
			throw new ArgumentException("Options is not EmfRasterizationOptions");
		}

		// This always renders page 0 of the raw data stream with the given options.
		return GdiPageRenderer.render(this, getDataStreamContainer(), 0, options);
	}

	@Override
	public Page renderPage(ImageOptionsBase options, int pageNumber, Rectangle2 render)
	{
		EmfRasterizationOptions rasterOptions = TypeHelper.cast(options.getVectorRasterizationOptions(), EmfRasterizationOptions.class);
		if (rasterOptions == null)
		{
			throw new ArgumentException("Options is not EmfRasterizationOptions");
		}

		// pageNumber selects the page that the GDI renderer draws.
		GdiPageRenderer renderer = new GdiPageRenderer(this, pageNumber);
		return renderer.drawPage(rasterOptions, render);
	}

	@Override
	public void setImage(ObjectType image)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void saveData(Stream2 stream)
	{
		Stream2 ms = stream;
		String fileName = StringUtils.HEADER_SIZE;
		// A non-null paintContext routes writing through a temporary file, which is then converted
		// into the target stream. Otherwise the records are written straight to stream.
		boolean disposeStream = paintContext != null;

		try
		{
			if (disposeStream)
			{
				fileName = PathUtils2.getTempFileName();
				ms = new FileStream2(fileName, 2);
			}

			OffsetStream offset = new OffsetStream(ms);
			try
			{
				ObjectRecordWriter writer = new ObjectRecordWriter(offset);
				// The OffsetStream wrapper is disposed in the finally block even when writing
				// fails.
				writer.writeObject(this);
			}
			finally
			{
                offset.dispose();
			}

			if (disposeStream)
			{
				// The temporary stream is rewound so the conversion reads it from the start.
				ms.setPosition(0);
				StreamConverter.convertStream(ms, stream, "image.emf");
			}
		}
		finally
		{
			try
			{
				// ms differs from stream only when the temporary file was used. It is flushed and
				// disposed before the file is deleted.
				if (ms != stream)
				{
					StreamConverter.flushStream(ms);
					ms.dispose();
					FileUtils.deleteFile(fileName);
				}
			}
			catch (Throwable e)
			{
				// cleanup failures are ignored
			}
		}
	}
}
