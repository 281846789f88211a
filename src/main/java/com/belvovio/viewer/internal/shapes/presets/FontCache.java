/*
 * Keeps one shared font registry, created lazily, that resolves a family name plus bold and italic
 * flags to a FontSource2. Callers register table providers (each wrapped in a ShapeLookup),
 * directories, or single fonts. findFont tries the sources in registration order, then the added
 * fonts, then Arial from the sources.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.engine.drawing.common.fonts.FontSource2;
import com.belvovio.viewer.internal.core.engine.drawing.common.fonts.ProcessContext;
import com.belvovio.viewer.internal.c.a.s.c.font3.TableProvider;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.drawing.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.drawing.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

import java.util.Iterator;

/**
 * Process-wide font lookup. Registered sources and fonts are shared by every caller of
 * getInstance(); access to the two lists is synchronized on the instance.
 */
public final class FontCache {
	/**
	 * volatile lets threads on the unlocked fast path see the instance fully built once it is
	 * written under the lock.
	 */
	private static volatile FontCache instance;

	/**
	 * The first check skips locking once the instance exists; the second, under the lock, stops
	 * two threads that both saw null from each creating one.
	 */
	public static FontCache getInstance() {
		FontCache localFunctionResult = instance;
		if (null == localFunctionResult) {
			synchronized (lock) {
				localFunctionResult = instance;
				if (null == localFunctionResult) {
					instance = localFunctionResult = new FontCache();
				}
			}
		}
		return localFunctionResult;
	}

	/**
	 * Static fields are set in declaration order during class initialisation, before getInstance
	 * can be called, so lock is ready despite its position.
	 */
	private static final Object lock = new Object();

	private FontCache() {
	}

	private ItemList<ShapeLookup> sources = new ItemList<ShapeLookup>();
	private ItemList<FontSource2> fonts = new ItemList<FontSource2>();

	/**
	 * A missing directory produces an exception that is passed to CommonUtil.ignoreException
	 * instead of thrown, and nothing is registered.
	 */
	public final void addSourceDirectory(String directoryPath) {
		if (!DirectoryUtils.exists(directoryPath)) {
			CommonUtil
					.ignoreException(new ArgumentException2(StringUtil.concat("Source directory must exist: ", directoryPath)));
			return;
		}
		addSource(new ProcessContext(directoryPath));
	}

	/**
	 * Each call appends a new lookup, so registering the same provider twice searches it twice.
	 */
	public final synchronized void addSource(TableProvider source) {
		if (source == null) {
			throw new ArgumentNullException3("source");
		}
		this.sources.addItem(new ShapeLookup(source));
	}

	public final synchronized void addFont(FontSource2 font) {
		if (font == null) {
			throw new ArgumentNullException3("font");
		}
		this.fonts.addItem(font);
	}

	public final synchronized void clear() {
		this.sources.clear();
		this.fonts.clear();
	}

	public final synchronized boolean hasSources() {
		return this.sources.size() > 0;
	}

	public final synchronized boolean hasFonts() {
		return this.fonts.size() > 0;
	}

	final synchronized FontSource2 findFont(String name, boolean bold, boolean italic) {
		// Without any registered source, use the system fonts folder
		if (this.sources.size() == 0) {
			// If this directory does not exist nothing is added, so the same attempt repeats on
			// every later lookup.
			this.addSourceDirectory(
					PathUtils2.combine(DirectoryUtils.getDirectory(SystemFolders.getSpecialFolder(37)).getParentPath(), "Fonts"));
		}
		// "Tahoma" with bold and italic becomes "Tahoma Bold Italic"; an unset flag contributes
		// StringUtil.DEFAULT_FONT in place of its suffix.
		name = StringUtil.format("{0}{1}{2}", name, bold ? " Bold" : StringUtil.DEFAULT_FONT, italic ? " Italic" : StringUtil.DEFAULT_FONT);
		FontSource2 result = null;
		Iterator<ShapeLookup> source_gen = this.sources.iterator();
		try {
			while (source_gen.hasNext()) {
				ShapeLookup src = source_gen.next();
				result = src.findShape(name);
				if (result != null) {
					break;
				}
			}
		} finally {
			{
				if (TypeUtil.isAssignable(source_gen, Disposable.class)) {
					((Disposable) source_gen).dispose();
				}
			}
		}

		// Then look among the explicitly added fonts
		if (result == null) {
			Iterator<FontSource2> font_gen = this.fonts.iterator();
			try {
				while (font_gen.hasNext()) {
					FontSource2 fnt = font_gen.next();
					// Spaces become underscores on both sides, so "Arial Bold" matches a font
					// named "Arial_Bold".
					if (StringUtil.equals(StringUtil.spacesToUnderscores(fnt.getName()),
							StringUtil.spacesToUnderscores(name))) {
						result = fnt;
						break;
					}
				}
			} finally {
				{
					if (TypeUtil.isAssignable(font_gen, Disposable.class)) {
						((Disposable) font_gen).dispose();
					}
				}
			}
		}

		// Fall back to Arial from the registered sources
		if (result == null) {
			// The fallback ignores the styled name and the added fonts; if no source has Arial,
			// null is returned.
			Iterator<ShapeLookup> fallback_gen = this.sources.iterator();
			try {
				while (fallback_gen.hasNext()) {
					ShapeLookup src = fallback_gen.next();
					result = src.findShape("Arial");
					if (result != null) {
						break;
					}
				}
			} finally {
				{
					if (TypeUtil.isAssignable(fallback_gen, Disposable.class)) {
						((Disposable) fallback_gen).dispose();
					}
				}
			}
		}

		return result;
	}
}
