/*
 * Serializes a TextStyle into a list of property records and a list of referenced object ids, then
 * passes both to the ChangeWriter as one body under the style's id. Most fields use the same codes
 * that GraphicsStateReader decodes. Optional fields are written only when set (non-null, non-zero
 * or true), so after a round trip any absent field is back at its default.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.core.api.document.system.collections.Generic.List;

class GraphicsStateWriter extends ContentWriter<TextStyle> {
    public GraphicsStateWriter(ChangeWriter writer) {
        super(writer);
    }

    public void write(TextStyle value) {
        // Filled by addReference and addChildren and handed over with the body, so the referenced
        // ids keep the order in which they were added.
        List objectIds = new List<>();

        List sprms = new List<>();
        sprms.addItem(SprmFactory.createDouble(0x1d7a, value.getAttributes()));

        // The font reference is added before the background reference, which matches the order in
        // which the reader dequeues them when their properties appear in this sequence.
        addReference(sprms, objectIds, 0x1c3f, 524345L, value.getFont());
        addReference(sprms, objectIds, 0x34c8, 524345L, value.getBackground());

        float factor;

        {
            Float width = value.getWidth();
            factor = width != null ? width.floatValue() : 0f;
        }

        {
            Float fontSize = value.getFontSize();
            addMaxWidth(sprms, fontSize != null ? fontSize.floatValue() : factor);
        }

        {
            Float height = value.getHeight();
            factor = height != null ? height.floatValue() : 0f;
        }

        {
            Float lineSpacing = value.getLineSpacing();
            addMaxHeight(sprms, lineSpacing != null ? lineSpacing.floatValue() : factor);
        }
        if (value.getWidth() != null) {
            addFloat(sprms, 0x34cd, value.getWidth().floatValue());
        }
        if (value.getHeight() != null) {
            addFloat(sprms, 0x34ce, value.getHeight().floatValue());
        }

        addFloat(sprms, 0x1c14, value.getLeft());
        addFloat(sprms, 0x1c15, value.getTop());
        addBoolean(sprms, 0x1cbd, value.isBold());
        addBoolean(sprms, 0x1d96, value.isItalic());
        addBoolean(sprms, 0x1ddb, value.isUnderline());
        addAlignment(sprms, 0x1c84, value.getMargins());
        addAlignment(sprms, 0x1c3e, value.getBorders());

        // The color is written only when spacing-after is 0 and the color is non-zero; the mask
        // makes this a plain non-zero test on all 32 bits.
        if (value.getSpacingAfter() == 0 && (value.getColor() & 0xffffffffL) != 0) {
            sprms.addItem(SprmFactory.createInt32(0x1c3b, value.getColor()));
        }
        if (value.getFontName() != null) {
            sprms.addItem(SprmFactory.createUnicodeString(0x360a, value.getFontName()));
        }
        if (value.getFontFamily() != null) {
            sprms.addItem(SprmFactory.createUnicodeString(0x1e58, value.getFontFamily()));
        }
        if (value.getText() != null) {
            sprms.addItem(SprmFactory.createUnicodeString(0x1dd7, value.getText()));
        }
        if (value.getIndent() != 0) {
            sprms.addItem(SprmFactory.createInt32(0x3480, value.getIndent()));
        }
        // Spacing-before is written only together with a language, so it is not written when the
        // language is null.
        if (value.getLanguage() != null) {
            sprms.addItem(SprmFactory.createUnicodeString(0x1c22, value.getLanguage()));
            sprms.addItem(SprmFactory.createShort(0x1cfe, value.getSpacingBefore()));
        }
        if (value.getSpacingAfter() != 0) {
            sprms.addItem(SprmFactory.createInt32(0x34cb, value.getSpacingAfter()));
        }
        if (value.getStyle() != null) {
            sprms.addItem(SprmFactory.createUnicodeString(0x1e20, value.getStyle()));
        }
        // Visibility is written only when it is true; a false value is represented by leaving the
        // property out.
        if (value.isVisible()) {
            sprms.addItem(SprmFactory.createBoolean(0x1d13, value.isVisible()));
        }

        addChildren(sprms, objectIds, value.getChildren());
        ((ChangeWriter) getWriter()).writeBody(new ObjectSpaceBody(sprms), value.getId(), 393233L, objectIds);
    }
}
