/*
 * Keeps a per-thread licensed flag and hands out font caches chosen by the runtime class of a
 * font. isLicensed answers from the calling thread's flag when it is set. Otherwise it asks
 * LicenseValidator and ImageSettings and stores a positive answer in that flag. markLicensed and
 * clearLicensed set the flag directly, and the three caches and the text limiter are instance
 * fields created on first request and reused afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.limits.TextLimiter;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.ImageSettings;

class LicenseContext {
    /**
     * Each thread sees its own copy starting at false, so setting it on one thread leaves other
     * threads to run their own checks.
     */
    private static final ThreadLocal<Boolean> licensedFlag = new ThreadLocal<Boolean>() {
        // Not a ThreadLocal method; initialValue below delegates to it to supply the starting
        // false.
        protected Boolean defaultValue() {
            return false;
        }

        @Override
        protected Boolean initialValue() {
            return defaultValue();
        }
    };
    private TrueTypeFontCache trueTypeFontCache;
    private Type3FontCache type3FontCache;
    private Type1FontCache type1FontCache;
    private TextLimitCounter fontCacheProvider;

    /**
     * Affects only the calling thread, whose later isLicensed calls then return true without
     * consulting the validator.
     */
    public void markLicensed() {
        licensedFlag.set(true);
    }

    private TrueTypeFontCache getTrueTypeFontCache() {
        if (trueTypeFontCache == null) {
            trueTypeFontCache = new TrueTypeFontCache();
        }
        return trueTypeFontCache;
    }

    private Type3FontCache getType3FontCache() {
        if (type3FontCache == null) {
            type3FontCache = new Type3FontCache();
        }
        return type3FontCache;
    }

    private Type1FontCache getType1FontCache() {
        if (type1FontCache == null) {
            type1FontCache = new Type1FontCache();
        }
        return type1FontCache;
    }

    /**
     * Only a true result is cached; a false result is recomputed on each call, so a license that
     * becomes valid later is picked up without clearing anything.
     */
    public boolean isLicensed() {
        if (licensedFlag.get()) {
            return true;
        }

        // Either source alone is enough: a Licensed type from the validator or a license mode
        // equal to 1.
        boolean isLicenced = LicenseValidator.getLicenseType() == LicenseType.Licensed
                || ImageSettings.getLicenseMode() == 1;
        if (isLicenced) {
            licensedFlag.set(true);
            return true;
        }
        return false;
    }

    /**
     * Makes the next isLicensed call on this thread evaluate the validator and settings again.
     */
    public void clearLicensed() {
        licensedFlag.set(false);
    }

    /**
     * The instanceof checks run in this order and the first match wins; a null font or any other
     * type matches none and raises IllegalArgumentException.
     */
    public FontCache getFontCache(FontProgram font) {
        if (font instanceof TrueTypeFont) {
            return getTrueTypeFontCache();
        } else if (font instanceof FontProgram4) {
            return getType1FontCache();
        } else if (font instanceof TrueTypeFont2) {
            return getType3FontCache();
        } else {
            throw new IllegalArgumentException("Incorrect font type passed");
        }
    }

    /**
     * One TextLimitCounter bound to this context is built on the first call, and the same object
     * is returned afterwards.
     */
    public TextLimiter getFontCacheProvider() {
        if (fontCacheProvider == null) {
            fontCacheProvider = new TextLimitCounter(this);
        }
        return fontCacheProvider;
    }
}
