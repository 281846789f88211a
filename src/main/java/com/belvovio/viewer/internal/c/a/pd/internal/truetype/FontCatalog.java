/*
 * Indexes the font families loaded from a set of sources and resolves font names to loaded
 * TrueTypeFont objects. A lookup by name first checks a cache of FontSet entries keyed by the
 * requested name. On a miss it scans every family for a case-insensitive match among its alternate
 * names and loads the font under the matching localized primary name. A second cache, for fallback
 * candidates by name, is filled the same way. Both caches are filled under their own lock with a
 * second check inside it, so each name is loaded at most once per lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.font4.FallbackSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font4.FontFaceSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.DictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.StringComparisons;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.GraphicsFontFamily;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class FontCatalog {
	public static final String TIMES_NEW_ROMAN = "Times New Roman";
	public static final String SYMBOL_FONT = "Segoe UI Symbol";

	private static final NameIndex FALLBACK_FAMILIES = new NameIndex("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

	/**
	 * Families from every source that loaded, in source order; lookups that return the first hit
	 * prefer earlier sources.
	 */
	private final GenericList<FontFamily2> sources;
	/**
	 * Caches the set of fonts per name that was looked up; a name with no matching family is
	 * cached as an empty set, so it is never scanned again.
	 */
	private final Dictionary2<String, FontSet> fontEntries;
	private final Object cacheLock = new Object();

	private final Object candidatesLock = new Object();
	private final Dictionary2<String, GenericList<FallbackSource>> candidatesByName;

	public FontCatalog(FontSource2[] sources) {
		this.sources = collectSources(sources);
		this.fontEntries = DictionaryFactory.create();
		candidatesByName = DictionaryFactory.create();
	}

	private static GenericList<FontFamily2> collectSources(FontSource2[] sources) {
		GenericList<FontFamily2> result = new GenericList<FontFamily2>();
		FontLoader parser = new FontLoader();
		for (FontSource2 source : sources) {
			// A source whose loading throws is skipped, so one bad font file does not stop the
			// catalog from being built.
			try {
				FontFamily2[] familySources = parser.loadFamilies(source);
				if (familySources != null) {
					result.addRange(ArrayUtil.asIterable(familySources));
				}
			} catch (RuntimeException e) {
			}
		}
		return result;
	}

	public TrueTypeFont findFont(String name, int imgflag) {
		TrueTypeFont font = getCachedFont(name, imgflag);
		if (font == null) {
			String mapped = null;
			// A generic family name is mapped first; only when it maps to nothing is the name
			// normalized through GraphicsFontFamily instead.
			mapped = FontNames.mapGenericFont(name);
			if (StringHelper.isNullOrEmpty(mapped)) {
				String[] tempVar = new String[1];
				tempVar[0] = mapped;
				normalizeName(name, tempVar);
				mapped = tempVar[0];
			}

			// If normalization failed, mapped stays null and the method returns the first lookup's
			// null.
			if (Utils.isNotNullOrEmpty(mapped))
				font = getCachedFont(mapped, imgflag);
		}
		return font;
	}

	//for TrueType fonts default is Times New Roman
	public TrueTypeFont findDefaultFont(int imgflag) {
		return getCachedFont(TIMES_NEW_ROMAN, imgflag);
	}

	/**
	 * Returns the first font that loads from any alternate name, walking families in order and
	 * names in dictionary order, with imgflag 0.
	 */
	public TrueTypeFont findAnyFont() {
		Iterator<FontFamily2> sourceIterator = sources.iterator();
		try {
			while (sourceIterator.hasNext()) {
				Iterator<DictionaryEntry2<Integer, String>> nameIterator = sourceIterator.next().getAlternateNames().iterator();
				try {
					while (nameIterator.hasNext()) {
						TrueTypeFont font = getCachedFont(nameIterator.next().getValue(), 0);
						if (font != null)
							return font;
					}
				} finally {
					if (TypeHelper.isInstance(nameIterator, Disposable.class))
						((Disposable) nameIterator).dispose();
				}
			}
			return null;
		} finally {
			if (TypeHelper.isInstance(sourceIterator, Disposable.class))
				((Disposable) sourceIterator).dispose();
		}
	}

	public GenericList<FontFamily2> getSources() {
		return sources;
	}

	public FontFamily2 findFamily(String name) {
		if (StringHelper.isNullOrEmpty(name))
			return null;

		Iterator<FontFamily2> sourceIterator = sources.iterator();
		try {
			while (sourceIterator.hasNext()) {
				FontFamily2 src = sourceIterator.next();
				Iterator<DictionaryEntry2<Integer, String>> nameIterator = src.getAlternateNames().iterator();
				try {
					while (nameIterator.hasNext()) {
						// Unlike findFontInFamily, this match goes through StringHelper.areEqual
						// instead of a case-insensitive comparison.
						if (StringHelper.areEqual(nameIterator.next().getValue(), name))
							return src;
					}
				} finally {
					if (TypeHelper.isInstance(nameIterator, Disposable.class))
						((Disposable) nameIterator).dispose();
				}
			}
			return null;
		} finally {
			if (TypeHelper.isInstance(sourceIterator, Disposable.class))
				((Disposable) sourceIterator).dispose();
		}
	}

	@SuppressWarnings("unchecked")
	public GenericList<FallbackSource> getCandidates(String name) {
		GenericList<FallbackSource> tempVar = null;
		GenericList<FallbackSource>[] res = new GenericList[] { tempVar };
		// Read outside the lock first so that names already cached cost no synchronization; the
		// lookup is repeated inside the lock in case another thread added the name in between.
		if (candidatesByName.tryGetValue(name, res))
			return res[0];

		synchronized (candidatesLock)
		{
			if (candidatesByName.tryGetValue(name, res))
				return res[0];

			GenericList<FallbackSource> result = new GenericList<FallbackSource>();
			Iterator<FontFamily2> sourceIterator = sources.iterator();
			try {
				while (sourceIterator.hasNext()) {
					TrueTypeFont font = findFontInFamily(sourceIterator.next(), name);
					if (font != null)
						result.addItem(new FontFaceSource(font));
				}
			} finally {
				if (TypeHelper.isInstance(sourceIterator, Disposable.class))
					((Disposable) sourceIterator).dispose();
			}

			// An empty result is cached too, so an unknown name is scanned only once.
			candidatesByName.addItem(name, result);
			return result;
		}
	}

	/**
	 * Returns the first candidate of the first alternate name that has any; filling the candidate
	 * cache for each name checked along the way.
	 */
	public FallbackSource findFirstCandidate() {
		Iterator<FontFamily2> sourceIterator = sources.iterator();
		try {
			while (sourceIterator.hasNext()) {
				Iterator<DictionaryEntry2<Integer, String>> nameIterator = sourceIterator.next().getAlternateNames().iterator();
				try {
					while (nameIterator.hasNext()) {
						GenericList<FallbackSource> candidates = getCandidates(nameIterator.next().getValue());
						if (candidates.size() != 0)
							return candidates.get_Item(0);
					}
				} finally {
					if (TypeHelper.isInstance(nameIterator, Disposable.class))
						((Disposable) nameIterator).dispose();
				}
			}
			return null;
		} finally {
			if (TypeHelper.isInstance(sourceIterator, Disposable.class))
				((Disposable) sourceIterator).dispose();
		}
	}

	/**
	 * The result goes through the one-element array; a failure to resolve the family leaves it
	 * null and returns false.
	 */
	private boolean normalizeName(String name, String[] result) {
		try {
			GraphicsFontFamily f = new GraphicsFontFamily(name);
			result[0] = f.getName();
			return true;
		} catch (RuntimeException e) {
			result[0] = null;
			return false;
		}
	}

	private TrueTypeFont getCachedFont(String name, int imgflag) {
		FontSet set = fontEntries.containsKey(name) ? fontEntries.get_Item(name) : null;
		if (set == null) {
			synchronized (cacheLock) {
				set = fontEntries.containsKey(name) ? fontEntries.get_Item(name) : null;
				if (set == null) {
					try {
						// If loading throws, nothing is cached and null is returned, so a later
						// call for the same name tries again.
						set = loadFontEntry(name);
						fontEntries.addItem(name, set);
					} catch (RuntimeException e) {
						return null;
					}
				}
			}
		}
		// false is passed through unchanged, and FontSet decides how imgflag picks among the fonts
		// it holds.
		return set.findFont(imgflag, false);
	}

	private FontSet loadFontEntry(String name) {
		FontSet set = new FontSet(name);
		Iterator<FontFamily2> sourceIterator = sources.iterator();
		try {
			while (sourceIterator.hasNext()) {
				TrueTypeFont font = findFontInFamily(sourceIterator.next(), name);
				if (font != null)
					set.putFont(font);
			}
		} finally {
			if (TypeHelper.isInstance(sourceIterator, Disposable.class))
				((Disposable) sourceIterator).dispose();
		}
		return set;
	}

	private TrueTypeFont findFontInFamily(FontFamily2 source, String name) {
		int nameId = 0;
		boolean found = false;
		Iterator<DictionaryEntry2<Integer, String>> tempVar = source.getAlternateNames().iterator();
		try {
			while (tempVar.hasNext()) {
				DictionaryEntry2<Integer, String> alternate = tempVar.next();
				if (StringComparisons.equalsIgnoreCase(name, alternate.getValue())) {
					// The key of the first matching alternate name chooses which primary name is
					// passed to the loader.
					nameId = alternate.getKey();
					found = true;
					break;
				}
			}
		} finally {
			if (TypeHelper.isInstance(tempVar, Disposable.class))
				((Disposable) tempVar).dispose();
		}
		if (!found)
			return null;
		FontLoader loader = new FontLoader();
		// getLocalizedName can fall back to another language entry when nameId has no primary
		// name.
		return loader.loadFont(source.getSource(), source.getLocalizedName(nameId));
	}

}
