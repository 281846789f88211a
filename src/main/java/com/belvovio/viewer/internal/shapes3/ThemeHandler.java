/*
 * Moves a presentation theme between XML and a Theme2 object, using ThemeDefinition as the element
 * model in both directions. On reading, the reader is scanned for "theme" elements. Each one fills
 * the theme's name, fill, line and effect formats, extra color schemes and four MasterTheme
 * settings. The theme is then linked to the source part in the render context's link map.
 * resolveTheme checks that map first, so a part is parsed only once. Writing builds a new
 * ThemeDefinition from the theme and serializes it as "theme", framed by endWrite and
 * completeWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorSchemeMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtraColorSchemeList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ThemeDefinition;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class ThemeHandler extends ChartXmlElementBase {
    /**
     * Every matching element is loaded into the same penContext theme, and each one adds a
     * link-map entry under the same source part.
     */
    final void readThemes(PenContext penContext) {
        beginWrite();
        while (getXmlReader().read()) {
            if (getXmlReader().getNodeType() == 1) {
                if ("theme".equals(getXmlReader().getLocalName())) {
                    loadTheme(penContext.getTheme());
                    getRenderContext().getLinksByPart().addItem(getSourcePart(), penContext.getTheme());
                }
            }
        }
        markDirty();
    }

    final void resolveTheme(ThemeRequest themeRequest) {
        // A part already in the link map is not re-read: the stored theme is handed over and
        // setLoaded is not called, so the loaded flag marks only a fresh parse.
        if (!getRenderContext().getLinksByPart().containsKey(getSourcePart())) {
            beginWrite();
            while (getXmlReader().read()) {
                if (getXmlReader().getNodeType() == 1) {
                    if ("theme".equals(getXmlReader().getLocalName())) {
                        // Options are prepared before each theme element is loaded.
                        getRenderContext().getOptions().prepare();
                        loadTheme(themeRequest.getTheme());
                        getRenderContext().getLinksByPart().addItem(getSourcePart(), themeRequest.getTheme());
                        themeRequest.setLoaded(true);
                    }
                }
            }
            markDirty();
        } else themeRequest.setTheme((Theme2) getRenderContext().getLinksByPart().get_Item(getSourcePart()));
    }

    /**
     * Building ThemeDefinition from the reader reads the current theme element; the steps below
     * then copy its pieces into the matching parts of the theme.
     */
    private void loadTheme(Theme2 theme) {
        ThemeDefinition themeDefinition = new ThemeDefinition(getXmlReader());
        copyThemeProperties(theme, themeDefinition);
        theme.setName(themeDefinition.getName());

        StyleApplier.apply(theme.getFillFormat(), themeDefinition.getThemeElements().getFillElement());
        ExtensionSerializer.deserialize(theme.getLineFormat(), themeDefinition.getThemeElements().getLineElement());
        ThemeStyleWriter.writeTheme(theme.getEffectFormat(), themeDefinition.getThemeElements().getEffectElement(), getRenderContext());

        // The extra color scheme list is optional; when it is absent, no scheme is added to the
        // theme's styles.
        if (themeDefinition.getExtraClrSchemeLst() != null)
            for (ColorSchemeMap colorScheme : themeDefinition.getExtraClrSchemeLst().getColorSchemes())
                ColorSchemeWriter.applyColorScheme(((ExtraColorSchemeCollection) theme.getStyles()).createScheme(theme), colorScheme);
    }

    @SuppressWarnings("RedundantCast")
    private static void copyThemeProperties(Theme2 theme, ThemeDefinition themeDefinition) {
        // The theme must really be a MasterTheme, otherwise this cast throws ClassCastException.
        ChartSettings chartSettings = ((MasterTheme) theme).getChangeHandlers();
        chartSettings.setAttributes(themeDefinition.getObjectDefaults());
        chartSettings.setExtension(themeDefinition.getCustClrLst());
        chartSettings.setBodyFormat(themeDefinition.getExtLst());
        chartSettings.setHeaderFormat(themeDefinition.getThemeElements().getHeaderElement());
    }

    final void writeTheme(Theme2 theme) {
        endWrite();

        // Null is passed as the first argument of writeTo, with "theme" as the element name.
        buildThemeData(theme).writeTo(null, getXmlWriter(), "theme");
        completeWrite();
    }

    private ThemeDefinition buildThemeData(Theme2 theme) {
        ThemeDefinition themeDefinition = new ThemeDefinition();
        themeDefinition.setName(theme.getName());
        StyleApplier.extract(theme.getFillFormat(), themeDefinition.getThemeElements().getFillElement());
        ExtensionSerializer.serialize(theme.getLineFormat(), themeDefinition.getThemeElements().getLineElement());
        ThemeStyleWriter.writeThemeStyles(theme.getEffectFormat(), themeDefinition.getThemeElements().getEffectElement(), getExportContext());

        final ExtraColorSchemeList extraColorSchemes;
        // The extra scheme list element is created only when the theme has at least one style, so
        // an empty style collection writes no list.
        if (theme.getStyles().size() > 0) {
            extraColorSchemes = themeDefinition.createExtraClrSchemeLst();
            Iterator iterator = theme.getStyles().getSchemeIterator();
            // The finally block disposes the iterator if it is Disposable, even when applying a
            // scheme throws.
            try {
                while (iterator.hasNext()) {
                    // each extra scheme entry is created only when the writer asks for it
                    ColorSchemeWriter.applyColorSchemeLazy((OpenOptions) iterator.next(), new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            // The id starts with the identity hash of this list instance, so
                            // delegates built for different lists get different ids.
                            return System.identityHashCode(extraColorSchemes) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorSchemeListElementData.AddExtraClrScheme()";
                        }

                        public ColorSchemeMap createColorScheme() {
                            return extraColorSchemes.createColorScheme();
                        }

                        @Override
                        public Object invoke() {
                            return this.createColorScheme();
                        }
                    });
                }
            } finally
            { if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose(); }
        }

        // This mirrors copyThemeProperties: the same four settings travel back, attributes to
        // object defaults, extension to the custom color list, body format to the extension list,
        // header format to the header element.
        storeThemeProperties(theme, themeDefinition);
        return themeDefinition;
    }

    @SuppressWarnings("RedundantCast")
    private static void storeThemeProperties(Theme2 theme, ThemeDefinition themeDefinition) {
        // copy from MasterTheme and initialize correspondent properties
        ChartSettings chartSettings = ((MasterTheme) theme).getChangeHandlers();
        themeDefinition.setObjectDefaults(chartSettings.getAttributes());
        themeDefinition.setCustClrLst(chartSettings.getExtension());
        themeDefinition.setExtLst(chartSettings.getBodyFormat());
        themeDefinition.getThemeElements().setHeaderElement(chartSettings.getHeaderFormat());
    }

    /**
     * Takes a render context, which the read paths use through getRenderContext.
     */
    public ThemeHandler(RelationshipOwnerPart sp, SlideRenderContext properties) {
        super(sp, properties);
    }

    /**
     * Takes an export context, which buildThemeData passes to the effect style writer through
     * getExportContext.
     */
    public ThemeHandler(RelationshipOwnerPart sourcePart, SlideExportContext properties) {
        super(sourcePart, properties);
    }
}
