/*
 * Context passed through rendering: it forwards most accessors to a PdfDocumentWriter, reports
 * read-only status from the PdfDocument, hands out increasing sequence numbers and owns one
 * GraphicsStateWriter built around itself.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class RenderContext2
{
	private int sequence;

	private final PdfDocumentWriter context;

	private final GraphicsStateWriter serializer;

	private final PdfDocument document;

	public RenderContext2(PdfDocumentWriter context, PdfDocument document)
	{
		this.context = context;
		// this is passed before document is assigned, so getDocument() returns null if called
		// during GraphicsStateWriter construction.
		serializer = new GraphicsStateWriter(this);
		this.document = document;
	}

	/**
	 * The first call returns 1.
	 */
	public int nextSequence()
	{
		return ++sequence;
	}

	public PdfDocument getDocument()
	{
		return document;
	}

	public PdfResources getResourceDictionary()
	{
		return context.getPageSettings();
	}

	public PagesNode getStyleSheet()
	{
		return context.getCatalogPages();
	}

	public ContentStream getColorSpaces()
	{
		return context.getResources();
	}

	public DocumentProperties getImages()
	{
		return context.getDocumentInfo();
	}

	public StandardSecurityHandler getShadings()
	{
		return context.getEncryption();
	}

	public GraphicsStateWriter getSerializer()
	{
		return serializer;
	}

	public boolean isReadOnly()
	{
		return document.isReadOnly();
	}
}
