/*
 * Resolves fonts for rendering by searching two FontsSubsystem instances, the document's own first
 * and the system one second. resolveFont builds FontMetricsHolder objects from java.awt.Font
 * families, while findTypeface returns FontFace objects by calling each subsystem's
 * getTTFont(String, int), located by reflection. Both Method handles are found once in the
 * constructor, and the last-resort font name is read reflectively on first need and cached.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.fonts3.DocumentFontsSubsystem;
import com.belvovio.viewer.internal.fonts3.FontsSubsystem;
import com.belvovio.viewer.internal.records2.RsaKeyUtil;
import com.belvovio.viewer.internal.records2.RuntimeSettings;

import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Class defines fonts and their fallbacks.
 */
class FontResolver
{
	private final FontsSubsystem documentFonts;
	private final FontsSubsystem systemFonts;
	private Method documentTtfMethod;
	private Method systemTtfMethod;

	public static final FontResolver createDefault()
	{
		return new FontResolver(DocumentFontsSubsystem.getDefault(), RuntimeSettings.getFontsSubsystem());
	}

	/**
	 * Both subsystems must be non-null and the system one must have a default font, because
	 * findTypeface falls back to that default without a null check. Construction fails with a
	 * RuntimeException when neither a subsystem's class nor any of its superclasses declares
	 * getTTFont(String, int).
	 */
	public FontResolver(final FontsSubsystem fontsSubsystem, final FontsSubsystem systemFontsSubsystem)
	{
		this.documentFonts = fontsSubsystem;
		if (getDocumentFonts() == null)
		{
			throw new IllegalArgumentException("fontsSubsystem is null");
		}
		this.systemFonts = systemFontsSubsystem;
		if (getSystemFonts() == null)
		{
			throw new IllegalArgumentException("systemFontsSubsystem is null");
		}
		if (getSystemFonts().getDefaultFont() == null)
		{
			throw new IllegalArgumentException("DefaultFont for SystemFontsSubsystem object must be set");
		}
		documentTtfMethod = findTtfMethod(getDocumentFonts());
		systemTtfMethod = findTtfMethod(getSystemFonts());
	}

	/**
	 * Gets a {@link FontsSubsystem} which will be used to store and
	 * find fonts during document rendering.
	 */
	public final FontsSubsystem getDocumentFonts()
	{
		return documentFonts;
	}

	/**
	 * Gets a {@link FontsSubsystem} which will be used to store and find
	 * system fonts during document rendering.
	 */
	public final FontsSubsystem getSystemFonts()
	{
		return systemFonts;
	}

	/**
	 * Document fonts take precedence over system fonts of the same name. A family that
	 * RsaKeyUtil.isStandardFont accepts is looked up again in the system subsystem by its family
	 * name, so standard families are taken from the system side.
	 */
	public final FontMetricsHolder resolveFont(final String fontName, final float fontSizeInPoints, final int style, final int graphicsUnit)
	{
		Font fontFamily = getDocumentFonts().getFontFamily(fontName);

		if (fontFamily == null)
		{
			fontFamily = getSystemFonts().getFontFamily(fontName);
		}

		if (RsaKeyUtil.isStandardFont(fontFamily))
		{
			fontFamily = getSystemFonts().getFontFamily(fontFamily.getFamily());
		}

		return new FontMetricsHolder(fontFamily, fontSizeInPoints, style, graphicsUnit);
	}

	public final FontMetricsHolder resolveFontSimple(final String fontName, final float fontSizeInPoints, final int style)
	{
		return resolveFont(fontName, fontSizeInPoints, style, 0);
	}

