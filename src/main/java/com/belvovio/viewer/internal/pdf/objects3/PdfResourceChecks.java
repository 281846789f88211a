package com.belvovio.viewer.internal.pdf.objects3;

public class PdfResourceChecks
{
	/**
	 * Null and empty data both count as no image or no soft mask.
	 */
	public static boolean hasImages(Drawable drawable)
	{
		return hasEmbeddedImage(drawable) || hasSoftMask(drawable);
	}

	public static boolean hasEmbeddedImage(Drawable drawable)
	{
		return drawable.getImage() != null && !drawable.getImage().isEmpty();
	}

	public static boolean hasSoftMask(Drawable drawable)
	{
		return drawable.getSoftMask() != null && drawable.getSoftMask().getLength() != 0;
	}

	public static boolean hasFillOrStroke(PathShape shape)
	{
		return (shape.getFill() != null) || (shape.getStroke() != null);
	}
}
