/*
 * Rebuilds the stored attribute and property sets of paragraphs, styles and formattable items by
 * collecting them at two levels and merging one into the other before writing the result back
 * through each holder. The integer level arguments (1, 17, 32, 33, 257) and attribute keys (50,
 * 1000, 1110, 1120, 1160, 1170) are passed through as the methods show. Each method returns early
 * or skips a part when the relevant holder is null. PRESERVED_IDS is shared by the per-key loop in
 * copyPreservedProps.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.SortedArrays;

final class DataModelMerger {
    // property ids that are copied one by one for plain runs
    private static int[] PRESERVED_IDS;

    /**
     * Paragraph properties and attributes are handled independently, each only when its holder is
     * non-null.
     */
    static void mergeTextRuns(Paragraph2 paragraph) {
        int listId;
        if (paragraph.getParagraphProperties().getHolder() != null) {
            AttributeMap restOfAttrs = paragraph.collectProperties(1);
            AttributeMap paraAttrs;
            (paraAttrs = paragraph.collectProperties(17)).putAll(restOfAttrs);
            paragraph.getParagraphProperties().getHolder().setValue(paraAttrs);
        }
        if (paragraph.getAttributes().getHolder() != null) {
            listId = 0;
            int paraBase = 32;
            // Inside a table the levels are 0 and 32; otherwise they are 1 and 33.
            if (!paragraph.isInTable()) {
                listId = 1;
                paraBase = 33;
            }
            PageBreakBox baseAttrs = paragraph.cloneAttributes(listId);
            PageBreakBox originalAttrs = paragraph.cloneAttributes(paraBase);
            PageBreakBox currentAttrs = (PageBreakBox)paragraph.getAttributes().getHolder().getValue();
            // If the paragraph's attributes carry key 1000 but the holder's current value does
            // not, the current value gets 1000 set to 0.
            if (paragraph.getAttributes().containsKey(1000) && !currentAttrs.containsKey(1000)) {
                currentAttrs.setInt(1000, 0);
            }
            // The merge runs only when the current holder value has the same type id as the
            // paragraph's attributes. Attribute 1120 is cast to Integer from both clones, so both
            // must hold it.
            if (paragraph.getAttributes().getTypeId() == currentAttrs.getTypeId()) {
                // The listId variable is reused here to hold the original-level 1120 value for the
                // comparison below.
                int curListId = (Integer)baseAttrs.getAttr(1120);
                listId = (Integer)originalAttrs.getAttr(1120);
                PageBreakBox removed = new PageBreakBox();
                // Keys 1120 and 1110 are always copied into removed; 1160 and 1170 are copied only
                // when the two 1120 values differ.
                originalAttrs.copyAttribute(removed, 1120);
                originalAttrs.copyAttribute(removed, 1110);
                if (curListId != listId) {
                    originalAttrs.copyAttribute(removed, 1160);
                    originalAttrs.copyAttribute(removed, 1170);
                }
                originalAttrs.putAll(baseAttrs);
                removed.merge(originalAttrs);
                paragraph.getAttributes().getHolder().setValue(originalAttrs);
            }
        }
    }

    /**
     * Drops key 1000 from both paragraph-level sets and key 50 from both character-level sets
     * before merging level 1 into level 33 (paragraph) or level 17 (character), then stores each
     * result.
     */
    static void clearTextOverrides(Style style) {
        if (style.getParagraphProps().getHolder() != null) {
            PageBreakBox baseAttrs = style.buildParagraphProps(1);
            PageBreakBox paraAttrs = style.buildParagraphProps(33);
            baseAttrs.remove(1000);
            paraAttrs.remove(1000);
            paraAttrs.putAll(baseAttrs);
            style.getParagraphProps().getHolder().setValue(paraAttrs);
        }
        if (style.getCharacterProps().getHolder() != null) {
            AttributeMap charAttrs = style.buildCharacterProps(1);
            AttributeMap curCharAttrs = style.buildCharacterProps(17);
            charAttrs.remove(50);
            curCharAttrs.remove(50);
            curCharAttrs.putAll(charAttrs);
            style.getCharacterProps().getHolder().setValue(curCharAttrs);
        }
    }

    /**
     * Returns without change when the holder is null or the level-17 set already contains key 50.
     * A plain run uses level 257 as the base instead of level 1.
     */
    static void copyPreservedProps(Formattable formattable) {
        if (formattable.getProperties().getHolder() == null) return;
        int baseType = 1;
        if (formattable.getParagraphPr().getAttributes().isPlainRun()) {
            baseType = 257;
        }
        AttributeMap baseAttrs = formattable.getPropertiesAt(baseType);
        AttributeMap curAttrs;
        if ((curAttrs = formattable.getPropertiesAt(17)).containsKey(50)) return;
        curAttrs.putAll(baseAttrs);
        // For a plain run, the holder's existing map is edited key by key instead of being
        // replaced: ids in PRESERVED_IDS are left untouched, other keys take the merged value when
        // it is non-null, and otherwise they are removed.
        if (formattable.getParagraphPr().getAttributes().isPlainRun()) {
            for (int k = 0; k < formattable.getProperties().getCount(); k++) {
                int key = formattable.getProperties().getIdAt(k);
                if (SortedArrays.binarySearch(PRESERVED_IDS, 0, PRESERVED_IDS.length, key) >= 0) continue;
                if (curAttrs.get(key) != null) {
                    formattable.getProperties().getHolder().getValue().set(key, curAttrs.get(key));
                    continue;
                }
                formattable.getProperties().getHolder().getValue().remove(key);
            }
            return;
        }
        formattable.getProperties().getHolder().setValue(curAttrs);
    }
    static {
        // The list must stay in ascending order because the loop looks ids up with
        // SortedArrays.binarySearch.
        PRESERVED_IDS = new int[] { 12, 13, 14, 15, 30, 40, 10010 };
    }
}
