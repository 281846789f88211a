/*
 * Holds a header field value as a Uri. setValue first rewrites the text with extractUri and then
 * tries to parse it. When parsing throws, the text is wrapped in RawValue instead, a Uri subtype
 * whose toString and getOriginalString return the text unchanged. getValue therefore gives back
 * either the parsed form or the raw text.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.lang.core.Uri;

/// <summary>
/// This class represents a header field holding a URI value.
/// </summary>
class UriAttribute extends ContentLine {
    /// <summary>
    /// Field value.
    /// </summary>
    private Uri uri;

    /// <summary>
    /// Create UriAttribute
    /// </summary>
    public UriAttribute() {
        super(URI_ATTRIBUTE_KIND);
    }

    /// <summary>
    /// Create UriAttribute
    /// </summary>
    public UriAttribute(HeaderList headers, String value) {
        super(URI_ATTRIBUTE_KIND, headers);
        setValue(value);
    }

    @Override
    protected void setValue(String value) {
        String newValue = extractUri(value);
        try {
            // Any exception from the Uri constructor is caught, so unparseable text never makes
            // setValue throw.
            this.uri = new Uri(newValue, 0);
        } catch (Exception e) {
            // Keep the text as it is when it cannot be parsed as a URI.
            this.uri = new RawValue(newValue, 0);
        }
    }

    @Override
    protected String getValue() {
        // Null when nothing has been set, as after the no-argument constructor.
        return (this.uri == null) ? null : this.uri.toString();
    }

    /**
     * Null or empty input is returned as is. When a decoded prefix is found, the text before it is
     * dropped. With prefix P and rest " <abc> more", where neither earlier check matches,
     * openIndex 1 and closeIndex 5 give key "abc" and the result "Pabc". Input without the prefix,
     * or with the prefix but without both brackets, is returned unchanged.
     */
    private String extractUri(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return value;
        } else {
            String prefix = XorStrings.decode(new byte[] {});
            int prefixIndex = StringHelper.indexOfWithComparison(value, prefix, (short) 5);
            if (prefixIndex >= 0) {
                String rest = StringHelper.substringFrom(value, prefixIndex + prefix.length());
                if (StringHelper.valueEquals(XorStrings.decode(new byte[] {}), rest)) {
                    return rest;
                }

                if (StringHelper.startsWith(rest, XorStrings.decode(new byte[] {}))) {
                    return rest;
                }

                int openIndex = StringHelper.indexOfWithComparison(rest, "<", (short) 5);
                if (openIndex >= 0) {
                    int closeIndex = StringHelper.indexOfWithComparison(rest, ">", (short) 5);
                    if (closeIndex >= 0) {
                        String key = StringHelper.substring(rest, openIndex + 1, closeIndex - (openIndex + 1));
                        return StringHelper.concatStrings(new String[] { prefix, key });
                    }
                }
            }

            return value;
        }
    }

    /**
     * Overrides both accessors so that the unparsed text, not the value passed to the base
     * constructor, is what callers see.
     */
    class RawValue extends Uri {
        private final String value;

        public RawValue(String value, int kind) {
            super("", kind);
            this.value = value;
        }

        @Override
        public String getOriginalString() {
            return value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
