package com.belvovio.viewer.internal.c.a.pd.internal.bitmap;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/// <summary>
/// Bitmap compression algorithms.
/// </summary>
public final class BmpCompression extends EnumBase
{
	/// <summary>
	/// No compression
	/// </summary>
	public static final long Rgb = 0;

	/// <summary>
	/// Compression algorithm works with 8-bits
	/// </summary>
	public static final long Rle8 = 1;

	/// <summary>
	/// Compression algorithm works with 4-bits
	/// </summary>
	public static final long Rle4 = 2;

	/// <summary>
	/// Color masks no compression
	/// </summary>
	public static final long Bitfields = 3;

	/// <summary>
	/// JPEG
	/// </summary>
	public static final long Jpeg = 4;

	/// <summary>
	/// PNG
	/// </summary>
	public static final long Png = 5;

	/// <summary>
	/// RGBA mask no compression
	/// </summary>
	public static final long AlphaBitfields = 6;

	public static final long Dxt1 = 827611204;

	/**
	 * Subclass that passes compression names and long values to addConstant.
	 */
	private static final class CompressionRegistrar extends ConstantEnumBuilder
	{
		CompressionRegistrar()
		{
			super(BmpCompression.class, Long.class);
		}

		void addCompression(String name, long value)
		{
			super.addConstant(name, value);
		}
	}

	/**
	 * Every constant must be added to the builder here before register is called. A new constant
	 * that is left out here is not part of the registration.
	 */
	static
	{
		CompressionRegistrar builder = new CompressionRegistrar();
		builder.addCompression("Rgb", Rgb);
		builder.addCompression("Rle8", Rle8);
		builder.addCompression("Rle4", Rle4);
		builder.addCompression("Bitfields", Bitfields);
		builder.addCompression("Jpeg", Jpeg);
		builder.addCompression("Png", Png);
		builder.addCompression("AlphaBitfields", AlphaBitfields);
		builder.addCompression("Dxt1", Dxt1);

		EnumBase.register(builder);
	}

	/**
	 * A private constructor, so the class cannot be created outside itself and only serves for its
	 * constants.
	 */
	private BmpCompression()
	{
	}
}
