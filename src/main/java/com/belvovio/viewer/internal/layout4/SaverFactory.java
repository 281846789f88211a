/*
 * Maps a SaveOptions save format code to the DocumentWriter2 that writes it, with one overload for
 * streams and one for file names. DocumentSaver2 calls it and disposes the writer after save().
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.exceptions.Exception;
import com.belvovio.viewer.internal.records2.ExceptionFactory;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Creates appropriate Saver for given {@link Document} and {@link SaveOptions}
 */
class SaverFactory
{
	/**
	 * Creates appropriate Saver for given {@link Document} and {@link SaveOptions}
	 *
	 * @param document The document to save
	 * @param stream The stream to save document to
	 * @param options The save options
	 * @return Created saver
	 */
	public static DocumentWriter2 createSaver(final Document document, final OutputStream stream, final SaveOptions options)
	{
		// Each format code also fixes the options subtype the writer needs: codes 1 to 5 cast to
		// TiffSaveOptions, 6 to PageRenderSettings, 7 to SectionTitle and 8 to LayoutOptions.
		// Options of another subtype for the same code fail with a ClassCastException, and any
		// other code reaches the default branch.
		switch (options.getSaveFormat())
		{
			case 1:
			{
				return new Document2(document, stream, (TiffSaveOptions) options);
			}
			case 2:
			{
				return new GraphicNode(document, stream, (TiffSaveOptions) options);
			}
			case 3:
			{
				return new JpegExporter(document, stream, (TiffSaveOptions) options);
			}
			case 4:
			{
				return new GifSaver(document, stream, (TiffSaveOptions) options);
			}
			case 5:
			{
				return new TiffImageWriter(document, stream, (TiffSaveOptions) options);
			}
			case 6:
			{
				return new DocumentWriter(document, stream, (PageRenderSettings) options);
			}
			case 7:
			{
				return new OptionsSaver(document, stream, (SectionTitle) options);
			}
			case 8:
			{
				return new HtmlExporter(document, stream, (LayoutOptions) options);
			}
			default:
			{
				throw unsupportedFormatException();
			}
		}
	}

	/**
	 * Same mapping as the stream overload; the writer constructors that take a file name may throw
	 * FileNotFoundException, which propagates to the caller.
	 */
	public static DocumentWriter2 createSaver(final Document document, final String fileName, final SaveOptions options) throws FileNotFoundException
	{
		switch (options.getSaveFormat())
		{
			case 1:
			{
				return new Document2(document, fileName, (TiffSaveOptions) options);
			}
			case 2:
			{
				return new GraphicNode(document, fileName, (TiffSaveOptions) options);
			}
			case 3:
			{
				return new JpegExporter(document, fileName, (TiffSaveOptions) options);
			}
			case 4:
			{
				return new GifSaver(document, fileName, (TiffSaveOptions) options);
			}
			case 5:
			{
				return new TiffImageWriter(document, fileName, (TiffSaveOptions) options);
			}
			case 6:
			{
				return new DocumentWriter(document, fileName, (PageRenderSettings) options);
			}
			case 7:
			{
				return new OptionsSaver(document, fileName, (SectionTitle) options);
			}
			case 8:
			{
				return new HtmlExporter(document, fileName, (LayoutOptions) options);
			}
			default:
			{
				throw unsupportedFormatException();
			}
		}
	}

	/**
	 * Returns the exception instead of throwing it, so that each switch's default branch can throw
	 * it; both overloads report the same message.
	 */
	private static Exception unsupportedFormatException()
	{
		return ExceptionFactory.createErrorAM("The saving in specified format is not supported.");
	}
}
