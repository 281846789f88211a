/*
 * Describes one code page number with its display name and lazily attaches an Encoding2 to it,
 * remembering a failed load so that it is not retried. Static lookups go through
 * CodePageRegistry.instance, by number or by name. A name that misses can still resolve through
 * the decimal digits that follow its first two characters. The throwing getters raise
 * RecurrenceException for an unregistered number and CodePageException for an encoding that cannot
 * load; the try variants report the same cases through a boolean and a one-element result array.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.mail.mime.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.DecoderFallback;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class CodePage {
    private PageNode fallbackInfo;

    private String name;

    private boolean bestFit;

    private boolean available;

    private boolean initialized;

    private final int codePage;

    private String displayName;

    private Encoding2 encoding;

    CodePage(int codePage, String displayName) {
        this.codePage = codePage;
        this.displayName = displayName;
        this.fallbackInfo = null;
        this.bestFit = false;
        // Starts available so that the first loadEncoding call attempts a load.
        this.available = true;
    }

    final boolean tryLoadEncoding() {
        // Runs only for its effect on encoding and available; the result slot is discarded.
        return loadEncoding(new Encoding2[]{null});
    }

    public static CodePage getByCodePage(int codePage) {
        CodePage[] refInfo = new CodePage[]{null};
        boolean notFound = !tryGetCodePage(codePage, refInfo);
        CodePage info = refInfo[0];
        if (notFound) {
            throw new RecurrenceException(codePage);
        }
        return info;
    }

    public final Encoding2 getEncoding() {
        Encoding2[] refEnc = new Encoding2[]{null};
        boolean notLoaded = !loadEncoding(refEnc);
        Encoding2 enc = refEnc[0];
        if (notLoaded) {
            throw new CodePageException(codePage, displayName);
        }
        return enc;
    }

    public static Encoding2 getEncodingOf(int codePage) {
        return getByCodePage(codePage).getEncoding();
    }

    final void setFallbackInfo(PageNode fallbackInfo) {
        this.fallbackInfo = fallbackInfo;
    }

    final void setName(String value) {
        this.name = value;
    }

    final void setBestFit(boolean value) {
        this.bestFit = value;
    }

    final void setInitialized() {
        this.initialized = true;
    }

    public static boolean tryGetCodePage(int codePage, CodePage[] refInfo) {
        return CodePageRegistry.instance.byCodePage.tryGetValue(codePage, refInfo);
    }

    public static boolean tryGetCodePageByName(String name, CodePage[] refInfo) {
        if (name == null) {
            // A null name clears the result slot and fails without touching the registry.
            refInfo[0] = null;
            return false;
        }
        if (CodePageRegistry.instance.byName.tryGetValue(name, refInfo)) {
            return true;
        }
        if (StringHelper.startsWithComparison(name, "", (short) 5)) {
            int cpValue = 0;
            for (int i = 2; i < name.length(); i++) {
                // Any non-digit after the prefix rejects the whole name.
                if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                    return false;
                }
                // digits after the two-character prefix form the number; leading zeros are accepted
                cpValue = cpValue * 10 + (int)(name.charAt(i) - '0');
                // Checked after each digit, so the value never leaves the 16-bit range: the digits
                // 6, 5, 5, 3, 6 reach 65536 on the fifth digit and fail.
                if (cpValue >= 65536) {
                    return false;
                }
            }
            // No digits, or only zeros, leave cpValue at 0 and the name unresolved.
            if (cpValue != 0) {
                return tryGetCodePage(cpValue, refInfo);
            }
        }
        return false;
    }

    public static boolean tryGetEncoding(int codePage, Encoding2[] refEncoding) {
        CodePage[] refInfo = new CodePage[]{null};
        boolean notFound = !tryGetCodePage(codePage, refInfo);
        CodePage info = refInfo[0];
        if (notFound) {
            // The result slot is cleared so callers never see a stale encoding.
            refEncoding[0] = null;
            return false;
        }
        return info.loadEncoding(refEncoding);
    }

    public static boolean tryGetEncodingByName(String name, Encoding2[] refEncoding) {
        CodePage[] refInfo = new CodePage[]{null};
        boolean notFound = !tryGetCodePageByName(name, refInfo);
        CodePage info = refInfo[0];
        if (notFound) {
            refEncoding[0] = null;
            return false;
        }
        return info.loadEncoding(refEncoding);
    }

    public final boolean loadEncoding(Encoding2[] refEnc) {
        // A load is attempted only while no encoding is cached and no earlier attempt has failed.
        // After a failure, available stays false and later calls return false at once.
        if (encoding == null && available) {
            try {
                if (codePage == 20127) {
                    // This page is built with a character fallback provider for encoding and the
                    // default decoder fallback.
                    encoding = RecordFactory.create(codePage, new CharFallbackProvider(), DecoderFallback.getDefault());
                } else if (codePage == 28591 || codePage == 28599) {
                    encoding = new ConfigurableCodePage(codePage);
                } else {
                    encoding = RecordFactory.fromIndex(codePage);
                }
            } catch (ArgumentException2 | UnsupportedOperationException ex) {
                encoding = null;
            }

            if (encoding == null) {
                available = false;
            }
        }
        // The slot is always written, with null when nothing loaded.
        refEnc[0] = encoding;
        return refEnc[0] != null;
    }

    public final int getCodePage() {
        return codePage;
    }

    public final PageNode getFallbackInfo() {
        return fallbackInfo;
    }

    public final boolean isAvailable() {
        if (!available) {
            return false;
        }
        if (encoding == null) {
            // Asking for availability can trigger the first load.
            return tryLoadEncoding();
        }
        return true;
    }

    public final boolean isBestFit() {
        return bestFit;
    }

    public final String getDisplayName() {
        return displayName;
    }
}
