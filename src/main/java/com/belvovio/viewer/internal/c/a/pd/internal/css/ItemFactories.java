/*
 * Holds two helpers for a two-part size value kept as a value list. ChildAccessor picks the first
 * list item for source index 12 and the second for index 13, converts it with the given converter
 * under the context's style, and returns null for any other index. SizedItemFactory parses text
 * through the ImageRenderer factory and, when only one item results, inserts a second item built
 * from "50%" by the converter for index 13. Its metrics source reports 0 for measurement and
 * factor and 1 for kind.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.MetricsSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ItemFactories extends ImageRenderer {

    public static class ChildAccessor extends XpsElementVisitor {

        @Override
        public CssValue visit(int sourceIndex, CssValue source, ValueConverter converter, FormatContext formatContext) {
            CssValue value = null;
            GenericList list = source.asValueList();
            int index = -1;
            // Indices 12 and 13 map to list positions 0 and 1; the list must hold that many items,
            // since get_Item is called without a size check.
            if (sourceIndex == 12) {
                index = 0;
            } else if (sourceIndex == 13) {
                index = 1;
            }

            if (index >= 0) {
                value = converter.apply((CssValue) list.get_Item(index), formatContext,
                        formatContext.getStyle());
            }

            return value;
        }
    }

    public static class SizedItemFactory extends ImageRenderer.Factory {
        private static MetricsProvider defaultMetrics = new MetricsProvider();

        public SizedItemFactory(int sourceIndex) {
            super(sourceIndex);
        }

        @Override
        public CssValue create(FormatContext formatContext, String text, BorderStyle style) {
            CssValue imgSize = super.create(formatContext, text, style);
            // A single size value gets a default second value of 50%
            if (imgSize.asValueList().size() == 1) {
                // Index 13 is the same index ChildAccessor maps to position 1, so the inserted
                // value is the one read back as the second item.
                ValueConverter heightConverter = BorderStyle.converterFor(13);
                // Example: text yielding one item becomes that item followed by 50%; lists with
                // any other number of items are returned unchanged.
                imgSize.asValueList().insertItem(1, heightConverter.create(formatContext, "50%", style));
            }

            return imgSize;
        }

        @Override
        public MetricsSource getMetrics(FormatContext format) {
            // One shared provider serves every context, and the format argument is ignored.
            return defaultMetrics;
        }

        private static class MetricsProvider implements MetricsSource {

            public int measure(LayoutNodeInterface node) {
                return 0;
            }

            public double getFactor() {
                return 0.0D;
            }

            public int getKind() {
                return 1;
            }
        }
    }
}