	/**
	 * When the document subsystem has no face, the search order is: the system face by name, the
	 * document default font, the system default font, and then the last-resort font. Any exception
	 * along the way, including reflection failures wrapped by the invoke helpers, yields a generic
	 * face from FontProvider for the requested style.
	 */
	public final FontFace findTypeface(final String fontName, final int style)
	{
		try
		{
			final FontFace usingFontFace = invokeDocumentTtf(fontName, style);

			if (usingFontFace == null)
			{
				final FontFace systemFontFace = invokeSystemTtf(fontName, style);
				if (systemFontFace != null)
				{
					return systemFontFace;
				}

				if (getDocumentFonts().getDefaultFont() != null)
				{
					final FontFace documentFontFace = invokeDocumentTtf(getDocumentFonts().getDefaultFont().getName(), style);
					if (documentFontFace != null)
					{
						return documentFontFace;
					}
				}

				final FontFace systemDefaultFontFace = invokeSystemTtf(getSystemFonts().getDefaultFont().getName(), style);
				return systemDefaultFontFace != null ? systemDefaultFontFace : invokeSystemTtf(getLastResortFontName(), style);
			}
			else if (Objects.equals(usingFontFace.getName(), fontName) && usingFontFace.getStyle() == style)
			{
				return usingFontFace;
			}
			else
			{
				// Trying to use font from System Storage if it has the same font face
				final FontFace systemFontFace = invokeSystemTtf(fontName, style);
				if (systemFontFace == null)
				{
					return usingFontFace;
				}
				// Example: the request is for Arial bold, the document gives Arial regular and the
				// system gives Arial italic. Both names match but the system style does not, so
				// the document face is kept. If the system face had been bold, or the document
				// face had another name, the system face would win.
				if (Objects.equals(systemFontFace.getName(), fontName))
				{
					if (systemFontFace.getStyle() == style || !Objects.equals(usingFontFace.getName(), fontName))
					{
						return systemFontFace;
					}
					return usingFontFace;
				}
				else
				{
					// Font face has less priority than font name
					if (Objects.equals(usingFontFace.getName(), fontName) || usingFontFace.getStyle() == style)
					{
						return usingFontFace;
					}
					// At this point the document face has neither the requested name nor the
					// requested style, so the system face is taken only when its style matches.
					if (systemFontFace.getStyle() != style)
					{
						return usingFontFace;
					}
					// system font has the same style
					return systemFontFace;
				}
			}
		}
		catch (Exception e)
		{
			return FontProvider.getInstance().createFontFace(style);
		}
	}

	public final FontFace findFont(final FontFamily2 family, final int style)
	{
		return findTypeface(family.getName(), style);
	}

	/**
	 * Cache filled by getLastResortFontName; a null or empty value makes the next call search
	 * again.
	 */
	private String lastResortFontName;

	/**
	 * Reads a field named LastResortFontName from the system subsystem object, searching its class
	 * and then each superclass; the first class declaring it supplies the value. If none does, the
	 * RuntimeException is turned into the FontProvider fallback by findTypeface.
	 */
	public String getLastResortFontName()
	{
		if (!StringUtils.isNullOrEmpty(lastResortFontName))
		{
			return lastResortFontName;
		}
		Class type = getSystemFonts().getClass();

		while (type != null)
		{
			try
			{
				Field lastResortFontNameField = type.getDeclaredField("LastResortFontName");
				lastResortFontNameField.setAccessible(true);
				lastResortFontName = (String) lastResortFontNameField.get(getSystemFonts());
				return lastResortFontName;
			}
			catch (NoSuchFieldException | IllegalAccessException ignored)
			{
			}
			type = type.getSuperclass();
		}
		throw new RuntimeException("Unable to initialize DocumentContext");
	}

	/**
	 * Returns the first getTTFont(String, int) declared along the class chain, made accessible so
	 * that non-public declarations can be invoked.
	 */
	private static Method findTtfMethod(final FontsSubsystem subsystem)
	{
		if (subsystem == null)
		{
			return null;
		}

		Class type = subsystem.getClass();

		while (type != null)
		{
			try
			{
				Method method = type.getDeclaredMethod("getTTFont", String.class, int.class);
				method.setAccessible(true);
				return method;
			}
			catch (NoSuchMethodException ignored)
			{
			}

			type = type.getSuperclass();
		}

		throw new RuntimeException("Unable to initialize DocumentContext");
	}

	private FontFace invokeDocumentTtf(String fontName, int style)
	{
		try
		{
			return (FontFace) documentTtfMethod.invoke(getDocumentFonts(), fontName, style);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		catch (InvocationTargetException e)
		{
			throw new RuntimeException(e);
		}
	}

	private FontFace invokeSystemTtf(String fontName, int style)
	{
		try
		{
			return (FontFace) systemTtfMethod.invoke(getSystemFonts(), fontName, style);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		catch (InvocationTargetException e)
		{
			throw new RuntimeException(e);
		}
	}
}
