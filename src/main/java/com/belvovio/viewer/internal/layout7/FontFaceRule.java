/*
 * Wraps style declarations, after their transforms are applied, in a CSS @font-face block.
 */
package com.belvovio.viewer.internal.layout7;

final class FontFaceRule {
    private StyleDeclarations font;

    FontFaceRule(StyleDeclarations font) {
        this.font = font;
    }

    final String toCss() {
        return "@font-face { " + font.applyTransforms().toCssString() + " }";
    }
}
