package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 Represents data for svg.
*/
public class SvgData implements ImageOwner
{
	private byte[] data;
	private EmbeddedImageLoader helper;
	private ResourceLoader options;
	private String name;

	/**
	 Creates an SVG data.
	 <param name="data">Image data.</param>
	*/
	public SvgData(byte[] data)
	{
		// The array is stored as given, so later changes to it show through getData.
		this(data, null, null);
	}

	/**
	 Creates an SVG data.
	 <param name="svgContent">SVG image content.</param>
	*/
	public SvgData(String svgContent)
	{
		this(svgContent, null, null);
	}

	/**
	 Creates an SVG data.
	 <param name="data">Image data.</param>
	 <param name="resourceLoadingOptions">Resource loading options.</param>
	 <param name="baseUri">The resources' base URI for image.</param>
	*/
	public SvgData(byte[] data, ResourceLoader resourceLoadingOptions, String baseUri)
	{
		// Only the content must be non-null. Options and baseUri may be null.
		if (data == null)
		{
			throw new ArgumentNullException3("data");
		}

		options = resourceLoadingOptions;
		helper = new EmbeddedImageLoader(resourceLoadingOptions, baseUri);
		this.data = data;
		// The base URI doubles as the name.
		this.name = baseUri;
    }

	/**
	 Creates an SVG data.
	 <param name="svgContent">SVG image content data.</param>
	 <param name="resourceLoadingOptions">Resource loading options.</param>
	 <param name="baseUri">The resources' base URI for image.</param>
	*/
	public SvgData(String svgContent, ResourceLoader resourceLoadingOptions, String baseUri)
	{
		if (svgContent == null)
		{
			throw new ArgumentNullException3("svgContent");
		}

		options = resourceLoadingOptions;
		helper = new EmbeddedImageLoader(resourceLoadingOptions, baseUri);
		// The text is stored encoded. getSvgContent decodes it again on every call.
		this.data = Encoding3.getInstance().encode(svgContent);
		this.name = baseUri;
	}

	/**
	 Gets image data.
	*/
	@Override
	public final byte[] getData()
	{
		return data;
	}

	/**
	 Gets svg data resource loading options.
	*/
	public final ResourceLoader getOptions()
	{
		return options;
	}
	
	public final String getName()
	{
		return name;
	}

	/**
	 Gets data content of this svg as string.
	*/
	@Override
	public final String getSvgContent()
	{
		return Encoding3.getInstance().decode(data);
	}

	final boolean isThemeFile()
	{
		// Decodes the whole content to test its suffix.
		return StringUtil.endsWith(getSvgContent(), ".MsftOfcThm");
	}

	final ImageOwner resolveTheme(FrameShape shape)
	{
		// A null shape returns this data unchanged.
		if (isThemeFile() && shape != null)
		{
			return (new SvgMsStyleConverter(shape, this)).getConvertedDocument();
		}

		return this;
	}

	final EmbeddedImageLoader getHelper()
	{
	    return helper;
	}
}
