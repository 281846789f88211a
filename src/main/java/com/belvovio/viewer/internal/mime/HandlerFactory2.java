/*
 * Picks the ByteSource that turns a document's streams into bytes. createHandler reads a string
 * property (id 805371934, or 805371935 if the first is missing), groups on the value's first
 * letter and compares its start, ignoring case, with known keys to choose a specialised handler.
 * When nothing matches, it returns a DefaultHandler carrying the stream settings if those are
 * non-empty. Failing that, it returns a DefaultCharsetReader when the file list contains the empty
 * name, or else a plain DefaultHandler. getInstance lazily creates one shared factory.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class HandlerFactory2 {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static HandlerFactory2 instance;
    public static final String TITLE_KEY = XorStrings.decodeString(new byte[]{});
    public static final String MIME_KEY = XorStrings.decodeString(new byte[]{});
    public static final String MIME_ALT_KEY = XorStrings.decodeString(new byte[]{});
    public static final String MIME_TYPE_KEY = XorStrings.decodeString(new byte[]{});
    public static final String PRODUCT_KEY = XorStrings.decodeString(new byte[]{});
    public static final String PRINT_KEY = XorStrings.decodeString(new byte[]{});
    public static final String PLAIN_KEY = XorStrings.decodeString(new byte[]{});

    private HandlerFactory2() {
    }

    public static HandlerFactory2 getInstance() {
        if (instance == null) {
            instance = new HandlerFactory2();
        }
        return instance;
    }

    /**
     * True when either property id 1703966 or 1703967 is present.
     */
    static boolean hasAlternateStream(PropertySet ps) {
        if ((ps.getProperties().findById(1703966L) == null) && (ps.getProperties().findById(1703967L) == null)) {
            return false;
        }
        return true;
    }

    final ByteSource createHandler(PropertySet ps, FileEntry2 doc, FileEntryList files, PropertyMap streams) {
        PropertyValue2 property = ps.getProperties().findById(805371934L);
        if (property == null) {
            property = ps.getProperties().findById(805371935L);
        }
        if (property != null) {
            String value = property.getString();
            if (!StringHelper.isNullOrEmpty(value)) {
                // Each comparison covers only key.length() chars of value, ignoring case, so a
                // value only needs to start with the key.
                switch (value.charAt(0)) {
                    case 'a':
                    case 'A':
                        if (StringHelper.compareRangeIgnoreCase(value, 0, TITLE_KEY, 0, TITLE_KEY.length(), true) == 0) {
                            return new EncodedStreamReader();
                        }
                        break;
                    case 'm':
                    case 'M':
                        // Keys are tried in order, and the first key that value starts with
                        // decides the handler.
                        if (StringHelper.compareRangeIgnoreCase(value, 0, MIME_KEY, 0, MIME_KEY.length(), true) == 0) {
                            return new CalendarSourceProvider();
                        }
                        if (StringHelper.compareRangeIgnoreCase(value, 0, MIME_TYPE_KEY, 0, MIME_TYPE_KEY.length(), true) == 0) {
                            return new DefaultCharsetReader();
                        }
                        if (StringHelper.compareRangeIgnoreCase(value, 0, MIME_ALT_KEY, 0, MIME_ALT_KEY.length(), true) == 0) {
                            return new UnicodeCharsetReaderTwo();
                        }
                        if (StringHelper.compareRangeIgnoreCase(value, 0, PRINT_KEY, 0, PRINT_KEY.length(), true) == 0) {
                            return new LatinCharsetReader();
                        }
                        break;
                    case 'p':
                    case 'P':
                        if (StringHelper.compareRangeIgnoreCase(value, 0, XorStrings.decodeString(new byte[]{}), 0, XorStrings.decodeString(new byte[]{}).length(), true) == 0) {
                            return new EmbeddedStreamHandler();
                        }
                        if (StringHelper.compareRangeIgnoreCase(value, 0, XorStrings.decodeString(new byte[]{}), 0, XorStrings.decodeString(new byte[]{}).length(), true) == 0) {
                            return new DefaultValueProvider();
                        }
                        if (StringHelper.compareRangeIgnoreCase(value, 0, PLAIN_KEY, 0, PLAIN_KEY.length(), true) == 0) {
                            return new UnicodeCharsetReader();
                        }
                        break;
                    // A value starting with any other letter gets an Aware handler only if an
                    // alternate-stream property exists; otherwise it falls through to the defaults
                    // below.
                    default:
                        if (hasAlternateStream(ps)) {
                            return new Aware();
                        }
                        break;
                }
            }
        }
        // Reached when the property is absent, empty or matched no key; non-empty settings take
        // precedence over the file-list check.
        if (ByteSequence.notEquals(streams.getSettings(), ByteSequence.EMPTY)) {
            return new DefaultHandler(streams.getSettings().copy());
        } else {
            return files.containsName("") ? (ByteSource) (new DefaultCharsetReader()) : (ByteSource) (new DefaultHandler());
        }
    }
}
