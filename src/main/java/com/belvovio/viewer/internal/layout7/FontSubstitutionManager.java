/*
 * Finds fonts for names used in a document and builds ClipPath descriptors around them. Lookups go
 * first to the document's font resolver, then to the document's own font definitions, then to a
 * chain of resolver substitutions. Whenever a different font is used, a warning is sent to the
 * document's warning callback, and each distinct message is sent at most once per manager. getFont
 * either returns a font or throws, so descriptor creation never gets a null font from it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.layout7.internal.FontSettings;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

/**
 * getFont falls back in order: no-op at this line; see below.
 */
final class FontSubstitutionManager implements CurveFactory, Cloneable {
    private Document2 document;
    private NodeArrayList<String> reportedWarnings;
    private FontSettings fontSettings;

    FontSubstitutionManager(Document2 document) {
        this.reportedWarnings = new NodeArrayList();
        this.fontSettings = new FontSettings();
        this.document = document;
    }

    @Override
    public final ClipPath createDefaultFont(String name, float size, int style) {
        // The requested style is used both for the descriptor and for the font lookup.
        ClipPath font = this.createFont(name, size, style, style, false, false);
        return font;
    }

    /**
     * Only flag2 is passed through. The other descriptor flags are fixed at false, true, false,
     * false and false.
     */
    public final ClipPath createFont(String name, float size, int style, int lookupStyle, boolean flag1, boolean flag2) {
        return this.createFontDescriptor(name, size, style, lookupStyle, false, true, flag2, false, false, false);
    }

    public final ClipPath createStyledFont(String name, float size, int style, int lookupStyle, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        return this.createFontDescriptor(name, size, style, lookupStyle, flag1, true, flag2, flag3, flag4, flag5);
    }

    public final ClipPath createFontDescriptor(String name, float size, int style, int lookupStyle, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        // The font comes from getFont with lookupStyle, so this throws IllegalStateException when
        // no font source has any font.
        return new ClipPath(size, style, this.getFont(name, lookupStyle), flag1, flag2, flag3, flag4, flag5, flag6);
    }

    @Override
    public final Font4 findFont(String name, int style) {
        FontDefinition fontInfo = null;
        // A null or empty name gives null without consulting the resolver.
        if (!StringUtils.hasValue(name)) {
            return null;
        } else {
            fontInfo = this.findFontInfo(name);
            Font4 font;
            // The exact name is tried in the resolver before the document's definition is used, so
            // an installed font wins over a definition's embedded sources.
            if ((font = this.document.getFontResolver().findFont(name, style)) != null) {
                return font;
            } else if ((font = findBestMatch(fontInfo, style)) != null) {
                return font;
            } else {
                // Only this third step logs a warning. The first two count as finding the
                // requested font.
                String altName = fontInfo == null ? "" : fontInfo.getAltName();
                if ((font = this.document.getFontResolver().findFont(altName, style)) != null) {
                    this.logSubstitution(name, altName, "alternative name from document", style);
                    return font;
                } else {
                    return null;
                }
            }
        }
    }

    // Tries each substitution source in turn and reports the one that was used.
    @Override
    public final Font4 getFont(String name, int style) {
        Font4 font;
        // A direct hit from findFont is returned without a warning. Each later step logs the name
        // of the font actually used and a reason.
        if ((font = this.findFont(name, style)) != null) {
            return font;
        } else {
            FontDefinition fontInfo = this.findFontInfo(name);
            if ((font = this.document.getFontResolver().substituteByName(name, style, fontInfo)) != null) {
                this.logSubstitution(name, font.getFontName(), "font name substitution", style);
                return font;
            } else if ((font = this.document.getFontResolver().substituteByFontConfig(name, style, fontInfo)) != null) {
                this.logSubstitution(name, font.getFontName(), "fontconfig substitution", style);
                return font;
            } else if ((font = this.document.getFontResolver().substituteByTable(name, style, fontInfo)) != null) {
                this.logSubstitution(name, font.getFontName(), "table substitution", style);
                return font;
            } else if ((font = this.document.getFontResolver().substituteByFontInfo(name, style, fontInfo)) != null) {
                this.logSubstitution(name, font.getFontName(), "font info substitution", style);
                return font;
            } else if ((font = this.document.getFontResolver().substituteDefault(name, style, fontInfo)) != null) {
                this.logSubstitution(name, font.getFontName(), "default font substitution", style);
                return font;
            } else if ((font = this.document.getFontResolver().getFirstAvailableFont()) != null) {
                this.logSubstitution(name, font.getFontName(), "first available font", style);
                return font;
            } else {
                // Reached only when the resolver has no fonts at all, after every substitution
                // step has returned null.
                throw new IllegalStateException("Cannot find any fonts in specified font sources.");
            }
        }
    }

