/*
 * Copies a background style's fill and effect into the two stores of a parent holder. The eager
 * method writes a ready style's fill into the primary store and its effect into the secondary
 * store. The lazy method takes a supplier instead of a style. It registers fill and effect
 * factories that create elements on that style, and each factory is keyed by the style's identity
 * hash.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class BackgroundStyleWriter {
    public static void writeBackgroundStyle(PanoseHolder parent, ShapeStyle2 source, SlideRenderContext context) {
        // A null style writes nothing and leaves both stores as they were.
        if (source == null) {
            return;
        }
        FillWriter3.writeFill(parent.getPrimaryStore(), source.getFillStyle(), context);
        EffectXmlWriter.writeEffect(parent.getSecondaryStore(), source.getEffectStyle(), context);
    }

    public static void writeBackgroundStyleLazy(PanoseHolder parent, NullaryFunction<ShapeStyle2> source, SlideExportContext context) {
        // When both stores are empty the method returns before invoking the supplier, so the style
        // is built only when a store has something in it.
        if (parent.getPrimaryStore().getCount() == 0 && parent.getSecondaryStore().size() == 0) {
            return;
        }
        // The style is fetched once and shared by both factories below, so the fill and effect
        // elements are created on the same object.
        final ShapeStyle2 style = source.invoke();
        FillWriter3.writeFillRef(parent.getPrimaryStore(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                // Prefixing the identity hash ties the id to this style instance, and repeated
                // calls on the same object give the same id; the fill and effect factories differ
                // only in the fixed suffix.
                return System.identityHashCode(style) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableBackgroundStyleElementData.AddThemeableFillStyle(System.String)";
            }

            @Override
            public ElementHolder create(String data) {
                return style.newFillStyle(data);
            }
        }, context);
        EffectXmlWriter.writeEffectRef(parent.getSecondaryStore(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(style) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableBackgroundStyleElementData.AddThemeableEffectStyle(System.String)";
            }

            @Override
            public ElementHolder create(String data) {
                return style.newEffectStyle(data);
            }
        }, context);
    }
}
