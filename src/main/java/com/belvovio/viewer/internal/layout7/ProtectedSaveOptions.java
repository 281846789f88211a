package com.belvovio.viewer.internal.layout7;

/**
 * Specifies options for saving a document.
 */
public class ProtectedSaveOptions extends SaveOptions
{
	/**
	 * Initializes a new instance of the {@link ProtectedSaveOptions} class.
	 */
	public ProtectedSaveOptions()
	{
		this(10);
	}

	/**
	 * Initializes a new instance of the {@link ProtectedSaveOptions} class.
	 *
	 * @param saveFormat Format in which the document will be saved; only 10 and 11 are accepted.
	 */
	public ProtectedSaveOptions(int saveFormat)
	{
		setSaveFormat(saveFormat);
	}

	/**
	 * Format in which the document will be saved.
	 */
	@Override
	public int getSaveFormat()
	{
		return saveFormat;
	}

	/**
	 * The password to require to open the document.
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * Specifies whether to keep the layout information or not.
	 */
	public boolean isKeepLayout()
	{
		return keepLayout;
	}

	/**
	 * Specifies whether to optimize images or not.
	 */
	public boolean isOptimizeImages()
	{
		return optimizeImages;
	}

	/**
	 * Specifies whether to embed fonts or not.
	 */
	public boolean isEmbedFonts2()
	{
		return embedFonts;
	}

	private void setSaveFormat(int value)
	{
		switch (value)
		{
			case 10:
			case 11:
				saveFormat = value;
				break;
			default:
				throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}
	private int saveFormat;
	private String password;
	private boolean keepLayout = true;
	private boolean optimizeImages = true;
	private boolean embedFonts = true;
}
