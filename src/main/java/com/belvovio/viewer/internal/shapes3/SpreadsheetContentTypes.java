/*
 * Builds static lookup tables at class load that pair four spreadsheet content types with their
 * file extensions and with int values of the WorkbookFormat constants, all matched by position.
 * getIndexOrDefault reads the content-type table and falls back to a caller default.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class SpreadsheetContentTypes {
    private static final Dictionary2<String, Integer> contentTypeToIndex = new Dictionary2<String, Integer>();
    private static final Dictionary2<Integer, String> indexToContentType = new Dictionary2<Integer, String>();
    private static final Dictionary2<Integer, String> indexToExtension = new Dictionary2<Integer, String>();
    private static final Dictionary2<String, Integer> extensionToIndex = new Dictionary2<String, Integer>();
    private static final Dictionary2<String, String> contentTypeToExtension = new Dictionary2<String, String>();
    /**
     * Lines up by position with spreadsheetContentTypes, so reordering one array without the other
     * mismatches every table.
     */
    private static final String[] spreadsheetExtensions = new String[]{".xlsx", ".xlsm", ".xltx", ".xltm"};
    private static final String[] spreadsheetContentTypes = new String[]{
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml",
            "application/vnd.ms-excel.sheet.macroEnabled.main+xml",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml",
            "application/vnd.ms-excel.template.macroEnabled.main+xml"};

    static {
        // Collects the WorkbookFormat constants as ints in the order EnumHelper returns them. The
        // i-th one pairs with the i-th content type, so at least four constants are needed.
        ItemList formats = new ItemList();
        Iterator iterator = EnumHelper.getValues(TypeUtil.getTypeHandle(WorkbookFormat.class)).getEnumerator();
        try {
            while (iterator.hasNext())
                formats.addItem(TypeUtil.toInt(iterator.next(), 11));
        } finally {
            // The iterator is disposed even when the conversion throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Runs once per content type and adds one entry to each of the five tables. For example, i
        // = 1 maps the macro-enabled sheet type to .xlsm and to the second enum value.
        for (int i = 0; i < SystemArray.wrap(spreadsheetContentTypes).getDimensionLength(0); i++) {
            ((Dictionary2) contentTypeToIndex).addItem(spreadsheetContentTypes[i], formats.get_Item(i));
            ((Dictionary2) indexToContentType).addItem(formats.get_Item(i), spreadsheetContentTypes[i]);
            ((Dictionary2) indexToExtension).addItem(formats.get_Item(i), spreadsheetExtensions[i]);
            ((Dictionary2) extensionToIndex).addItem(spreadsheetExtensions[i], formats.get_Item(i));
            contentTypeToExtension.addItem(spreadsheetContentTypes[i], spreadsheetExtensions[i]);
        }
    }

    /**
     * Returns the enum int stored for content type s, or d when s is not one of the four keys.
     */
    public static int getIndexOrDefault(String s, int d) {
        Integer[] value = new Integer[]{0};
        int result = contentTypeToIndex.tryGetValue(s, value) ? value[0] : d;
        value[0].intValue();
        return result;
    }
}
