/*
 * Moves a color scheme and its color mapping between a Tag, cast to ExtraColorScheme, and color
 * scheme mapping data. applyColorScheme passes an existing mapping to StyleApplier.apply and
 * ColorMappingSerializer.write. applyColorSchemeLazy builds the mapping data only when the tag is
 * present and hands the scheme to StyleApplier.extract.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.delegates.Func;
import com.belvovio.viewer.internal.shapes3.common.elements.ColorMappingData;
import com.belvovio.viewer.internal.shapes3.common.elements.ColorSchemeMappingData;

/*package*/ class ColorSchemeWriter {
    /**
     * A null map leaves the tag untouched.
     */
    static void applyColorScheme(Tag ce, ColorSchemeMappingData map) {
        if (map == null) {
            return;
        }

        StyleApplier.apply(ce.getColorScheme(), map.getColorScheme());
        ColorMappingSerializer.write(
                ((ExtraColorScheme) ce).getColorMapping(), map.getColorMapping());
    }

    static void applyColorSchemeLazy(Tag ce, final Func<ColorSchemeMappingData> mapFn) {
        if (ce == null) {
            return;
        }

        // mapFn runs only after the null check, so no mapping data is created for an absent tag.
        final ColorSchemeMappingData map = mapFn.invoke();
        StyleApplier.extract(ce.getColorScheme(), map.getColorScheme());

        ColorMappingSerializer
                .write(((ExtraColorScheme) ce).getColorMapping(), new
                        Func() {
                            // The color mapping entry is added to map only when
                            // ColorMappingSerializer invokes this delegate, not when the delegate
                            // is built.
                            public ColorMappingData createScheme() {
                                return map.addColorMapping();
                            }

                            @Override
                            public String getDelegateId() {
                                // Combines the identity hash of map with a fixed suffix, so
                                // delegates bound to different map objects usually get different
                                // ids.
                                return Integer.toString(System.identityHashCode(
                                        map)) +
                                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorSchemeAndMappingElementData.AddClrMap()";
                            }

                            @Override
                            public Object invoke() {
                                return createScheme();
                            }
                        });
    }
}
