package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.layout4.internal.io6.FileExtensions;
import com.belvovio.viewer.internal.records2.FilePaths;
import com.belvovio.viewer.internal.records2.FormatDetector;
import com.belvovio.viewer.internal.records2.EvaluationInvoker;
import com.belvovio.viewer.internal.records2.RuntimeSettings;
import com.belvovio.viewer.internal.records2.ShapeList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.print.PrintException;
import javax.print.attribute.standard.PageRanges;

/**
 * Static entry points for saving, laying out, printing and rendering a document.
 */
class DocumentSaver2
{
	/**
	 * Saves the document to a stream in the default format.
	 *
	 * @param document The document to save
	 * @param stream   The stream to save the document to
	 */
	public static void save(final Document document, final OutputStream stream) throws IOException
	{
		// Format 7 maps to OptionsSaver in SaverFactory.
		DocumentSaver2.saveWithFormat(document, stream, 7);
	}

	/**
	 * Saves the document to a stream in the specified format.
	 *
	 * @param document The document to save
	 * @param stream   The stream to save the document to
	 * @param format   The format to save the document in
	 */
	public static void saveWithFormat(final Document document, final OutputStream stream, final int format) throws IOException
	{
		// The options are told whether the stream is a FileOutputStream.
		final SaveOptions options = SaveOptions.createSaveOptionsFor(format, stream instanceof FileOutputStream);
		saveWithOptions(document, stream, options);
	}

	/**
	 * Saves the document to a stream using the specified save options.
	 *
	 * @param document The document to save
	 * @param stream   The stream to save the document to
	 * @param options  The save options
	 */
	public static void saveWithOptions(final Document document, final OutputStream stream, final SaveOptions options) throws IOException
	{
		// Null options are rejected for streams; the file-name overload instead derives a format
		// from the extension.
		if (options == null)
		{
			throw new NullPointerException("options");
		}
		// The document context is replaced only for this save. The finally block restores it even
		// when the saver throws, so a per-save fonts subsystem does not carry over to later calls.
		FontResolver oldFp = document.getDocumentContext();
		try
		{
			if (options.getFontsSubsystem() != null)
			{
				document.setDocumentContext(new FontResolver(options.getFontsSubsystem(), RuntimeSettings.getFontsSubsystem()));
			}

			final DocumentWriter2 saver = SaverFactory.createSaver(document, stream, options);
			try
			{
				saver.save();
			}
			finally
			{
				// The saver is disposed even if save fails. If createSaver throws, there is no
				// saver and dispose is skipped.
				saver.dispose();
			}
		}
		finally
		{
			document.setDocumentContext(oldFp);
		}
	}

	/**
	 * Saves the document to a physical file.
	 * The file type is defined by the file extension.
	 *
	 * @param document The document to save
	 * @param fileName The file name to save document to
	 */
	public static void save(final Document document, final String fileName) throws IOException
	{
		// The format code comes from the file extension alone.
		final String extension = FileExtensions.getExtension(fileName);
		final int format = FormatDetector.getFormatCode(extension);
		saveWithFormat(document, fileName, format);
	}

	/**
	 * Saves the document to a physical file in a specified format.
	 *
	 * @param document The document to save
	 * @param fileName The file name to save document to
	 * @param format   The format to save the document in
	 */
	public static void saveWithFormat(final Document document, final String fileName, final int format) throws IOException
	{
		final SaveOptions options = SaveOptions.createSaveOptionsFor(format);
		saveWithOptions(document, fileName, options);
	}

	/**
	 * Saves the document to a physical file using the specified save options.
	 *
	 * @param document The document to save
	 * @param fileName The file name to save document to
	 * @param options  The save options
	 */
	public static void saveWithOptions(final Document document, final String fileName, final SaveOptions options) throws IOException
	{
		FilePaths.resolvePath(fileName);

		// With null options, the call goes back through saveWithFormat, which passes options from
		// createSaveOptionsFor.
		if (options == null)
		{
			final String extension = FileExtensions.getExtension(fileName);
			final int format = FormatDetector.getFormatCode(extension);
			saveWithFormat(document, fileName, format);
		}
		else
		{
			FontResolver oldFp = document.getDocumentContext();
			try
			{
				if (options.getFontsSubsystem() != null)
				{
					document.setDocumentContext(new FontResolver(options.getFontsSubsystem(), RuntimeSettings.getFontsSubsystem()));
				}

				final DocumentWriter2 saver = SaverFactory.createSaver(document, fileName, options);

				try
				{
					saver.save();
				}
				finally
				{
					saver.dispose();
				}
			}
			finally
			{
				document.setDocumentContext(oldFp);
			}
		}
	}

