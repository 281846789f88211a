/*
 * Gathers the names a document needs into a caller-supplied collection: font names from each
 * attribute map the visit delivers, the paragraph style family's string values, and one default
 * name. collectNames stores the style family and the target collection in fields before starting
 * the visit, because collect reads both while the visit runs. When the collection is null, each
 * visited map is still applied to the style family, but nothing is gathered.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.conversion.layout.words.internal.ItemCollection;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ClassNameCollector extends PointF2 {
    private FontClass styleFamily;

    private ItemCollection<String> classNames;

    /**
     * Default names are added only after the visit, so they come after every name found in the
     * document.
     */
    final void collectNames(final DocumentModel document, final ItemCollection<String> names) throws Exception {
        this.styleFamily = document.getParagraphs();
        this.classNames = names;
        document.accept(this);
        if (this.classNames != null) {
            this.addDefaultNames();
        }
    }

    @Override
    protected final void collect(final AttributeMap attributes) {
        // A null map is ignored entirely, including the style-family update below.
        if (attributes == null) {
            return;
        }
        if (this.classNames != null) {
            this.addFontNames(attributes);
            // The map's parent is resolved and scanned as well, so fonts inherited from the parent
            // style are gathered along with the map's own.
            if (attributes.hasParent()) {
                this.addFontNames((AttributeMap) attributes.getParentRef().resolve());
            }
        }

        // Runs whether or not names are being collected.
        LayoutProcessor.applyToRecord(attributes, this.styleFamily);
    }

    private void addDefaultNames() {
        if (this.styleFamily != null) {
            int[] keys;
            int count = (keys = AttributeMap.STRING_KEYS).length;

            for (int i = 0; i < count; ++i) {
                int key = keys[i];
                String name;
                // Only non-empty strings are kept, so keys with no value in the style family add
                // nothing.
                if (StringUtils.isNotEmpty(name = this.styleFamily.getString(key))) {
                    this.classNames.add(name);
                }
            }
        }

        this.classNames.add(AttributeMap.getDefaultName());
        ArchiveUtil.areEqual(AttributeMap.getDefaultValue(270), AttributeMap.getDefaultValue(230));
        ArchiveUtil.areEqual(AttributeMap.getDefaultValue(235), AttributeMap.getDefaultValue(230));
        ArchiveUtil.areEqual(AttributeMap.getDefaultValue(240), AttributeMap.getDefaultValue(230));
    }

    private void addFontNames(final AttributeMap attributes) {
        int[] keys;
        int count = (keys = AttributeMap.FONT_KEYS).length;

        for (int i = 0; i < count; ++i) {
            FontFamily2 font;
            // Font keys with no value in the map are skipped; each font found is turned into a
            // name against the paragraph style family.
            if ((font = (FontFamily2) attributes.getProperty(keys[i])) != null) {
                this.classNames.add(FontFamily2.getName(font, this.styleFamily));
            }
        }
    }
}
