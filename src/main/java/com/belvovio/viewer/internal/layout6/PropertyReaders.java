/*
 * Static readers that each take a Context and return one property as Object. Each returns a typed
 * KeyTags value, the raw entry of a date tag, or a count or integer widened to double. None of
 * them write to the context.
 */
package com.belvovio.viewer.internal.layout6;

class PropertyReaders {
    static Object getCaption(Context context) {
        return context.getValue(KeyTags.tagKeyString8.getKey());
    }

    static Object getLabel(Context context) {
        // Returns the label of the tagKeyCategory21 value rather than the value itself.
        return context.getValue(KeyTags.tagKeyCategory21.getKey()).getLabel();
    }

    static Object getTypeName(Context context) {
        return context.getValue(KeyTags.tagKeyString6.getKey());
    }

    static Object getFilter(Context context) {
        return context.getRaw(KeyTags.tagKeyDate9);
    }

    static Object getSortKey(Context context) {
        return context.getRaw(KeyTags.tagKeyDate54);
    }

    static Object getDataFormat(Context context) {
        return context.getRaw(KeyTags.tagKeyDate24);
    }

    static Object getSummary(Context context) {
        return context.getRaw(KeyTags.tagKeyDate23);
    }

    /**
     * Returns null when the style or its flags are absent; otherwise only the first flag byte is
     * read, masked to the range 0..255.
     */
    static Object getStyleFlags(Context context) {
        if (context.getStyle() == null || context.getStyle().getFlags() == null) {
            return null;
        }

        // The first flag byte selects which text is returned.
        if ((context.getStyle().getFlags()[0] & 255) == 0) {
            // Byte 0 joins a fixed prefix with TextHolder's text, byte 1 joins an empty array, and
            // any other byte, such as 7, returns StringHelpers.EMPTY.
            return com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelpers.concatStrings(new String[] {
                    StringDecoder.decode(new byte[] {}),
                    TextHolder.getText()});
        } else if ((context.getStyle().getFlags()[0] & 255) == 1) {
            return com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelpers.concatStrings(new String[] {});
        } else {
            return com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelpers.EMPTY;
        }
    }

    static Object getNotes(Context context) {
        return context.getRaw(KeyTags.tagKeyDate14);
    }

    static Object getFontSize(Context context) {
        return context.getValue(KeyTags.tagKeyString68.getKey());
    }

    static Object getBorder(Context context) {
        return context.getRaw(KeyTags.tagKeyDate11);
    }

    static Object getOrigin(Context context) {
        return context.getValue(KeyTags.tagKeyString7.getKey());
    }

    static Object getWidth(Context context) {
        // The stored integer is widened to double; for example, 120 is returned as 120.0.
        return (double) context.getValue(KeyTags.tagKeyInteger25.getKey()).intValue();
    }

    static Object getHeight(Context context) {
        return (double) context.getValue(KeyTags.tagKeyInteger26.getKey()).intValue();
    }

    /**
     * The row count is the number of expressions in the context, returned as a double.
     */
    static Object getRowCount(Context context) {
        return (double) context.getExpressions().size();
    }

    static Object getColor(Context context) {
        return context.getRaw(KeyTags.tagKeyDate13);
    }

    static Object getAlignment(Context context) {
        return context.getRaw(KeyTags.tagKeyDate53);
    }

    static Object getLastIndex(Context context) {
        return context.getValue(KeyTags.tagKeyString4.getKey());
    }

    static Object getPadding(Context context) {
        // One less than the number of field entries, so a single entry gives 0.0 and an empty
        // store gives -1.0.
        return (double) (CommonUtils.count(context.getFields().getEntries()) - 1);
    }

    static Object getValueText(Context context) {
        return context.getValue(KeyTags.tagKeyString3.getKey());
    }
}
