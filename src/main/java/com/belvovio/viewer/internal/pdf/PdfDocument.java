package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Trailer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.options.DocumentOptions;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every member below only forwards to PdfDocument2 with the same arguments and adds no behavior,
 * so behavior changes belong in the base class.
 */
public final class PdfDocument extends PdfDocument2
{

	/**
	 * Returns page settings.
	 *
	 * @return The page settings.
	 */
	@Override
	public PageSettings2 getPageSettings()
	{
		return super.getPageSettings();
	}

	/**
	 * Sets new page settings.
	 *
	 * @param pageSettings New page settings.
	 */
	@Override
	public void setPageSettings(PageSettings2 pageSettings)
	{
		super.setPageSettings(pageSettings);
	}


	/**
	 * Gets the PdfStandard of the document.
	 * 
	 * @return The PDF standard.
	 */
	@Override
	public PdfStandard getCatalog()
	{
		return super.getCatalog();
	}

	/**
	 * Embeds all resource fonts into page
	 */
	@Override
	public void embedFontsInPages()
	{
		super.embedFontsInPages();
	}

	@Override
	public BarcodeSymbology getAcroForm2()
	{
		return super.getAcroForm2();
	}

	/**
	 *  Returns PDF trailer object.
	 */
	@Override
	public Trailer getTrailer()
	{
		return super.getTrailer();
	}

	@Override
	public String getVersion()
	{
		return super.getVersion();
	}


	/**
	 * Creates an unloaded document; DocumentLoader uses this, attaches its value, then calls load.
	 */
	public PdfDocument()
	{
	}

	@Override
	public PageCollection getMetadata()
	{
		return super.getMetadata();
	}

	/**
	 * Returns the document outline.
	 *
	 */
	@Override
	public OutlineCollection getOutline()
	{
		return super.getOutline();
	}

	/**
	 *  Gets the document actions.
	 */
	@Override
	public DocumentActions getNamedDestinations()
	{
		return super.getNamedDestinations();
	}

	@Override
	public AcroFormFields getAcroForm()
	{
		return super.getAcroForm();
	}

	@Override
	public EmbeddedFileCollection getPageLabels()
	{
		return super.getPageLabels();
	}

	/**
	 * Returns the filename.
	 *
	 */
	@Override
	public String getFileName()
	{
		return super.getFileName();
	}

	/**
	 * Returns the document information.
	 *
	 */
	@Override
	public DocumentInfo getLayers()
	{
		return super.getLayers();
	}

	@Override
	public XmpDictionary getAnnotations()
	{
		return super.getAnnotations();
	}

	@Override
	public StructureTree getFormFields()
	{
		return super.getFormFields();
	}


	/**
	 * Initializes a new instance of the <see cref="PdfDocument"/> class from the specified
	 * stream.
	 * 
	 * @param stream
	 *            The stream containing the document to load.
	 */
	public PdfDocument(InputStream stream)
	{
		super(stream);
	}

	/**
	 * Initializes a new instance of the <see cref="PdfDocument"/> class from the specified
	 * stream.
	 * 
	 * @param stream
	 *            The stream containing the document to load.
	 * @param password
	 *            Password of the document.
	 */
	public PdfDocument(InputStream stream, String password)
	{
		super(stream, password);
	}

	/**
	 * Initializes a new instance of the <see cref="PdfDocument"/> class from the specified
	 * stream.
	 * 
	 * @param stream
	 *            The stream containing the document to load.
	 */
	public PdfDocument(Stream stream)
	{
		super(stream);
	}

	/**
	 * Initializes a new instance of the <see cref="PdfDocument"/> class from the specified
	 * stream.
	 * 
	 * @param stream
	 *            The stream to load document from.
	 * @param options
	 *            Load options.
	 */
	public PdfDocument(InputStream stream, SaveOptionsBase options)
	{
		// Unlike the other InputStream constructors, this one wraps the stream with
		// FileStream2.fromJava before passing it on, because the base overload taking options
		// expects the internal Stream type.
		super(FileStream2.fromJava(stream), options);
	}


