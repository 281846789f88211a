/*
 * Fills a DocumentInfo from a property context by reading four text values, turning two of them
 * into integer codes through one shared keyword table, parsing one as an integer and storing one
 * as read. The two private lookups share that table, but each uses only its own range of
 * positions. One lookup reads positions 0 to 3 and the other reads positions 4 to 9. readItem
 * writes into the instance it is given.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

/**
 * A collection loader for DocumentInfo items, whose per-item work is done in readItem.
 */
final class DocumentInfoMapper extends TypedCollectionLoader<DocumentInfo> {

    // Entries 0-3 are category names, entries 4-9 are type names.
    private static final KeywordTable stringIndex = new KeywordTable(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    public DocumentInfoMapper(LoadContext loadContext, PathExpression pathExpression) {
        super(DocumentInfo.class, loadContext, pathExpression);
    }

    /**
     * Maps a type name to its position in stringIndex, then to a code. For example, position 4 or
     * 5 gives 6, and position 8 gives 1. Category names at positions 0 to 3, and any other result,
     * fall to the default of 0.
     */
    private static int toTypeCode(String typeName) {
        switch (stringIndex.indexOf(typeName)) {
            case 4:
            case 5:
                return 6;
            case 6:
                return 4;
            case 7:
                return 7;
            case 8:
                return 1;
            case 9:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Same lookup as toTypeCode, but only positions 0 to 3 count. For example, position 0 or 1
     * gives 1 and position 3 gives 4. Type names at positions 4 to 9 give 0.
     */
    private static int toFormatCode(String categoryName) {
        switch (stringIndex.indexOf(categoryName)) {
            case 0:
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public DocumentInfo readItem(PropertyContext context, DocumentInfo item) {
        // No new object is made: the incoming item is filled in place and returned, so the
        // caller's reference sees every setter.
        DocumentInfo result = item;
        result.setCategory(toFormatCode(LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{}))));
        result.setName(LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{})));
        result.setType(toTypeCode(LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{}))));
        // The count text goes through LayoutTreeUtils.parseInt.
        result.setCount(LayoutTreeUtils.parseInt(LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{}))));
        return result;
    }
}
