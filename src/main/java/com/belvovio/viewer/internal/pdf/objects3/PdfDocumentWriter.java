/*
 * Produces a PDF file in one forward pass: init writes the header and gathers metadata, each
 * beginPage/endPage pair writes one page object, and close appends resources, the info dictionary,
 * the catalog, the cross-reference table and the trailer. The RenderContext2 built in init is
 * shared with pages, catalog and info. Its read-only flag picks the header version and whether the
 * trailer carries an /ID. Pages must not overlap, and close writes nothing after its first call.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.core.formats.visio.ResultCodes;
import com.belvovio.viewer.internal.core.formats.visio.pdf.support.PairOperands;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.StringHelper;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.io.ByteSource;

public class PdfDocumentWriter
{
	private PdfWriter output;
	private DocumentInfo info;
	private PageWriter currentPage;
	private boolean finished;
	private ContentStream resources;
	/**
	 * Taken from init's leaveOpen argument; the public constructor passes false, so close does not
	 * call flush.
	 */
	private boolean flushOnClose;
	private DocumentProperties documentInfo = new DocumentProperties();
	private PdfCatalog catalog;
	/**
	 * Cached document ID, shared by the security handler and the trailer /ID so both use the same
	 * bytes.
	 */
	private byte[] idBytes;
	private StandardSecurityHandler encryption;
	private RenderContext2 context;

	public PdfDocumentWriter(ByteSource outputStream, PdfDocument options) throws Exception
	{
		init(outputStream, options, false);
	}

	public void close() throws Exception
	{
		if( this.finished )
		{
			return;
		}

		// Resources, info and catalog go out before writeCrossReferenceTable, whose returned
		// offset the trailer then points at with startxref.
		resources.write(output);

		info.write(output);
		catalog.write(output);

		writeTrailer(output.writeCrossReferenceTable());

		output.writeLine("%%EOF");

		if( this.flushOnClose )
		{
			output.flush();
		}

		this.finished = true;
	}

	public void beginPage(float width, float height) throws Exception
	{
		if( currentPage != null )
		{
			throw new IllegalStateException("Cannot start a new page while another page is not finished.");
		}

		currentPage = new PageWriter(this.context, width, height);

		// The page reference is added before initEncryption, which relies on the page count
		// reaching 1 to recognise the first page.
		catalog.getPages().add(currentPage.getReference());

		initEncryption();

		onPageStart();
	}

	public void beginPage(SizeF2 size) throws Exception
	{
		beginPage(size.getWidth(), size.getHeight());
	}

	public void endPage() throws Exception
	{
		if( currentPage == null )
		{
			throw new IllegalStateException("No page to end.");
		}

		// Pending path data is flushed before the page object is written, and clearing currentPage
		// lets the next beginPage proceed.
		currentPage.flushPath();
		currentPage.write(output);
		currentPage = null;
	}

	private void initEncryption() throws Exception
	{
		if( !this.context.getDocument().isEncrypted() )
		{
			return;
		}

		// The encryption dictionary is written once, when the first page starts

		if( this.catalog.getPages().getCount() != 1 )
		{
			return;
		}

		this.encryption = new StandardSecurityHandler(this.context, computeDocumentId());
		this.encryption.write(this.output);
	}

	private void onPageStart()
	{
	}

	private void init(ByteSource stream, PdfDocument options, boolean leaveOpen) throws Exception
	{
		if( stream == null )
		{
			throw new IllegalArgumentException("stream");
		}

		if( options == null )
		{
			throw new IllegalArgumentException("options");
		}

		// Validation runs before the writer is created, so invalid options throw before any header
		// bytes reach the stream.
		options.validate();

		this.flushOnClose = leaveOpen;

		this.context = new RenderContext2(this, options);
		this.output = new PdfWriter(stream);
		this.resources = new ContentStream();

		this.info = new DocumentInfo(this.context);
		this.catalog = new PdfCatalog(this.context);

		this.context.getImages().setProductName(PdfHelper.getProductName());
		this.context.getImages().setProductNameAndVersion(PdfHelper.getProductNameAndVersion());

		if( this.context.isReadOnly() )
		{
			// Read-only output uses version 1.4 plus a second comment line of four bytes above
			// 127, the usual PDF marker that the file holds binary data; otherwise the header is
			// 1.5.
			this.output.writeLine("%PDF-1.4");
			this.output.writeByte((byte) '%');
			this.output.writeByte((byte) 0xC8);
			this.output.writeByte((byte) 0xC9);
			this.output.writeByte((byte) 0xCA);
			this.output.writeByte((byte) 0xCB);
			this.output.writeLine("");
		}
		else
		{
			this.output.writeLine("%PDF-1.5");
		}

		this.documentInfo.setTitle(options.getTitle());
		this.documentInfo.setAuthor(options.getAuthor());
		this.documentInfo.setSubject(options.getSubject());

		if( options.getCreationDate() != null )
		{
			this.documentInfo.setCreationDate(options.getCreationDate());
		}

		if( options.getModificationDate() != null )
		{
			this.documentInfo.setModificationDate(options.getModificationDate());
		}

		this.documentInfo.setKeywords(options.getKeywords());
	}

	private void writeTrailer(int offset) throws Exception
	{
		this.output.writeLine("trailer");
		this.output.beginDictionary();

		// /Size is the writer's object count at the moment the trailer is written.
		this.output.writeNumber("/Size", this.output.getObjectCount());

		this.output.writeEntry("/Info", this.info.getReference());
		this.output.writeEntry("/Root", this.catalog.getReference());

		if( this.encryption != null )
		{
			this.output.writeEntry("/Encrypt", this.encryption.getReference());
		}

		// Read-only or encrypted output gets an /ID array whose two entries are the same hex
		// string of the cached hash.
		if( this.context.isReadOnly() || this.context.getDocument().isEncrypted() )
		{
			this.output.writeEntry("/ID", StringHelper.formatInvariant("[<{0}><{0}>]", new Object[]{PdfHelper.toHexString(computeDocumentId())}));
		}

		this.output.endDictionary();
		this.output.writeNewLine();

		this.output.writeLine("startxref");
		this.output.writeLine(PairOperands.formatNumber(offset));
	}

	/**
	 * Joins title, creator, keywords, producer, subject, author and the two formatted dates with
	 * slashes, then hashes the UTF-8 bytes. The result is cached, so metadata changes after the
	 * first call no longer alter the ID.
	 */
	private byte[] computeDocumentId()
	{
		if( this.idBytes != null )
		{
			return idBytes;
		}

		String info = StringHelper.formatInvariant("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
			this.documentInfo.getTitle(),
			this.documentInfo.getCreator(),
			this.documentInfo.getKeywords(),
			this.documentInfo.getProducer(),
			this.documentInfo.getSubject(),
			this.documentInfo.getAuthor(),
			PairOperands.formatDate(this.documentInfo.getCreationDate()),
			PairOperands.formatDate(this.documentInfo.getModificationDate()));

		idBytes = ResultCodes.computeHash(Encoding.getUTF8().getBytes(info));

		return idBytes;
	}

	public DocumentProperties getDocumentInfo()
	{
		return documentInfo;
	}

	public StandardSecurityHandler getEncryption()
	{
		return encryption;
	}

	public RenderContext2 getContext()
	{
		return context;
	}

	public PageWriter getCurrentPage()
	{
		return currentPage;
	}

	public PdfResources getPageSettings()
	{
		return getCatalogPages().getResources();
	}

	public ContentStream getResources()
	{
		return resources;
	}

	public PagesNode getCatalogPages()
	{
		return this.catalog.getPages();
	}
}
