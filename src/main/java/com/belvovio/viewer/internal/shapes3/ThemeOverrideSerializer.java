/*
 * Reads and writes a themeOverride element for the source part, mapping its color, font and format
 * schemes onto a ShapeGroupEditor's fill, line and effect formats in both directions. Reading uses
 * the render context's getLinksByPart map as a per-part cache: the first read builds and stores
 * the editor, and later reads for the same part hand the stored editor to the owner. Writing
 * builds a fresh ThemeElements2 from whichever formats are present and emits it through the export
 * context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ThemeElements2;

class ThemeOverrideSerializer extends ChartXmlElementBase {
    public ThemeOverrideSerializer(RelationshipOwnerPart sourcePart, SlideRenderContext renderContext) {
        super(sourcePart, renderContext);
    }

    public ThemeOverrideSerializer(RelationshipOwnerPart sourcePart, SlideExportContext exportContext) {
        super(sourcePart, exportContext);
    }

    final void readThemeOverride(ShapeGroupOwner groupOwner) {
        if (!getRenderContext().getLinksByPart().containsKey(getSourcePart())) {
            this.beginRead();

            while (this.getXmlReader().hasNext()) {
                if (this.getXmlReader().getNodeType() == 1 && "themeOverride".equals(this.getXmlReader().getName())) {
                    ThemeElements2 themeOverride = new ThemeElements2(this.getXmlReader());
                    ShapeGroupEditor groupEditor = groupOwner.getGroupEditor();
                    // The editor is cached before its schemes are applied, so the map entry and
                    // the owner hold the same object that the calls below fill in.
                    getRenderContext().getLinksByPart().addItem(getSourcePart(), groupEditor);
                    // Each scheme is applied only when the override has it, and the cast requires
                    // the owner's editor to be a ThemeOverrides.
                    if (themeOverride.getColorScheme() != null) {
                        ((ThemeOverrides) groupEditor).initColorScheme();
                        StyleApplier.apply(groupEditor.getFillFormat(), themeOverride.getColorScheme());
                    }

                    if (themeOverride.getFontScheme() != null) {
                        ((ThemeOverrides) groupEditor).initFontScheme();
                        ExtensionSerializer.readExtension(groupEditor.getLineFormat(), themeOverride.getFontScheme());
                    }

                    if (themeOverride.getFormatScheme() != null) {
                        ((ThemeOverrides) groupEditor).initFormatScheme();
                        ThemeStyleWriter.writeTheme(groupEditor.getEffectFormat(), themeOverride.getFormatScheme(), this.getRenderContext());
                    }
                }
            }

            this.markDirty();
        } else {
            // The override of this part was already read: reuse it.
            groupOwner.setGroupEditor((ShapeGroupEditor) getRenderContext().getLinksByPart().get_Item(getSourcePart()));
            this.getSourcePart().setDirty(true);
        }

    }

    /**
     * Omits a scheme when its matching format is null; keep the fill/color, line/font and
     * effect/format pairing in step with readThemeOverride so written data reads back into the
     * same formats.
     */
    final void writeThemeOverride(ShapeGroupEditor groupEditor) {
        this.beginWrite();
        ThemeElements2 themeOverride = new ThemeElements2();
        if (groupEditor.getFillFormat() != null) {
            StyleApplier.extract(groupEditor.getFillFormat(), themeOverride.createColorScheme());
        }

        if (groupEditor.getLineFormat() != null) {
            ExtensionSerializer.writeExtension(groupEditor.getLineFormat(), themeOverride.createFontScheme());
        }

        if (groupEditor.getEffectFormat() != null) {
            ThemeStyleWriter.writeThemeStyles(groupEditor.getEffectFormat(), themeOverride.createFormatScheme(), this.getExportContext());
        }

        // The element name matches the one readThemeOverride looks for.
        themeOverride.writeTo(null, this.getXmlWriter(), "themeOverride");
        this.endWrite();
    }
}
