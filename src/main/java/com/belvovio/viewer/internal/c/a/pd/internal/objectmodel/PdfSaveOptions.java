/*
 * Collects PDF save settings on top of GraphicsState and converts them, through toPdfOptions, into
 * the pdfdocument package's own PdfSaveOptions. Enum settings are stored as given and are
 * translated to integer codes only during that conversion, so an unsupported value surfaces there
 * as IllegalArgumentException. JPEG quality is the only setter that validates its input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

public class PdfSaveOptions extends GraphicsState
{
	/**
	 * The defaults are JPEG quality 95, Flate text, Auto image compression, Pdf15 compliance and
	 * no encryption.
	 */
	private int jpegQuality = 95;
	private int pageIndex = 0;
	private int pageCount = 1;
	private PdfTextCompression textCompression = PdfTextCompression.Flate;
	private PdfImageCompression imageCompression = PdfImageCompression.Auto;
	private PdfCompliance compliance = PdfCompliance.Pdf15;
	private PdfEncryption encryption;
	private SignatureOptions colorSpace;
	
	public int getJpegQuality()
	{
		return this.jpegQuality;
	}

	public void setJpegQuality(int value)
	{
		// Accepts 0 through 100 inclusive. A value such as 101 or -1 throws, and the previous
		// value stays.
		if (value >= 0 && value <= 100)
		{
			this.jpegQuality = value;
		}
		else
		{
			throw new IllegalArgumentException("Invalid value for JpegQualityLevel option.");
		}
	}

	public int getPageIndex()
	{
		return this.pageIndex;
	}

	public void setPageIndex(int value)
	{
		pageIndex = value;
	}

	public int getPageCount()
	{
		return this.pageCount;
	}

	public void setPageCount(int value)
	{
		pageCount = value;
	}

	public PdfTextCompression getTextCompression()
	{
		return this.textCompression;
	}

	public void setTextCompression(PdfTextCompression newValue)
	{
		this.textCompression = newValue;
	}

	public PdfImageCompression getImageCompression()
	{
		return this.imageCompression;
	}

	public void setImageCompression(PdfImageCompression newValue)
	{
		this.imageCompression = newValue;
	}

	PdfCompliance getCompliance()
	{
		return this.compliance;
	}

	void setCompliance(PdfCompliance newValue)
	{
		this.compliance = newValue;
	}

	public PdfEncryption getEncryption()
	{
		return this.encryption;
	}

	public void setEncryption(PdfEncryption newValue)
	{
		this.encryption = newValue;
	}

	SignatureOptions getColorSpace()
	{
		return this.colorSpace;
	}

	void setColorSpace(SignatureOptions newValue)
	{
		this.colorSpace = newValue;
	}

	/**
	 * Builds a new native options object on each call. With the defaults, the codes come out as
	 * text 3, image 0 and standard 0.
	 */
	com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfSaveOptions toPdfOptions()
	{
		com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfSaveOptions saveOptions = new com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfSaveOptions();
		saveOptions.setPdfVersion(pageIndex);
		saveOptions.setResolution(pageCount);
		saveOptions.setTextCompression(getTextCompressionCode(textCompression));
		saveOptions.setImageCompression(getImageCompressionCode(imageCompression));
		saveOptions.setJpegQuality(getJpegQuality());
		saveOptions.setPdfaStandard(getPdfStandardCode(compliance));
		// Each call attaches a new DocumentInfo instance.
		saveOptions.setDocumentInfo(new com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.DocumentInfo());
		// No encryption gives a null native encryption. Otherwise the conversion can throw for an
		// unsupported algorithm.
		saveOptions.setEncryption(encryption == null? null : encryption.toNativeEncryption());
		saveOptions.setBufferSize(0L);
		// Marks the object initialized as the last step, after every field has been set.
		saveOptions.markInitialized(true);
		return saveOptions;
	}
	
	/**
	 * None, Rle, Lzw and Flate map to 0 through 3 in case order; any other value throws.
	 */
	private static int getTextCompressionCode(PdfTextCompression textCompression)
	{
		switch (textCompression)
		{
			case None:
				return 0;
			case Rle:
				return 1;
			case Lzw:
				return 2;
			case Flate:
				return 3;
			default:
				throw new IllegalArgumentException("Invalid value: PdfTextCompression");
		}
	}
	
	/**
	 * Auto is 0 and Jpeg is 6, the five constants in between follow case order, and anything else
	 * throws.
	 */
	private static int getImageCompressionCode(PdfImageCompression imageCompression)
	{
		switch (imageCompression)
		{
			case Auto:
				return 0;
			case None:
				return 1;
			case Rle:
				return 2;
			case Flate:
				return 3;
			case LzwBaselinePredictor:
				return 4;
			case LzwOptimizedPredictor:
				return 5;
			case Jpeg:
				return 6;
			default:
				throw new IllegalArgumentException("Invalid value: PdfImageCompression");
		}
	}
	
	/**
	 * Pdf15, PdfA1a and PdfA1b map to 0, 1 and 2; other values throw.
	 */
	private static int getPdfStandardCode(PdfCompliance compliance)
	{
		switch (compliance)
		{
			case Pdf15:
				return 0;
			case PdfA1a:
				return 1;
			case PdfA1b:
				return 2;
			default:
				throw new IllegalArgumentException("Invalid value: PdfCompliance");
		}
	}
}
