/*
 * Resolves placeholder keys to text for a page. Keys found in the static propertyIds map are
 * turned into numeric ids and fetched through PropertyLookup, with dates formatted by
 * DateFormatter and an empty date giving a fixed marker. Other keys go through a ten-entry keyword
 * table to the file name or path, page number, current time, or CachedPage title, style or
 * decoration. configure must be called before a page-number key is resolved, because that case
 * reads the page stored there.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.io7.PathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class PropertyResolver implements FileNameResolver {
    /**
     * Maps a key to the numeric property id that is passed unchanged to PropertyLookup.
     */
    private static final Dictionary2<String, Integer> propertyIds;
    /**
     * Set only by configure, and null until then.
     */
    private LayoutPage2 context;
    private static final KeywordTable keyIndex;
    private final Context source;
    private final CachedPage info;

    public PropertyResolver(Context source, CachedPage info) {
        this.source = source;
        this.info = info;
    }

    private String resolveValue(int propertyId) {
        Object value = PropertyLookup.getValue(this.source, propertyId);
        boolean isEmptyDate;
        // A date equal to DateValue.EMPTY is reported with a fixed marker rather than formatted.
        if (TypeHelper.isInstanceOf(value, DateValue.class)) {
            DateValue date = TypeHelper.requireNonNull(value, DateValue.class);
            isEmptyDate = DateValue.areEqual(date, DateValue.EMPTY);
        } else {
            isEmptyDate = false;
        }

        if (isEmptyDate) {
            return StringDecoder.decode(new byte[] {});
        } else if (TypeHelper.isInstanceOf(value, DateValue.class)) {
            DateValue date = TypeHelper.requireNonNull(value, DateValue.class);
            return DateFormatter.formatByCode(this.source, date.getValue());
        } else {
            // Values that are not dates use their own toString, and a null value yields an empty
            // string.
            return value != null ? value.toString() : StringHelper.EMPTY;
        }
    }

    @Override
    public final String resolve(String key) {
        // The one-element array serves as an out parameter for tryGetValue. Its value is used only
        // when found is true.
        Integer[] idHolder = new Integer[] {0};
        boolean found = propertyIds.tryGetValue(key, idHolder);
        int propertyId = idHolder[0];
        if (found) {
            return this.resolveValue(propertyId);
        } else {
            switch (keyIndex.indexOf(key)) {
                case 0:
                    return StringDecoder.decode(new byte[] {});
                case 1:
                  {
                 // Returns only the file name part of the path, or an empty string when the
                 // context has no path.
                 String path = this.source.getFilePath();
                 return StringHelper.isNullOrEmpty(path) ? StringHelper.EMPTY : PathHelper.getFileName(path);
               }
                case 2:
                    return this.source.getFilePath();
                case 3:
                    return IntFormatter.formatValue(this.context.getNumber());
                case 4:
                // Keyword positions 4 and 5 both resolve to the current time formatted by code.
                case 5:
                    return DateFormatter.formatByCode(this.source, DateValue.getNow().getValue());
                case 6:
                    return DateValue.getNow().toDisplayString();
                case 7:
                    // When no CachedPage was given, an empty title is passed on and returned
                    // unchanged.
                    return withDefault(this.info != null ? this.info.getTitle() : StringHelper.EMPTY);
                case 8:
                    return withDefault(this.info != null && this.info.getStyle() != null ? this.info.getStyle().getName() : StringHelper.EMPTY);
                case 9: {
                    // An absent or empty decoration is replaced by a fixed marker string.
                    String decoration = this.info != null && this.info.getDecoration() != null ? this.info.getDecoration().getText() : StringHelper.EMPTY;
                    return StringHelper.isNullOrEmpty(decoration) ? StringDecoder.decode(new byte[] {}) : decoration;
                 }
                default:
                    return StringHelper.EMPTY;
            }
        }
    }

    private static Dictionary2<String, Integer> createPropertyIds() {
        // Holds ten key-to-id entries. resolve checks this map before the keyword table, so a key
        // present in both resolves through PropertyLookup.
        Dictionary2 ids = new Dictionary2();
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748744));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748736));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748737));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748738));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748739));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748805));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748745));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748748));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37748749));
        ids.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(37753818));
        return ids;
    }

    private static String withDefault(String text) {
        // For non-empty text, every occurrence of the marker is removed. Null or empty text is
        // returned as it is.
        return StringHelper.isNullOrEmpty(text) ? text : StringHelper.replaceString(text, StringDecoder.decode(new byte[] {}), StringHelper.EMPTY);
    }

    @Override
    public final void configure(LayoutPage2 page) {
        this.context = page;
    }

    static {
        // Both lookup tables are static and built once, before any instance can call resolve.
        propertyIds = createPropertyIds();
        keyIndex = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
    }
}
