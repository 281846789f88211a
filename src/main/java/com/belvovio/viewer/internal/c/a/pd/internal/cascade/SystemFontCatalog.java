/*
 * Maps six system font keywords to fonts supplied by SystemFonts, each wrapped in a Lazy so that
 * no SystemFonts getter runs in the constructor. contains tests whether a keyword is present, and
 * getFont returns the settings from that keyword's factory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.SystemFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.functional.Func0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class SystemFontCatalog {
	private KeywordMap<Lazy<FontSettings>> fonts;

	public SystemFontCatalog() {
		// Keys are added only here, and the class never changes the map afterwards.
		fonts = new KeywordMap<Lazy<FontSettings>>(Lazy.class);
		fonts.add("caption", new Lazy<FontSettings>(new Func0() {
			public FontSettings getFont() {
				return SystemFonts.getCaptionFont();
			}

			@Override
			public Object invoke() {
				return getFont();
			}
		}));
		// The icon keyword maps to getIconTitleFont. Keyword and getter names differ here and for
		// status-bar, which maps to getStatusFont.
		fonts.add("icon", new Lazy<FontSettings>(new Func0() {
			public FontSettings getFont() {
				return SystemFonts.getIconTitleFont();
			}

			@Override
			public Object invoke() {
				return getFont();
			}
		}));
		fonts.add("menu", new Lazy<FontSettings>(new Func0() {
			public FontSettings getFont() {
				return SystemFonts.getMenuFont();
			}

			@Override
			public Object invoke() {
				return getFont();
			}
		}));
		fonts.add("message-box", new Lazy<FontSettings>(new Func0() {
			public FontSettings getFont() {
				return SystemFonts.getMessageBoxFont();
			}

			@Override
			public Object invoke() {
				return getFont();
			}
		}));
		fonts.add("small-caption", new Lazy<FontSettings>(new Func0() {
			public FontSettings getFont() {
				return SystemFonts.getSmallCaptionFont();
			}

			@Override
			public Object invoke() {
				return getFont();
			}
		}));
		fonts.add("status-bar", new Lazy<FontSettings>(new Func0() {
			public FontSettings getFont() {
				return SystemFonts.getStatusFont();
			}

			@Override
			public Object invoke() {
				return getFont();
			}
		}));
	}

	public boolean contains(String key) {
		return fonts.containsKey(key);
	}

	/**
	 * The lookup result is dereferenced with no null check, so pass a key that contains accepts.
	 */
	public FontSettings getFont(String key) {
		return fonts.get(key).getValue();
	}
}
