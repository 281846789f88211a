/*
 * Picks a FontFace for a TextRun2 through the shared FontCache, then applies an optional
 * style-based override and a default-name fallback. measureFont first looks up the run's own text
 * as the font name. resolveFallback replaces that face when the settings' default style marks its
 * entry dirty. Without such an override, a face that is null or named differently from the run
 * text is swapped for the settings' default font in non-strict mode, or for the process default
 * otherwise. A static cache records, per name, whether FontFactory found a record with exactly
 * that name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.fonts.FontFace;
import com.belvovio.viewer.internal.fontsystem.FontFactory;
import com.belvovio.viewer.internal.fontsystem.FontRecord;
import com.belvovio.viewer.internal.system.StringUtils;

final class FontResolver implements TextMeasurer2 {

    private static final FontResolver DEFAULT = new FontResolver((BaseLayoutOptions.FontDefaults)null);
    /**
     * Maps a font name to whether it was found installed; only a cached true skips the FontFactory
     * query.
     */
    private static final Dictionary2<String, Boolean> availabilityCache = new Dictionary2();
    /**
     * Computed once at class load; static fields initialize in order, so availabilityCache already
     * exists when computeDefaultName uses it.
     */
    private static final String defaultFontName = computeDefaultName();
    private final BaseLayoutOptions.FontDefaults settings;

    public FontResolver(BaseLayoutOptions.FontDefaults fontDefaults) {
        this.settings = fontDefaults;
    }

    static FontResolver getDefault() {
        return DEFAULT;
    }

    static String getDefaultName() {
        return defaultFontName;
    }

    @Override
    public final String getName() {
        // Uses the configured default name only when settings exist, are strict and name one;
        // otherwise the process default.
        return this.settings != null && this.settings.isStrict() && this.settings.getDefaultFontName() != null ? this.settings.getDefaultFontName() : getFallbackName();
    }

    @Override
    public final FontFace measureFont(TextRun2 run) {
        if (run == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] {}));
        } else {
            // The run's text serves as the font name, its width as the size and its length as the
            // index offset.
            FontFace font = FontCache.getInstance().getFont(run.getText(), run.getWidth(), run.getLength());
            FontFace[] fontHolder = new FontFace[] { font };
            boolean fallbackApplied = this.resolveFallback(run, fontHolder);
            font = fontHolder[0];
            // A face counts as not found when it is null or its name differs from the run text;
            // for example, a run naming X that yields a face named Y.
            boolean fontNotFound = font != null && StringUtils.areEqual(run.getText(), font.getName()) ? false : true;
            if (!fallbackApplied && fontNotFound) {
                // Non-strict settings fall back to their own default name; null settings or strict
                // mode use the process default.
                if (this.settings != null && !this.settings.isStrict()) {
                    font = FontCache.getInstance().getFont(this.settings.getDefaultFontName(), run.getWidth(), run.getLength());
                    if (font == null) {
                        throw new InvalidOperationException2(StringUtils.concatStrings(new String[] {}));
                    }
                } else {
                    font = FontCache.getInstance().getFont(getFallbackName(), run.getWidth(), run.getLength());
                }
            }

            return font;
        }
    }

    @Override
    public final FontFace measureText(PageInfo cell) {
        FontFace font = this.measureFont(cell.getFont());
        // Stores the chosen face on the cell as well as returning it.
        cell.setGlyphs(font);
        return font;
    }

    public static String getFallbackName() {
        return defaultFontName;
    }

    private static String computeDefaultName() {
        return isInstalled(StringDecoder.decode(new byte[] {}), 0) ? StringDecoder.decode(new byte[] {}) : StringDecoder.decode(new byte[] {});
    }

    static boolean isAvailable(TextRun2 run) {
        return run != null && run.getText() != null ? isInstalled(run.getText(), run.getLength()) : true;
    }

    private static boolean isInstalled(String fontName, int size) {
        Boolean[] cachedFlag = new Boolean[] { Boolean.valueOf(false) };
        // Only a cached true returns early; a cached false falls through, queries FontFactory
        // again and rewrites the entry.
        boolean isCached = availabilityCache.tryGetValue(fontName, cachedFlag) && cachedFlag[0].booleanValue();
        boolean isCachedValue = cachedFlag[0].booleanValue();
        if (isCached) {
            return true;
        } else {
            boolean foundInstalled = false;
            FontRecord record = FontFactory.instance().findRecord(fontName, size);
            // Installed means FontFactory returned a record whose name equals the requested one
            // exactly; a record under another name counts as missing.
            if (record != null && StringUtils.areEqual(record.getName(), fontName)) {
                foundInstalled = true;
            }

            availabilityCache.set_Item(fontName, Boolean.valueOf(foundInstalled));
            return foundInstalled;
        }
    }

    private boolean resolveFallback(TextRun2 run, FontFace[] fontHolder) {
        if (this.settings != null && this.settings.getDefaultStyle() != null) {
            boolean fallbackApplied = false;
            String currentFontName = fontHolder[0] != null ? fontHolder[0].getName() : null;
            PropertyEntry entry = new PropertyEntry(run.getText(), currentFontName);
            // The style may rewrite the entry; isDirty reports whether it did, and that becomes
            // the method's result.
            this.settings.getDefaultStyle().apply(entry);
            fallbackApplied = entry.isDirty();
            if (entry.isDirty()) {
                // The rewritten value becomes the new font name, keeping the run's width and
                // length.
                fontHolder[0] = FontCache.getInstance().getFont(entry.getValue(), run.getWidth(), run.getLength());
                if (fontHolder[0] == null) {
                    throw new InvalidOperationException2(StringUtils.concatStrings(new String[] {}));
                }
            }

            return fallbackApplied;
        } else {
            return false;
        }
    }
}
