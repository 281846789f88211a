/*
 * Lazily creates four shared solid brushes, one per getter, each built from a duplicate of an
 * ArgbColor value and kept in a static field so later calls return that same brush instance.
 */
package com.belvovio.viewer.internal.drawing8;

public final class CachedStyles {
	//PrimaryCache
	static SolidBrush2 primaryCache;
	static SolidBrush2 secondaryCache;
	static SolidBrush2 tertiaryCache;
	static SolidBrush2 quaternaryCache;
	
	/**
	 * The declared return type is TransformablePaint, so callers see only that type while the
	 * field keeps the concrete SolidBrush2.
	 */
	public static TransformablePaint getPrimaryCache()
	{
		if (primaryCache==null)
		{
			primaryCache = new SolidBrush2(ArgbColor.namedColor35().duplicate());
		}
		return primaryCache;
	}
	
	public static TransformablePaint getSecondaryCache()
	{
		if (secondaryCache==null)
		{
			secondaryCache = new SolidBrush2(ArgbColor.namedColor141().duplicate());
		}
		return secondaryCache;
	}	

	public static TransformablePaint getTertiaryCache()
	{
		if (tertiaryCache==null)
		{
			tertiaryCache = new SolidBrush2(ArgbColor.getBlack().duplicate());
		}
		return tertiaryCache;
	}		
	
	public static TransformablePaint getQuaternaryCache()
	{
		if (quaternaryCache==null)
		{
			quaternaryCache = new SolidBrush2(ArgbColor.namedColor164().duplicate());
		}
		return quaternaryCache;
	}		
}