	/**
	 * Initializes a new instance of the <see cref="PdfDocument"/> class from the specified
	 * stream.
	 * 
	 * @param stream
	 *            The stream containing the document to load.
	 * @param password
	 *            Password of the document.
	 */
	public PdfDocument(Stream stream, String password)
	{
		super(stream, password);
	}

	/**
	 * Initializes a new instance of the <see cref="PdfDocument"/> class from the specified
	 * file.
	 * 
	 * @param filePath
	 *            The name of the file containing the document to load.
	 */
	public PdfDocument(String filePath)
	{
		super(filePath);
	}

	@Override
	public void clearCache()
	{
		super.clearCache();
	}

	/**
	 * Saves document to specified stream.
	 *
	 */
	@Override
	public void saveToStream(Stream stream)
	{
		super.saveToStream(stream);
	}

	/**
	 * Saves document to specified stream.
	 *
	 */
	@Override
	public void save(OutputStream stream)
	{
		super.save(stream);
	}

	@Override
	public void save(String outPdfFile)
	{
		super.save(outPdfFile);
	}

	/**
	 * Save as PDF/A.
	 * 
	 * @param stream
	 *            The stream.
	 * @param requiredCompliance
	 *            The required compliance.
	 */
	@Override
	public boolean saveAsPdfa(OutputStream stream, PdfStandard requiredCompliance)
	{
		return super.saveAsPdfa(stream, requiredCompliance);
	}

	/**
	 * Saves document into the stream in the specific format.
	 * 
	 * @param requiredCompliance
	 *            Format to save as.
	 */
	@Override
	boolean saveAsFormat(Stream stream, PdfStandard requiredCompliance)
	{
		// Stays package-private like the base method, so only classes in this package can pick the
		// format this way.
		return super.saveAsFormat(stream, requiredCompliance);
	}

	/**
	 * Saves document into the stream in the specific format.
	 * 
	 * @param requiredCompliance
	 *            Format to save as.
	 * @param resolution
	 *            Resolution for rendered image (in dpi)
	 */
	@Override
	public boolean saveAsFormat(Stream stream, PdfStandard requiredCompliance, int resolution)
	{
		return super.saveAsFormat(stream, requiredCompliance, resolution);
	}

	/**
	 * Saves the document in specific compliance.
	 * 
	 * @param resultPdf
	 *            Stream to save document.
	 * @param requiredFormat
	 *            The specific compliance.
	 * @param saveAsImages
	 *            if set to <c>true</c> renders pages as images.
	 * @param resolution
	 *            The resolution
	 */
	@Override
	boolean writeTo(LineReader resultPdf, PdfStandard requiredFormat, boolean saveAsImages, int resolution)
	{
		// Package-private like the base method; resolution is only meaningful when saveAsImages is
		// true, per the parameter comments.
		return super.writeTo(resultPdf, requiredFormat, saveAsImages, resolution);
	}

	@Override
	public void flatten()
	{
		super.flatten();
	}

	/**
	 * Add watermark to document.
	 * 
	 * @param text
	 *            The text.
	 * @param fontName
	 *            Name of the font.
	 * @param fontSize
	 *            Size of the font.
	 * @param encryption
	 *            The encryption.
	 */
	@Override
	public void setWatermark(String text, String fontName, int fontSize, EncryptionAlgorithm encryption)
	{
		super.setWatermark(text, fontName, fontSize, encryption);
	}

	/**
	 * Add watermark to document.
	 * 
	 * @param text
	 *            The text.
	 * @param fontName
	 *            Name of the font.
	 * @param fontSize
	 *            Size of the font.
	 * @param encryption
	 *            The encryption.
	 * @param isTruckText
	 *            Is truck text.
	 */
	@Override
	public void setWatermark(String text, String fontName, int fontSize, EncryptionAlgorithm encryption, boolean isTruckText)
	{
		super.setWatermark(text, fontName, fontSize, encryption, isTruckText);
	}

