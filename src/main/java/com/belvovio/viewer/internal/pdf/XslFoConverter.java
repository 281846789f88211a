/*
 * Imports an XSL-FO source into a PDF document. convert picks a base directory from the options'
 * name or from a file stream's path, and optionally swaps the input for prepared XML. It then
 * builds RenderSettings with a resource loader, a base URI and a FormattingErrorHandler before
 * ApsLoader loads the pages. Formatting errors reported during loading go to the handler, which,
 * depending on its handling type, collects them (0), fails at once (1) or asks the warning
 * callback (2). If loading throws, handleFormattingError reads the same handler to decide whether
 * to rethrow, wrap with the collected messages or return quietly; otherwise writePages fills the
 * document.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.ApsLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.FormattingEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.WarningResult;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.util.logging.Level;
import java.util.logging.Logger;

class XslFoConverter extends DocumentSaveHelper
{
	private static class FormattingErrorHandler implements FormattingEventListener
	{
		/**
		 * Read by handleFormattingError after loading fails; stays 0 when the private constructor
		 * is used.
		 */
		int handlingType = 0;
		/**
		 * Messages kept under types 0 and 2, later listed by buildFormattingException.
		 */
		GenericList<String> errors = new GenericList<String>();
			private PageReference warningHandler;

		private FormattingErrorHandler()
		{
		}

		FormattingErrorHandler(int inputHandlingType, PageReference inputWarningHandler)
		{
			// A custom handler is accepted only with type 2, and type 2 requires one; any type
			// outside 0 to 2 is rejected.
			if (inputWarningHandler != null && inputHandlingType != 2)
			{
				throw new CorruptedFileException("If supplied custom warning handler," + "formatting handling type XslFoLoadOptions.XslfoFormattingErrorsHandlingType must be set as " +
					" 'InvokeCustomHandler')!");
			}
			switch (inputHandlingType)
			{
				case 0:
				case 1:
					break;
				case 2:
					{
						if (inputWarningHandler == null)
						{
							throw new CorruptedFileException(
								"If selected custom error handling of source XSLFO bad formatting('InvokeCustomHandler')" +
									", warning handler must be supplied in XslfoLoadOptions.WarningCallback!");
						}
						break;
					}
				default:
					throw new CorruptedFileException("Unexpected FoFormattingHandlingType detected!");
			}
			this.handlingType = inputHandlingType;
			this.warningHandler = inputWarningHandler;
		}

		@Override
		public void onFormattingError(String errMessage)
		{
			switch (handlingType)
			{
				case 0:
					{
						this.errors.addItem(errMessage);
						break;
					}
				case 1:
					{
						throw new CorruptedFileException(StringHelper.concat(new String[] { "Invalid source XSLFO-document detected! Formatting error is :  \r\n '", errMessage, "' \r\n ." }));
					}
				case 2:
					{
						// If the callback answers Continue, the message is kept and loading goes
						// on; any other answer throws with the abort text that
						// handleFormattingError later recognises.
						PageRef wi = new PageRef(99, errMessage);
						if (warningHandler.handle(wi) == WarningResult.Action.Continue)
						{
							this.errors.addItem(errMessage);
						}
						else
						{
							throw new DeepCloneable("Conversion aborted by customer because of found XSLFO formattimg issue!");
						}
						break;
					}
				default:
					throw new CorruptedFileException("Unknown FoFormattingHandlingType found!");
			}
		}
	}

	private final static Logger logger = Diagnostics.createLogger(XslFoConverter.class.getName());

	protected static String resolveBaseUri(String inputUri)
	{
		// Appends a separator when the trimmed path lacks a trailing one, using the alternate
		// separator if the path already contains it. For example, with '/' as the alternate
		// separator "in/fo" becomes "in/fo/", while a path already ending in a separator is
		// returned only trimmed.
		String slash = CharHelper.toString(PathUtils2.separatorChar);
		String fSlash = CharHelper.toString(PathUtils2.altSeparatorChar);
		String trimmed = StringHelper.trim(inputUri, new char[0]);


		if (!(StringHelper.endsWith(trimmed,slash) || StringHelper.endsWith(trimmed,fSlash)))
		{
			if (StringHelper.contains(trimmed, fSlash))
			{
                return StringHelper.concat(new String[] { trimmed, fSlash });
			}
			else
			{
				return StringHelper.concat(new String[] { trimmed, slash });
			}
		}
		return trimmed;
	}

	static void convert(PdfDocument2 document, Stream inputStream, ImportOptions importOptions)
	{
			// The options' name wins over the directory of a FileStream2; for other streams the
			// base stays empty.
			String baseDir = StringHelper.Empty;

			if (!StringHelper.isNullOrEmpty(importOptions.getName()))
			{
				baseDir = importOptions.getName();
			}
			else if (TypeHelper.isInstance(inputStream, FileStream2.class))
			{
				baseDir = PathUtils2.getDirectory(TypeHelper.<FileStream2>cast(inputStream, FileStream2.class).getFilePath());
			}


			// replace the input stream with a memory stream holding the prepared xml
			Stream sourceStream = inputStream;
			// With a path set, loading reads the prepared XML from memory, encoded with the
			// default encoding, instead of the original stream.
			if (importOptions.getPath() != null)
			{
				//save prepared xml to memory stream
				String preparedXml = createTempPath(inputStream, importOptions.getPath(), importOptions.getSettings());
				sourceStream = new MemoryStream2(Encoding2.getDefault().getBytes(preparedXml));

				//if custom debug output needed, just copy transformed input xslfo before processing...
				if (!StringHelper.isNullOrEmpty(importOptions.label))
				{
					File2.copy(importOptions.label, preparedXml);
				}
			}

			RenderSettings settings = new RenderSettings();
			settings.setResourceLoader(new DocumentSaveHelper.ResourceLoader());
			if (baseDir != null)
			{
				settings.setBaseUri(new Uri(PathUtils2.toUri(XslFoConverter.resolveBaseUri(baseDir))));
			}

			// The handler is built from getOrder and getWarningCallback, so an invalid combination
			// throws here, before loading starts.
			settings.setListener(new XslFoConverter.FormattingErrorHandler(importOptions.getOrder(), importOptions.getWarningCallback()));
			GenericList pages = new GenericList();
			try
			{
				pages = ApsLoader.loadAps(sourceStream, settings);
			}
			catch (RuntimeException ex)
			{
				// Logged at INFO, then passed to handleFormattingError, which throws except when a
				// type-2 user abort is recognised; the return then skips writePages.
				logger.log(Level.INFO,"Exception occur", ex);
				XslFoConverter.handleFormattingError(new ArgumentException2(ex), settings);
				return;
			}

			writePages(pages, document, importOptions);
	}

	private static void handleFormattingError(ArgumentException2 inputErr, RenderSettings inputRenderSettings)
	{
		// The cast relies on convert having set a FormattingErrorHandler as the listener.
		switch (((XslFoConverter.FormattingErrorHandler)inputRenderSettings.getListener()).handlingType)
		{
			case 0:
			{
					throw XslFoConverter.buildFormattingException(inputErr,
						inputRenderSettings);
			}
			case 1:
			{
				throw inputErr;
			}
			case 2:
			{
					// Treated as a user abort only when the message contains the FormatException
					// type name past its first character and the inner exception carries exactly
					// the abort text thrown by onFormattingError. That case returns without an
					// exception.
					boolean manuallyFixedErrors = false;
					manuallyFixedErrors =
						inputErr.getMessage().indexOf("com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException") > 0 &&
							"Conversion aborted by customer because of found XSLFO formattimg issue!".equals(
								inputErr.getInnerException().getMessage());
				if (!manuallyFixedErrors)
				{
					throw XslFoConverter.buildFormattingException(inputErr,
						inputRenderSettings);
				}
				break;
			}
			default:
				throw new CorruptedFileException("Invalid FoFormattingHandlingType encountered!");
		}
	}

	private static ArgumentException2 buildFormattingException(ArgumentException2 inputErr, RenderSettings inputRenderSettings)
	{
		ArgumentException2 aggregatedException = null;
		GenericList<String> foundErrors = ((XslFoConverter.FormattingErrorHandler)inputRenderSettings.getListener()).errors;
		Diagnostics.logError(inputErr);
		// With no collected messages the original exception is returned unchanged; otherwise a
		// CorruptedFileException wraps it, with a message that lists each collected error between
		// separator lines.
		if (foundErrors.size() == 0)
		{
			aggregatedException = inputErr;
		}
		else
		{
               String additionalMessage = StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat("Exception occured during import of source Xslfo. \r\n",
                   StringHelper.concat(new String[] { "Exception's message is : '", inputErr.getMessage(), "' .\\r\\n" })),
                   "  Since in conversion's options selected mode of ignoring validation errors," +
                       "  and such errors was detected, this exception can be result of that bad formatting. "),
                   "Here is list of found formatting errors : "),
                   "============================================\r\n"),
                   StringHelper.join("---------------------------------\r\n", (String []) foundErrors.toArray(new String [0]))),
                   "============================================\r\n");
			aggregatedException = new CorruptedFileException(additionalMessage, inputErr);
		}

		return aggregatedException;
	}
}
