/*
 * Image export options limited to save formats 41 and 46, with 41 as the default. buildRenderer
 * gathers them into one RenderOptions: the text runs, the outline options from layoutOptions2, the
 * layout options, a format flag, metadata from the document properties, and the JPEG quality.
 */
package com.belvovio.viewer.internal.core.model.document;

import com.belvovio.viewer.internal.core.model.document.internal.RenderOptions;

public class BinaryBase extends ImageExportOptions
{
	public BinaryBase()
	{
		this(41);
	}

	public BinaryBase(int format)
	{
		setSaveFormat(format);
	}

	private int saveFormat;

	@Override
	public int getSaveFormat()
	{
		return this.saveFormat;
	}

	/**
	 * Only 41 and 46 are accepted; any other value throws, so an instance never holds another
	 * format.
	 */
	private void setSaveFormat(int value)
	{
		switch (value)
		{
			case 41:
			case 46:
				this.saveFormat = value;
				break;
			default:
				throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}

	private OutlineLevelOptions layoutOptions2 = new OutlineLevelOptions();

	public OutlineLevelOptions getLayoutOptions2()
	{
		return this.layoutOptions2;
	}

	/**
	 * Alpha support follows the flag in layoutOptions2 rather than the save format.
	 */
	@Override
	final boolean supportsAlpha()
	{
		return this.getLayoutOptions2().isFlagYSet();
	}

	private boolean useCache;

	public boolean getUseCache()
	{
		return this.useCache;
	}

	@Override
	final boolean supportsCompression()
	{
		return true;
	}

	final RenderOptions buildRenderer(Document2 document)
	{
		RenderOptions options = new RenderOptions(document.getTextRuns());
		options.add(this.layoutOptions2.toOutlineOptions());
		options.add(this.getLayoutOptions().build(document, isGrayscale()));

		// The flag is set only for format 46 and cleared for 41.
		options.setFormatFlag(this.getSaveFormat() == 46);
		options.add(new ExtraMetadata(document.getDocumentProperties()));
		options.setJpegQuality(this.getJpegQuality());

		return options;
	}
}