	@Override
	public boolean isCachedFlag()
	{
		return super.isCachedFlag();
	}

	@Override
	public void setStreamFlag(boolean value)
	{
		super.setStreamFlag(value);
	}

	@Override
	public void optimize()
	{
		super.optimize();
	}

	@Override
	public int getPermissions()
	{
		return super.getPermissions();
	}


	@Override
	public boolean isEncrypted()
	{
		return super.isEncrypted();
	}

	@Override
	public void lockDocument()
	{
		super.lockDocument();
	}

	@Override
	public void save()
	{
		super.save();
	}

	/**
	 * Saves document to the output file.
	 * 
	 * @param outputFilename
	 *            Name of the output file.
	 * @param saveFormat
	 *            Expected format.
	 */
	@Override
	public void saveAs(String outputFilename, SaveFormat saveFormat)
	{
		super.saveAs(outputFilename, saveFormat);
	}

	/**
	 * Saves document to the stream.
	 * 
	 * @param stream
	 *            The stream.
	 * @param saveFormat
	 *            Expected format.
	 */
	@Override
	void saveAs(Stream stream, SaveFormat saveFormat)
	{
		// Package-private like the base method; the public saveAs overloads take a file name or an
		// OutputStream.
		super.saveAs(stream, saveFormat);
	}

	/**
	 * Saves document to the output file.
	 * 
	 * @param outputFilename
	 *            Name of the file.
	 * @param saveOptionsBase
	 *            The save options.
	 */
	@Override
	public void saveAs(String outputFilename, Element2 saveOptionsBase)
	{
		super.saveAs(outputFilename, saveOptionsBase);
	}

	@Override
	void saveAsInternal(Stream stream, Element2 element2)
	{
		// Package-private counterpart of the public saveAs overloads that take Element2 options.
		super.saveAsInternal(stream, element2);
	}

	/**
	 * Saves document to output stream.
	 * 
	 * @param stream
	 *            The stream.
	 * @param saveOptionsBase
	 *            The save options.
	 */
	@Override
	public void saveAs(OutputStream stream, Element2 saveOptionsBase)
	{
		super.saveAs(stream, saveOptionsBase);
	}

	@Override
	public PdfStringPair getSecurity()
	{
		return super.getSecurity();
	}

	@Override
	public void unlock()
	{
		super.unlock();
	}

	/**
	 * Closes Document object and cleans up all resources.
	 */
	@Override
	@Deprecated
	public void dispose()
	{
		// Deprecated; close carries the same cleanup comment and also forwards to the base.
		super.dispose();
	}

	/**
	 * Closes Document object and cleans up all resources.
	 */
	@Override
	public void close()
	{
		super.close();
	}

	@Override
	public ObjectCopier getSignatures()
	{
		return super.getSignatures();
	}

	@Override
	public void removeSignatures()
	{
		super.removeSignatures();
	}

	/**
	 * Apply Options to Document.
	 *
	 */
	@Override
	public void applyOptions(DocumentOptions documentOptions)
	{
		super.applyOptions(documentOptions);
	}

	@Override
	public boolean hasDocumentStructure()
	{
		return super.hasDocumentStructure();
	}

	@Override
	public void validate()
	{
		super.validate();
	}

	@Override
	public boolean hasXfa()
	{
		return super.hasXfa();
	}


	@Override
	public void setKeepStreamOpen(boolean value)
	{
		super.setKeepStreamOpen(value);
	}

	/**
	 * Both callback types extend Callback, so a parameter typed as Callback can accept either one.
	 */
	public static interface ImageNamingCallback extends PdfDocument.Callback
	{
		String generateName(BufferedImage image, Page2 page);
	}

	public static interface ImageTextCallback extends PdfDocument.Callback
	{
		String getText(BufferedImage image);
	}

	/**
	 * Empty marker interface; it declares no methods.
	 */
	public static interface Callback
	{
	}

}
