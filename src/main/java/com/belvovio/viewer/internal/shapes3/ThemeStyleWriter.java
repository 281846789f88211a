package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeEffectsElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ThemeStyleElement;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Copies theme format scheme styles between the theme style element and the format scheme.
 */
class ThemeStyleWriter {

    /**
     * Writes a theme style into the given font resolver object.
     *
     * @param fontResolver the font resolver object that will receive the theme
     * @param themeStyle   the theme style element to write
     * @param docContext   the context passed to the fill and effect writers
     */
    public static void writeTheme(final FontResolver fontResolver, final ThemeStyleElement themeStyle,
                                  final DocumentContext docContext) {
        // A null theme style writes nothing, and the format scheme name is left as it was.
        if (themeStyle == null) {
            return;
        }

        // Process/write fill styles into the fontResolver's fill collection
        {
            // Each source element appends one new fill format. Entries already in the target
            // collection are kept, and the new ones follow in source order. The cast fails with
            // ClassCastException for any other collection type.
            Iterator it = themeStyle.getFillStyleList().getFillProperties().iterator();

            try {
                while (it.hasNext()) {
                    ElementHolder fill = (ElementHolder) it.next();
                    FillWriter.writeFill(((FillFormatCollection) fontResolver.getFillStyles()).addFillFormat(), fill, docContext);
                }
            } finally {
                // The iterator is disposed in finally, even when a writer throws, but only if it
                // implements Disposable.
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        // Process/write line styles into the fontResolver's line format collection
        for (LineProperties lineProperties : themeStyle.getLineStyleList().getLines()) {
            // One new line format is added per LineProperties before its properties are applied.
            ILineFormat lineFormat = ((LineFormatCollection) fontResolver.getLineStyles()).addNewItem();
            LineStyleWriter.applyLineProperties(lineFormat, lineProperties);
        }

        // Process/write effect styles into the fontResolver's effect style collection
        for (ShapeEffectsElement shapeEffect : themeStyle.getEffectStyleList().getEffectStyles()) {
            // Effect styles follow the same rule as fills: one appended entry per source element.
            EffectStyleWriter.writeEffectList(((EffectStyleCollection) fontResolver.getEffectStyles()).addEffectStyle(), shapeEffect, docContext);
        }

        // Process/write background fill styles into the fontResolver's background fill collection
        {
            Iterator it = themeStyle.getBgFillStyleList().getFillProperties().iterator();

            try {
                while (it.hasNext()) {
                    ElementHolder bgFill = (ElementHolder) it.next();
                    // Background fills go to their own collection, apart from the ordinary fills
                    // above, though the same FillWriter writes them.
                    FillWriter.writeFill(((FillFormatCollection) fontResolver.getBackgroundFillStyles()).addFillFormat(), bgFill, docContext);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        // Update the format scheme name
        ((ThemeFormatScheme) fontResolver).setName(themeStyle.getName());
    }

    /**
     * Writes theme styles using references from the font resolver to the theme style element.
     *
     * @param fontResolver  the font resolver object containing style references
     * @param themeStyle    the theme style element to write
     * @param slideContext  the context passed to the fill and effect writers
     */
    public static void writeThemeStyles(final FontResolver fontResolver, final ThemeStyleElement themeStyle,
                                        final SlideExportContext slideContext) {
        // Process/write fill styles into the fontResolver's fill collection using factories
        {
            // Unlike writeTheme, there is no null check on themeStyle here, so a null one fails at
            // the latest at the final setName call. The four groups run in the same order as in
            // writeTheme: fills, lines, effects, background fills.
            Iterator it = fontResolver.getFillStyles().iterator();

            try {
                while (it.hasNext()) {
                    FillWriter.writeFill((StrokeStyleRef) it.next(), new ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            // The id joins the list's identity hash with a fixed text. Factories
                            // for different list instances therefore get different ids, while all
                            // factories for one list share one id.
                            return System.identityHashCode(themeStyle.getFillStyleList())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillStyleListElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String uid) {
                            // A new fill element is added to the theme list only when the writer
                            // calls create, so an entry that never triggers create leaves no
                            // element behind.
                            return themeStyle.getFillStyleList().addFillProperties(uid);
                        }
                    }, slideContext);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        // Process/write line styles into the fontResolver's line format collection
        {
            Iterator it = fontResolver.getLineStyles().iterator();

            try {
                while (it.hasNext()) {
                    LineStyleWriter.applyLinePropertiesSupplierIfAllowed((ILineFormat) it.next(), new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(themeStyle.getLineStyleList())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_LineStyleListElementData.AddLn()";
                        }

                        // Every call appends another line to the theme's line list, so invoking
                        // twice adds two lines.
                        public LineProperties getLineProperties() {
                            return themeStyle.getLineStyleList().addLine();
                        }

                        @Override
                        public Object invoke() {
                            return this.getLineProperties();
                        }
                    }, true);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        // Process/write effect styles into the fontResolver's effect style collection
        {
            Iterator it = fontResolver.getEffectStyles().iterator();

            try {
                while (it.hasNext()) {
                    EffectStyleWriter.writeEffectDelegate(
                            (ShapeFill) it.next(),
                            new NullaryFunction() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(themeStyle.getEffectStyleList())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleListElementData.AddEffectStyle()";
                                }

                                public ShapeEffectsElement getShapeEffects() {
                                    // Each call likewise appends a new effect style to the theme's
                                    // list.
                                    return themeStyle.getEffectStyleList().addEffectStyle();
                                }

                                @Override
                                public Object invoke() {
                                    return this.getShapeEffects();
                                }
                            },
                            slideContext);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        // Process/write background fill styles into the fontResolver's background fill collection
        {
            Iterator it = fontResolver.getBackgroundFillStyles().iterator();

            try {
                while (it.hasNext()) {
                    FillWriter.writeFill((StrokeStyleRef) it.next(), new ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(themeStyle.getBgFillStyleList())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFillStyleListElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String uid) {
                            // These go to the background fill list, not the fill list used above.
                            return themeStyle.getBgFillStyleList().addFillProperties(uid);
                        }
                    }, slideContext);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        // Update the theme style name from the format scheme
        themeStyle.setName(((ThemeFormatScheme) fontResolver).getName());
    }
}
