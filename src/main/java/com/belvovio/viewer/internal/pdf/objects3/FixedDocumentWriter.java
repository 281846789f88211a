/*
 * Writes an XML document with a FixedDocument root and one PageContent element per page, alongside
 * an entry archive that the page encoders also write to. Construction writes the root element and
 * its namespace attribute, so pages can follow directly. Callers pair beginPage with endPage; each
 * beginPage creates a fresh EexecEncoder for that page, which getContentWriter hands out for
 * drawing. close closes the XML writer before flushing the archive.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.formats.visio.AlphaSpec;
import com.belvovio.viewer.internal.visio.StreamProviderOptions;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.io.ByteSource;

import java.util.ArrayList;

public class FixedDocumentWriter
{
	private PropertyWriter xmlWriter;
	private EexecEncoder pageContent;
	/**
	 * One-based; passed to each page's encoder and advanced only after the encoder and the
	 * PageContent element have both been closed.
	 */
	private int pageNumber = 1;
	private EntryArchiveWriter container;
	private ArrayList pendingPages = new ArrayList();

	public FixedDocumentWriter(ByteSource outputStream, String metaFileUri, String annotationUri) throws Exception
	{
		xmlWriter = new PropertyWriter(outputStream, true);
		container = new EntryArchiveWriter(metaFileUri, annotationUri);
		writeHeader();
	}

	public FixedDocumentWriter(ByteSource outputStream, StreamProviderOptions archiverFormat, AlphaSpec compression, String annotationUri) throws Exception
	{
		xmlWriter = new PropertyWriter(outputStream, true);
		container = new EntryArchiveWriter(archiverFormat, compression, annotationUri);
		writeHeader();
	}

	public void close() throws Exception
	{
		xmlWriter.close();
		container.flush();
	}

	public void beginPage(float width, float height) throws Exception
	{
		try
		{
			xmlWriter.writeStartElement("PageContent");
			pageContent = new EexecEncoder(container, xmlWriter, false);
			pageContent.beginPage(pageNumber, width, height);
		}
		catch( Exception ex )
		{
			throw ex;
		}
	}

	public void endPage() throws Exception
	{
		try
		{
			pageContent.endPage();
			xmlWriter.writeEndElement();

			pageNumber++;
		}
		catch( Exception ex )
		{
			throw ex;
		}
	}

	private void writeHeader() throws Exception
	{
		xmlWriter.writeStartDocument("FixedDocument");
		xmlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
	}

	/**
	 * Returns the encoder of the page begun last: null before the first beginPage, and still the
	 * previous page's encoder after endPage.
	 */
	public EexecEncoder getContentWriter()
	{
		return pageContent;
	}
}
