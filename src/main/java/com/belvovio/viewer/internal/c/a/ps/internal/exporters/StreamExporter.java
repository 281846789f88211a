package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Exporter;
import com.belvovio.viewer.internal.core.drawing.ps.Image;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.streams.DelegatingStream;
import com.belvovio.viewer.internal.core.drawing.ps.internal.streams.StreamHelper;
import com.belvovio.viewer.internal.core.drawing.ps.internal.wrappers.StreamWrapper;
import com.belvovio.viewer.internal.core.drawing.ps.platform.io.ImageSource;

import java.io.OutputStream;

/**
 * Base class of exporters that work directly with a stream.
 */
public abstract class StreamExporter extends Object implements Exporter
{
	/**
	 * Exports the specified image to stream.
	 *
	 * @param image The image to export.
	 * @param data The data stream.
	 * @param options The image options.
	 */
	public void renderTo(Image image, ImageSource data, ImageOptionsBase options)
	{
		this.renderTo(image, data, options, Rectangle2.getEmpty());
	}

	/**
	 * Export the specified image to stream.
	 *
	 * @param image The image.
	 * @param data The data stream.
	 * @param options The image options.
	 * @param bounds The bounds.
	 */
	public void renderTo(Image image, ImageSource data, ImageOptionsBase options, Rectangle2 bounds)
	{
		this.renderCore(image, data, options, bounds);
	}

	/**
	 * Exports the specified image to stream.
	 *
	 * @param image The image to export.
	 * @param stream The data stream.
	 * @param optionsBase The image options.
	 */
	public void export(Image image, OutputStream stream, ImageOptionsBase optionsBase)
	{
		this.export(image, stream, optionsBase, Rectangle2.getEmpty());
	}

	/**
	 * Exports the specified image to stream.
	 *
	 * @param image The image to export.
	 * @param stream The data stream.
	 * @param optionsBase The image options.
	 * @param boundsRectangle The rectangle that defines the image bounds.
	 */
	@Override
	public void export(Image image, OutputStream stream, ImageOptionsBase optionsBase, Rectangle2 boundsRectangle)
	{
		if (stream instanceof StreamWrapper)
		{
			renderTo(image, ((StreamWrapper) stream).getBaseStream(), optionsBase, boundsRectangle);
		}
		else
		{
			class ExportStream extends DelegatingStream
			{
				private Image image;
				private ImageOptionsBase options;
				ExportStream(Image image, OutputStream stream, ImageOptionsBase options)
				{
					super(stream);
					this.image = image;
					this.options = options;
				}
				@Override
				public void write(ImageSource stream)
				{
					StreamExporter.this.renderTo(image, stream, options, boundsRectangle);
				}
			}
			StreamHelper.run(new ExportStream(image, stream, optionsBase));
		}
	}

	/**
	 * Export the specified image to stream.
	 *
	 * @param image The image.
	 * @param data The data stream.
	 * @param options The image options.
	 * @param bounds The bounds.
	 */
	public abstract void renderCore(Image image, ImageSource data, ImageOptionsBase options, Rectangle2 bounds);
}
