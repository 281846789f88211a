/*
 * Static pass-through layer, not instantiable, that lets callers reach license status, per-object
 * restriction data and levels on GraphicsContext and Renderer, the shared restriction-level map,
 * product strings, the manifest version, metering, and the package-private loaded flag of
 * RenderOptions. Most methods make a single call on LicenseManager, the given object, ProductInfo,
 * TypedProperties or MeteredSizeCounter and add no checks of their own, so a null obj fails with
 * NullPointerException on that call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class LicenseAccessor {
	private LicenseAccessor()	{}
	
	public static boolean isLicensed()
	{
		// Any LicenseStatus other than Licensed gives false.
		return LicenseManager.getStatus() == LicenseStatus.Licensed;
	}
	
	public static boolean isLicensedObject(GraphicsContext obj)
	{
		return obj.isLicensed();
	}
	
	public static void resetLicense()
	{
		LicenseManager.reset();
	}

	public static void setObjectData(GraphicsContext obj, Envelope d)
	{
		obj.setRestriction(d);
	}
	
	public static Envelope getObjectData(GraphicsContext obj)
	{
		return obj.getRestriction();
	}
	
	public static void setObjectFormat(GraphicsContext obj, LayoutContext f)
	{
		obj.setRestrictionLevel(f);
	}

	public static void setElementData(Renderer obj, Envelope d)
	{
		obj.setRestriction(d);
	}
	
	public static Envelope getElementData(Renderer obj)
	{
		return obj.getRestriction();
	}
	
	public static void setElementFormat(Renderer obj, LayoutContext f)
	{
		obj.setRestrictionLevel(f);
	}

	public static LayoutContext getElementFormat(Renderer obj)
	{
		return obj.getRestrictionLevel();
	}

	public static boolean hasCachedFont(String name)
	{
		// This and getCachedFont both read the static LicenseManager.restrictionLevels map by key.
		return LicenseManager.restrictionLevels.containsKey(name);
	}

	public static LayoutContext getCachedFont(String name)
	{
		return LicenseManager.restrictionLevels.get_Item(name);
	}
	
	public static String getVersion()
	{
		return "24.2";
	}
	
	public static String getProductName()
	{
		return ProductInfo.fullProductVersion;
	}

	public static String getProductCode()
	{
		return ProductInfo.productNameAlias;
	}

	public static String getManifestVersion() throws IOException
	{
		// Returns the manifest's Implementation-Version, which can be null if the attribute is
		// absent or an empty string if no manifest is found.
		return TypedProperties.readImplementationVersion();	
	}
	
	public static void setObjectProperties(GraphicsContext obj, TypedProperties properties)
	{
		obj.loadProperties(properties);
	}
	
	public static int getMeteredCount(long meteredSize)
	{
		// The raw value is passed without unit conversion: 45 gives 45 - 20 = 25, 25 / 20
		// truncates to 1, plus 1 is 2; any value up to 39 gives 1.
		return MeteredSizeCounter.calculateMeteredCount((double) meteredSize);
	}
	
	public static void recordMeteredSize(long size)
	{
		// Bytes are divided by 1048576 before counting, so 1048576 bytes records 1.0 MB and a
		// count of 1.
		MeteredSizeCounter.recordSize(size);
	}
	
	public static void recordMeteredSizeWithMinimum(long size, int minimumCount)
	{
		// With 1 MB and minimumCount 3, the computed count 1 is raised to 3.
		MeteredSizeCounter.recordSizeWithMinimum(size, minimumCount);
	}

	public static boolean isOptionsLoaded(RenderOptions obj)
	{
		return obj.isLoaded();
	}

	public static void setOptionsLoaded(RenderOptions obj, boolean flag)
	{
		obj.setLoaded(flag);
	}

	public static void renderObject(GraphicsContext obj, Object glyphObj, String key, BufferedImage src, AffineTransform tx)
	{
		obj.drawBitmapGlyph2(glyphObj, key, src, tx);
	}
}
