/*
 * Provides two entry points: one serializes a PdfDocument2 to XML through PdfObjectSerializer, and
 * the other reads that XML from a stream and writes PDF through PdfXrefWriter.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class PdfWriterHelper
{
	public static void writeDocument(PdfDocument2 pdfDocument, Stream outputStream, PdfXmlFormat format)
	{
		PdfObjectSerializer serializer = new PdfObjectSerializer(pdfDocument, outputStream);
		serializer.write();
	}

	public static void writeDocumentStreams(Stream inputStream, Stream outputStream, PdfXmlOptions format)
	{
		PdfXrefWriter writer = new PdfXrefWriter(inputStream, outputStream);
		writer.writeDocument();
	}
}
