/*
 * Public static entry points into this package. Export is handed to Importer.convert and merging
 * to StructTreeMerger, while the other methods let outside callers reach StructHolder's target and
 * TextFontSettings.widths.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.IndexedResource;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.StructTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class StructTreeHelper {

    public static void exportStructTree(Stream sourceStream, IndexedResource resource, Stream outputStream) {
        Importer.convert(sourceStream, resource, outputStream);
    }

    /**
     * A holder that is not a StructHolder is silently ignored, and no error is raised.
     */
    public static void assignToHolder(Object holder, StructTarget target) {
        if (TypeHelper.isInstance(holder, StructHolder.class)) {
            TypeHelper.cast(holder, StructHolder.class).setTarget(target);
        }
    }

    /**
     * A null holder throws NullPointerException.
     */
    public static StructTarget getHolderTarget(StructHolder holder) {
        return holder.getTarget();
    }

    /**
     * Returns the widths field itself rather than a copy, so any change made through the result
     * also shows up in textFontSettings.
     */
    public static Dictionary3<Integer, Float> getIndexedFloats(TextFontSettings textFontSettings) {
        return textFontSettings.widths;
    }

    public static void mergeStructTree(Page2 sourcePage, Page2 targetPage, AppearanceStream appearance) {
        StructTreeMerger.mergeStructTree(sourcePage, targetPage, appearance);
    }
}
