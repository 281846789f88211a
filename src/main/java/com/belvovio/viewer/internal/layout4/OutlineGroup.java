/*
 * Outline node that groups OutlineElement children and brackets the visitor walk over them between
 * visitOutlineGroupStart and visitOutlineGroupEnd. Inside a TableCell it is the scope within which
 * OutlineElement aligns bullet offsets across its siblings.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;

public final class OutlineGroup extends IndentedElement<ContextFactory, OutlineGroup> implements ContextFactory, BlendSpec {
    private DateTime fontSettings;

    public OutlineGroup() {
        super(9);
        fontSettings = new DateTime();
        setFontSettingsInternal(DateTime.getDefaultValue());
    }

    DateTime getFontSettingsInternal() {
        return fontSettings.copy();
    }

    void setFontSettingsInternal(DateTime value) {
        fontSettings = value.copy();
    }

    @Override
    public void accept(DocumentVisitor visitor) {
        visitor.visitOutlineGroupStart(this);
        super.accept(visitor);
        visitor.visitOutlineGroupEnd(this);
    }
}