    @Override
    public final Font4 selectFallbackFont(Font4 font, int style, boolean flag) {
        // This manager is passed to the fallback settings so the chosen fallback can be resolved
        // through the same lookups.
        return this.document.getFontResolver().getSettings().getFallbackSettings().chooseFallbackFont(font, style, flag, this);
    }

    /**
     * Returns the first definition whose name StringUtils.matchesName accepts, or null when none
     * matches, including when the document has no definitions.
     */
    final FontDefinition findFontInfo(String name) {
        Iterator iterator = this.document.getFontInfos().iterator();

        FontDefinition fontInfo;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            fontInfo = (FontDefinition)iterator.next();
        } while(!StringUtils.matchesName(fontInfo.getName(), name));

        return fontInfo;
    }

    /**
     * Resolves with style 0 and logs nothing. A direct find returns that font's name. Otherwise,
     * if the alternate resolver has a substitute, the requested name itself is returned rather
     * than the substitute's name. Without an alternate resolver or any substitute, the result is
     * null.
     */
    final String resolveFontName(String name) {
        Object fallback = null;
        Font4 font;
        if ((font = this.findFont(name, 0)) != null) {
            return font.getFontName();
        } else {
            FontDefinition fontInfo;
            if (this.document.getAlternateFontResolver() != null) {
                fontInfo = this.findFontInfo(name);
                // Unlike getFont, this tries only the fontconfig, table and font-info
                // substitutions, in that order.
                if ((fallback = this.document.getAlternateFontResolver().substituteByFontConfig(name, 0, fontInfo)) == null) {
                    fallback = this.document.getAlternateFontResolver().substituteByTable(name, 0, fontInfo);
                }

                if (fallback == null) {
                    fallback = this.document.getAlternateFontResolver().substituteByFontInfo(name, 0, fontInfo);
                }
            }

            return fallback != null ? name : null;
        }
    }

    // Relaxes the requested style step by step before using the definition's default source.
    private static Font4 findBestMatch(FontDefinition fontInfo, int style) {
        if (fontInfo == null) {
            return null;
        } else {
            Font4 font;
            if ((font = fontInfo.getFontDataSource(style)) != null) {
                return font;
            } else if ((font = fontInfo.getFontDataSource(style & -3)) != null) {
                return font;
            } else if ((font = fontInfo.getFontDataSource(style & -2)) != null) {
                return font;
            } else {
                return (font = fontInfo.getFontDataSource(0)) != null ? font : fontInfo.getDefaultSource();
            }
        }
    }

    private void logSubstitution(String requestedName, String usedName, String reason, int style) {
        // Without a warning callback no message is built and nothing is recorded.
        if (this.document.getWarningCallback() != null) {
            String message = StringUtil.format("Font '{0}' has not been found. Using '{1}' font instead. Reason: {2}.", requestedName, usedName, reason);
            this.warnOnce(message);
        }
    }

    private void warnOnce(String message) {
        // Duplicates are detected by exact message text, so the same name and reason warn once,
        // but a different reason for the same name warns again.
        if (!this.reportedWarnings.contains(message)) {
            this.document.getWarningCallback().warning(new WarningInfo(131072, 1, message));
            this.reportedWarnings.add(message);
        }
    }

    final FontSettings getFontSettings() {
        return this.fontSettings;
    }

    final void setFontSettings(FontSettings fontSettings) {
        this.fontSettings = fontSettings;
    }
}
