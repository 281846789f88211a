package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.converter.PdfRenderer;
import com.belvovio.viewer.internal.c.a.pd.converter.ItemCollection3;
import com.belvovio.viewer.internal.pdf.converter.StructTreeHelper;
import com.belvovio.viewer.internal.c.a.pd.fonts.ContentAccessor;
import com.belvovio.viewer.internal.c.a.pd.fonts.FontResource;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

/// <summary>
/// Used to read some internal Java objects
/// </summary>
public class ResultReader {

    /**
     * Returns the CheckedValue attached to the document, or null for a null document.
     */
    public static Object wrap(PdfDocument document) {
        CheckedValue holder = null;

        if (document != null) {
            holder = PdfFactory.getFromObject(document);
        }

        return holder;
    }

    public static Object wrap(ItemCollection3 collection) {
        CheckedValue holder = null;

        if (collection != null) {
            holder = StructTreeHelper.getFromHolder(collection);
        }

        return holder;
    }

    public static Object wrap(PdfRenderer renderer) {
        CheckedValue holder = null;

        if (renderer != null) {
            holder = StructTreeHelper.getFromHolder(renderer);
        }

        return holder;
    }

    public static Object wrap(FontResource resource) {
        CheckedValue holder = null;

        if (resource != null) {
            holder = ContentAccessor.getResources(resource);
        }

        return holder;
    }

    /**
     * Each readInt overload yields 0 when its argument is null, carries no holder, or fails the
     * checksum test.
     */
    public static int readInt(PdfDocument document) {
        return readInt(wrap(document));
    }

    public static int readInt(ItemCollection3 collection) {
        return readInt(wrap(collection));
    }

    public static int readInt(FontResource resource) {
        return readInt(wrap(resource));
    }

    public static int readInt(PdfRenderer renderer) {
        return readInt(wrap(renderer));
    }

    public static int readInt(Object obj) {
        int result = 0;

        // If the object is not a CheckedValue, holder stays null and the result stays 0.
        CheckedValue holder = TypeHelper.<CheckedValue>tryCast(obj, CheckedValue.class);

        if (holder != null) {
            int[] parts = {75211, 258, 75157, 19088815, 33379411, 135771144, 2};
            int first = parts[0] * parts[1] - parts[2];
            int second = parts[3] + parts[4];
            int third = parts[5] / parts[6];
            // A holder is accepted only if its stored checksum equals its hashCode XORed with the
            // three derived parts. Whatever sets the checksum must use the same combination.
            if ((holder.hashCode() ^ first ^ second ^ third) == holder.getChecksum()) {
                // The value must be an Integer. Any other type fails the cast, and null fails on
                // unboxing.
                result = (Integer) holder.getValue();
            }
        }

        return result;
    }

    public static TokenData readValue(Object obj) {
        TokenData result = null;

        CheckedValue holder = TypeHelper.<CheckedValue>tryCast(obj, CheckedValue.class);

        if (holder != null) {
            int[] parts = {75211, 258, 75157, 19088815, 33379411, 135771144, 2};
            int first = parts[0] * parts[1] - parts[2];
            int second = parts[3] + parts[4];
            int third = parts[5] / parts[6];
            if ((holder.hashCode() ^ first ^ second ^ third) == holder.getChecksum()) {
                Object[] data = TypeHelper.<Object[]>tryCast(holder.getData(), Object[].class);
                // Only kind 1 with a byte array as the first data entry produces a TokenData.
                // Every other shape returns null.
                int kind = (Integer) holder.getValue();

                if (data != null && data.length > 0 && kind == 1 && TypeHelper.isInstance(data[0], byte[].class)) {
                    byte[] bytes = TypeHelper.<byte[]>cast(data[0], byte[].class);

                    result = new TokenData();
                    result.load(bytes);
                }
            }
        }

        return result;
    }
}