	public static ShapeList layoutDocument(final Document document, final PageRangeBuilder filters)
	{
		// Layout changes are detected first when automatic detection is on, so the filters see
		// current pages.
		if (document.getAutomaticLayoutChangesDetectionEnabled())
		{
			document.detectLayoutChanges();
		}

		final IGenericEnumerable<Page2> source = new List<Page2>(document);

		return filters.renderRange(source);
	}

	public static ArrayList<ShapeElement> layoutPages(final Document document, final PageRangeBuilder filters)
	{
		return toList(layoutDocument(document, filters));
	}

	public static ArrayList<ShapeElement> layoutPages(final Document document, final PrintSettings settings,
			final PageLayout layout)
	{
		return toList(layoutPageRange(document, settings, layout));
	}

	public static ArrayList<ShapeElement> toList(final ShapeList pages)
	{
		ArrayList<ShapeElement> rv = new ArrayList<ShapeElement>();
		// Copies the shapes into an ArrayList in iteration order.
		Iterator it = pages.iterator();
		while (it.hasNext())
		{
			ShapeElement next = (ShapeElement) it.next();
			rv.add(next);
		}
		return rv;
	}

	/**
	 * Prints a document using the specified printer settings.
	 *
	 * @param document The document to print
	 * @param settings The printer settings
	 */
	public static void print(final Document document, final PrintSettings settings) throws PrintException
	{
		final DocumentPrintJob printJob = new DocumentPrintJob(document, settings);
		printJob.print2();
	}

	/**
	 * Lays out the document in the range specified in the printer settings.
	 *
	 * @param document The document to layout
	 * @param settings The printer settings
	 * @param layout   The page layout specification
	 * @return List of {@link ShapeElement} objects representing the laid out
	 *         pages
	 */
	public static ShapeList layoutPageRange(final Document document, final PrintSettings settings,
			final PageLayout layout)
	{
		PageRenderSettings options = new PageRenderSettings();
		// Only the first page range is used. PageRanges members are 1-based inclusive pairs, so
		// range 3-5 gives page index 2 and count 3. Without PageRanges the options keep their
		// defaults.
		if (settings.getPrintAttributes().containsKey(PageRanges.class))
		{
			PageRanges ranges = (PageRanges) settings.getPrintAttributes().get(PageRanges.class);
			int[][] members = ranges.getMembers();
			if (members.length > 0)
			{
				options.setPageIndex(members[0][0] - 1);
				options.setPageCount(members[0][1] + 1 - members[0][0]);
			}
		}
		options.setPageLayout(layout);
		options.setOutputFilter(settings.getRenderer());
		PageRangeBuilder filters = createPipeline(new SplittingPageLayout(options), options);
		return layoutDocument(document, filters);
	}

	/**
	 * Creates the page filter pipeline for the given {@link SaveOptions}.
	 *
	 * @param propertyHolder The holder passed to the layout factory
	 * @param renderSettings The save options to use
	 * @return The created pipeline
	 */
	public static PageRangeBuilder createPipeline(final PropertyHolder propertyHolder,
			final SaveOptions renderSettings)
	{
		final LayoutFactory factory = new LayoutFactory(renderSettings, propertyHolder);

		return new EvaluationInvoker().invoke(factory);
	}

	/**
	 * Renders the specified shape as a bitmap using the settings in the specified print settings.
	 *
	 * @param shape    The shape to render
	 * @param settings The printer settings to use for page rendering
	 * @return The rendered page as a {@link Bitmap2}
	 */
	public static Bitmap2 renderPage(final ShapeElement shape, final PrintSettings settings)
	{
		final TiffSaveOptions options = new TiffSaveOptions(2);
		// The bitmap resolution is the printer DPI.
		options.setResolution(settings.getDpi());

		return BitmapExporter.renderPage(shape, options);
	}
}
