/*
 * Builds five static lookup tables that pair each presentation main-part content type with an int
 * code from DocumentTypeCodes and a file extension, and answers content-type-to-code queries from
 * them. The JVM runs the static initializer before any call to getTypeOrDefault, so a lookup
 * always sees the filled tables. Rows are matched by array position: the i-th content type, the
 * i-th extension and the i-th enum value form one row.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * Maps between document type codes, content type strings and file extensions
 * for presentation format detection.
 */
class PresentationContentTypes {
    private static final Dictionary2<String, Integer> stringToIndex = new Dictionary2<>();
    private static final Dictionary2<Integer, String> indexToContentType = new Dictionary2<>();
    private static final Dictionary2<Integer, String> indexToExtension = new Dictionary2<>();
    private static final Dictionary2<String, Integer> extensionToIndex = new Dictionary2<>();
    private static final Dictionary2<String, String> contentTypeToExtension = new Dictionary2<>();
    /**
     * Parallel to contentTypes: both arrays must keep the same length and order, since the
     * initializer pairs them by index.
     */
    private static final String[] extensions = new String[]{".pptx", ".pptm", ".ppsx", ".ppsm", ".potx", ".potm"};
    private static final String[] contentTypes = new String[]{"application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml", "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml", "application/vnd.ms-powerpoint.slideshow.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.presentationml.template.main+xml", "application/vnd.ms-powerpoint.template.macroEnabled.main+xml"};

    /**
     * Returns the code stored for contentType, or defaultValue when the table has no such key; for
     * example the first content type string yields the first DocumentTypeCodes value.
     */
    public static int getTypeOrDefault(String contentType, int defaultValue) {
        Integer[] found = {0};
        int result = stringToIndex.tryGetValue(contentType, found) ? found[0].intValue() : defaultValue;
        found[0].intValue();
        return result;
    }

    static {
        ItemList<Integer> values = new ItemList<>();
        Iterator<Object> iterator = com.belvovio.viewer.internal.arrays2.EnumHelper.getValues(com.belvovio.viewer.internal.chart.area.render.TypeUtil.asType(DocumentTypeCodes.class)).asCollection();

        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                values.addItem(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(value, 11));
            }
        } finally {
            // Disposes the iterator when it supports disposal, even if a conversion above throws.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }

        }

        // Runs once per content type and reads values by index, so DocumentTypeCodes must declare
        // at least as many values as contentTypes has entries, in matching order.
        for (int i = 0; i < com.belvovio.viewer.internal.arrays2.SystemArray.wrap(contentTypes).getDimensionLength(0); ++i) {
            ((Dictionary2<String, Integer>) stringToIndex).addItem(contentTypes[i], (Integer) values.getItem(i));
            ((Dictionary2<Integer, String>) indexToContentType).addItem(values.getItem(i), contentTypes[i]);
            ((Dictionary2<Integer, String>) indexToExtension).addItem(values.getItem(i), extensions[i]);
            ((Dictionary2<String, Integer>) extensionToIndex).addItem(extensions[i], values.getItem(i));
            contentTypeToExtension.addItem(contentTypes[i], extensions[i]);
        }

    }
}
