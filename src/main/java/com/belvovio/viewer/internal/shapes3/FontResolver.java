/*
 * Resolves a requested font name and style into a FontSpec2 through a FontProvider. create builds
 * a one-use resolver whose fontName and fontStyle fields are rewritten as lookups succeed.
 * findFont tries the name as given, then with a weight word or trailing number removed or a style
 * name appended, then with " Unicode" added. resolve uses the resolved name and style for the
 * request and layout, while the returned spec keeps the values first passed in. Style bit 1 is
 * treated as bold throughout.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontManager;
import com.belvovio.viewer.internal.c.a.s.c.c.FontProvider;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry;
import com.belvovio.viewer.internal.c.a.s.c.color.FontRequest;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.FontStyle;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class FontResolver
{
	private String fontName;
	private int fontStyle;
	private boolean boldSynthesized;
	/**
	 * Entries are checked in list order, and the first one contained anywhere in the lowercased
	 * name wins, so the order matters when a name holds two of them.
	 */
	private static final ItemList<String> WEIGHT_SUFFIXES;
	static
	{
		WEIGHT_SUFFIXES = new ItemList<String>();
		WEIGHT_SUFFIXES.addItem(" hairline");
		WEIGHT_SUFFIXES.addItem(" ultralight");
		WEIGHT_SUFFIXES.addItem(" extralight");
		WEIGHT_SUFFIXES.addItem(" light");
		WEIGHT_SUFFIXES.addItem(" normal");
		WEIGHT_SUFFIXES.addItem(" medium");
		WEIGHT_SUFFIXES.addItem(" demibold");
		WEIGHT_SUFFIXES.addItem(" bold");
		WEIGHT_SUFFIXES.addItem(" ultrabold");
		WEIGHT_SUFFIXES.addItem(" extrabold");
		WEIGHT_SUFFIXES.addItem(" heavy");
		WEIGHT_SUFFIXES.addItem(" condensed");
		WEIGHT_SUFFIXES.addItem(" semicondensed");
		WEIGHT_SUFFIXES.addItem(" semibold");
		WEIGHT_SUFFIXES.addItem(" semilight");
	}

	private FontResolver(String fontName, int fontStyle)
	{
		this.fontName = fontName;
		this.fontStyle = fontStyle;
	}

	public static FontSpec2 create(String fontName, int fontStyle, FontProvider provider, boolean managed, float fontSize, byte charSet,
					   int pitchFamily, boolean checkFamily)
	{
		FontResolver resolver = new FontResolver(fontName, fontStyle);
		return resolver.resolve(provider, managed, fontSize, charSet, pitchFamily, checkFamily);
	}

	private FontSpec2 resolve(FontProvider provider, boolean managed, float adjustedFontSize, byte adjustedFontCharSet,
				  int adjustedPitchFamily, boolean checkFamily)
	{
		// These are captured before findFont and adjustBoldFlag rewrite the fields. The spec
		// therefore reports the caller's name and style, including a null name, while the request
		// uses the resolved ones.
		int adjustedFontStyle = fontStyle;
		String adjustedFontName = fontName;
		int adjustedPitchFamilyCopy = adjustedPitchFamily;
		float adjustedFontSizeCopy = adjustedFontSize;
		boolean managedCopy = managed;
		if (fontName == null)
            fontName = "";
		FontFace face = findFont(provider, checkFamily);
		if (face == null)
			return null;
		// The size is scaled by 4/3, so 12 becomes 16; managed maps to 2, otherwise 1.
		final FontRequest request = new FontRequest(adjustedFontSizeCopy * 4.0f / 3.0f,
                                                    fontStyle, face, managed ? 2:1);
		if (!TypeUtil.isInstance(provider, FontCache.class))
            adjustBoldFlag(face);
		FontValue layout = provider.createLayout(request.getFontName(), adjustedFontSize, fontStyle);
		if (layout == null)
		{
            layout = provider.createLayout(fontName, adjustedFontSize, fontStyle);
		}
		// The trailing || checkFamily sits outside the layout test, so a checkFamily call returns
		// a spec here whatever the layout lookup gave.
		if ((layout != null) && ((TypeUtil.isInstance(provider, FontRegistry.class)) || (face.isCompatible(layout.getFamily().getName(), true))) || checkFamily)
		{
			return new FontSpec2(adjustedFontName, adjustedFontCharSet, adjustedPitchFamilyCopy, adjustedFontSizeCopy, adjustedFontStyle,
                                 managedCopy, !checkFamily, request, layout, boldSynthesized);
		}
		// No spec is returned past this point. On the way out, an .otf face from a FontManager
		// provider that FontCache2 does not yet hold is read; if its first four bytes read OTTO,
		// the converted data is registered. Runtime failures are swallowed.
		if (TypeUtil.isInstance(provider, FontManager.class) && 
				(StringUtil.endsWith(StringUtil.toLowerInvariant(face.getFilePath()), ".otf")) && 
				(!FontCache2.hasFont(face.getFontName())))
		{
			try
			{
				final byte[] data = FileUtils.readAllBytes(face.getFilePath());
				if ("OTTO".equals(Encoding3.getEncoding().getString(data, 0, 4)))
                    FontCache2.registerFontData(FontNameMapper.convertBytes(data));
			}
			catch (RuntimeException ex)
			{
				//ignored
				CommonUtil.ignoreException(ex);
			}
		}
		return null;
	}

	private FontFace findFont(FontProvider provider, boolean checkFamily)
	{
		FontFace result = lookupFont(provider, checkFamily, fontName, fontStyle);
		if (result != null)
			return result;
		if (StringUtil.contains(fontName, " "))
		{
			String[] suffix = new String[1];
			int[] suffixStart = new int[1];
			// Example: "Arial Bold" with style 0 matches " bold" at index 5, so the retry is
			// "Arial" with style 1. For "Foo Light Bold", " light" comes first in the list, so the
			// retry is "Foo Bold" and the bold bit stays clear.
			if (matchWeightSuffix(fontName, suffix, suffixStart))
			{
				String trimmedFontName = StringUtil.concat(StringUtil.substringTo(fontName, suffixStart[0]),
						StringUtil.substringFrom(fontName, suffixStart[0] + suffix[0].length()));
				int updatedFontStyle = (StringUtil.contains(suffix[0], "bold")) ? (fontStyle | 1) : fontStyle;
				result = lookupFont(provider, checkFamily, trimmedFontName, updatedFontStyle);
				if (result != null)
				{
					fontName = trimmedFontName;
					fontStyle = updatedFontStyle;
					return result;
				}
				// If the trimmed name still ends in a token that parses as an integer, the text
				// before its last space is tried with the same style.
				int spaceLocation = StringUtil.lastIndexOf(trimmedFontName, ' ');
				if (spaceLocation > -1)
				{
					String numericSuffix = StringUtil.substringFrom(trimmedFontName, spaceLocation);
					int[] numericValue = new int[1];
					if (IntUtils.tryParseDefault(numericSuffix, numericValue))
                    {
                        int weightValue = numericValue[0];                        
                        String sizeName = StringUtil.substringTo(trimmedFontName,
                                spaceLocation);
						FontFace sizedFont = lookupFont(provider, checkFamily, sizeName, updatedFontStyle);
						if (sizedFont != null)
						{
							fontName = sizeName;
							fontStyle = updatedFontStyle;
							return sizedFont;
						}						
                    }
				}
			}
			else
			{
				MutableString newFontName = new MutableString();
				newFontName.appendString(fontName);
				newFontName.appendChar(' ');
				newFontName.appendString(EnumHelper.getName(FontStyle.class, fontStyle));
				// Removes every comma from the combined name; the i-- keeps the index on the
				// character that shifted into the removed slot.
				for (int i = 0; i < newFontName.getLength(); i++)
				{
					if (newFontName.charAt(i) == ',')
                        newFontName.remove(i--,1);
				}
				String styledFontName = newFontName.toString();
				result = lookupFont(provider, checkFamily, styledFontName, fontStyle);
				if (result != null)
				{
					fontName = styledFontName;
					return result;
				}
			}
		}
		// This step runs after any failed variant above, and also for names without a space,
		// unless the name already ends in unicode in any letter case.
		if (!StringUtil.endsWith(StringUtil.toLowerInvariant(fontName),"unicode"))
		{
			result = lookupFont(provider, checkFamily, StringUtil.concat(fontName, " Unicode"), fontStyle);
			if (result != null)
			{
				fontName = StringUtil.removeSuffix(fontName, " Unicode");
				return result;
			}
		}
		return null;
	}

	private static FontFace lookupFont(FontProvider provider, boolean checkFamily, String fontName,
			int fontStyle)
	{
		// With checkFamily set, the shared FontManager instance is searched with fallback and the
		// passed provider is ignored.
		if (checkFamily)
            return FontManager.getInstance().findFontWithFallback(fontName, fontStyle, null);
		else return provider.findFont(fontName, fontStyle);
	}

	private void adjustBoldFlag(FontFace face)
	{
		// The test is true when the face and the request differ in the bold bit. Only a bold
		// request on a non-bold face changes anything: the bit is cleared and boldSynthesized is
		// set. For example, face style 0 with fontStyle 1 leaves fontStyle at 0.
		if ((((face.getStyle() ^ fontStyle) & 3) & 1) == 1)
		{
			if ((fontStyle & 1) == 1)
			{
				boldSynthesized = true;
                fontStyle &= ~(1);
			}
		}
	}

	/**
	 * Returns the first matching suffix and its index in the lowercased name through the one-slot
	 * arrays, leaving null and -1 when nothing matches. The iterator is disposed in finally when
	 * it implements Disposable.
	 */
	private static boolean matchWeightSuffix(String fontName, String[] matchedSuffix, int[] suffixStart)
	{
		matchedSuffix[0] = null;
		suffixStart[0] = -1;
		fontName = StringUtil.toLowerInvariant(fontName);
		
		Iterator<String> it = WEIGHT_SUFFIXES.iterator();
		try
		{
			while (it.hasNext())
			{
				String suffix = it.next();
				if (StringUtil.contains(fontName, suffix))
				{
					matchedSuffix[0] = suffix;
					suffixStart[0] = StringUtil.indexOf(fontName, suffix);
					return true;
				}
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(it, Disposable.class))
            {
                ((Disposable) it).dispose();
            }
		}
		return false;
	}
}
