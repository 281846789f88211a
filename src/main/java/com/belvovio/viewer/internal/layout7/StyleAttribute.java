/*
 * Writes a style attribute whose value is the owner's declarations after applyTransforms, rendered
 * as CSS. An owner whose count is 0 writes nothing, so no empty attribute appears.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleAttribute extends NamedAttribute {
    private StyleDeclarations owner;

    StyleAttribute(StyleDeclarations owner) {
        super("style");
        this.owner = owner;
    }

    @Override
    final void writeTo(HtmlWriter output) {
        if (this.owner.getCount() == 0) {
            return;
        }
        output.writeAttribute(this.getName(), this.getValue());
    }

    final StyleDeclarations getOwner() {
        return this.owner;
    }

    @Override
    final String getValue() {
        return this.owner.applyTransforms().toCssString();
    }
}
