/*
 * Token for a CSS @page rule holding a page box selector and its declarations, which
 * getDisplayName joins back into CSS text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * CSS @page rule token.
 */
final class PageRule extends FunctionCallToken {

    private FamilyNameList pageBox;
    private StyleDeclarations pageStyle;

    PageRule(FamilyNameList pageBox, StyleDeclarations pageStyle) {
        super(3);
        this.pageBox = pageBox;
        this.pageStyle = pageStyle;
    }

    final FamilyNameList getPageBox() {
        return this.pageBox;
    }

    final StyleDeclarations getPageStyle() {
        return pageStyle;
    }

    @Override
    final String getDisplayName() {
        StringBuilder builder = new StringBuilder();
        ArchiveUtil.append(builder, "@page");
        String pageBoxName = this.pageBox.toCssValue();
        // The selector and its leading space are written only when its CSS text has content, so an
        // unnamed rule renders as "@page { ... }".
        if (StringUtils.hasText(pageBoxName)) {
            builder.append(' ');
            ArchiveUtil.append(builder, pageBoxName);
        }
        ArchiveUtil.append(builder, " { ");
        // Declarations pass through applyTransforms before being serialized between the braces.
        ArchiveUtil.append(builder, this.pageStyle.applyTransforms().toCssString());
        ArchiveUtil.append(builder, " }");
        return builder.toString();
    }
}
