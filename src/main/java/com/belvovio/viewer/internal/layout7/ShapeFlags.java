/*
 * Decides whether a field needs wrapping and records the field's index as its order. For load
 * format codes 10 and 11, the first run's font and flag bits decide; every other format always
 * wraps. The field must have at least one run for those two formats.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;

final class ShapeFlags {
    private int order;
    private boolean needsWrap;
    private int offset;

    ShapeFlags(Document2 document, FieldBegin field) {
        needsWrap = false;
        if (document.getLoadFormatCode() == 10 || document.getLoadFormatCode() == 11) {
            CellStyle style = field.getRuns().getItem(0).getProperties();
            HyperlinkTarget font = ObjectUtil.castTo(document.getFontTable().getFont(style.getFontIndex(), false), HyperlinkTarget.class);
            if (font != null && FontNames.usesSymbolFont(font)) {
                needsWrap = true;
            }

            int fontBits = style.getFlags();
            // Wrapping is forced unless both bits 512 and 1024 are set. Flags of 1536 leave the
            // font result unchanged, while flags of 512 force wrapping.
            needsWrap = needsWrap | ((fontBits & 512) == 0 || (fontBits & 1024) == 0);
        } else {
            needsWrap = true;
        }

        order = field.getIndex();
        offset = 0;
    }

    final int getOrder() {
        return order;
    }

    final boolean isNeedsWrap() {
        return needsWrap;
    }
}
