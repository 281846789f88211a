/*
 * Carries the fixed MESSAGE text together with four objects supplied by the thrower: an
 * AdobeSegment, an AlphaBuffer, a DataSource and XmpMetadata. Each is stored as given, including
 * null, and returned unchanged by its getter. All four fields are transient, so Java serialization
 * skips them and a deserialized copy holds null in each.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.jpegerrors;

import com.belvovio.viewer.internal.libs.imaging.ps.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.AdobeSegment;
import com.belvovio.viewer.internal.drawing7.tiff.DataSource;
import com.belvovio.viewer.internal.libs.imaging.ps.fileformats.jpeg.AlphaBuffer;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

public class JpegColorModelException extends ImageException
{
	/**
	 * Shared by every instance; the constructor passes it to the superclass as the error message.
	 */
	public static final String MESSAGE = "Could extract information about color model from JPEG header";

	private final transient AdobeSegment segment;

	private final transient AlphaBuffer colorModel;

	private final transient DataSource dataSource;

	private final transient XmpMetadata reader;

	/**
	 * Initializes new instance of JpegColorModelException class
	 */
	public JpegColorModelException(AdobeSegment segment, AlphaBuffer colorModel, DataSource dataSource, XmpMetadata reader)
	{
		super(MESSAGE);
		this.segment = segment;
		this.colorModel = colorModel;
		this.dataSource = dataSource;
		this.reader = reader;
	}

	public final AdobeSegment getSegment()
	{
		return segment;
	}

	public final AlphaBuffer getColorModel()
	{
		return colorModel;
	}

	public final DataSource getDataSource()
	{
		return dataSource;
	}

	public final XmpMetadata getReader()
	{
		return reader;
	}
}
