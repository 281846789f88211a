/*
 * Wraps a single StyleSheetResource that belongs under "StyleSheet" and forwards that child's
 * change events to its own onChanged. Unlike the parsing path, the default constructor writes
 * nothing into the attribute map. Instead, getAttributes always builds a new map from the current
 * child, so output comes from the child whichever constructor was used.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.lib.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;

public class StyleSheetContainer extends AttributedObject {

    private StyleSheetResource styleSheet;

    public StyleSheetContainer(Dictionary2<String, Object> attributes) {
        super(attributes);

        setStyleSheet(new StyleSheetResource(this.<Dictionary2<String, Object>>getValue(Dictionary2.class, "StyleSheet")));

        attachUpdateHandlers();
    }

    public StyleSheetContainer() {
        // Passing false lets TextStyleData run applyDefaults, so this style sheet starts with
        // defaults such as FontSize 50.0 and Font 1.
        setStyleSheet(new StyleSheetResource(false));

        attachUpdateHandlers();
    }

    public final StyleSheetResource getStyleSheet() {
        return styleSheet;
    }

    private void setStyleSheet(StyleSheetResource value) {
        styleSheet = value;
    }

    @Override
    public Dictionary2<String, Object> getAttributes() {
        // Each call returns a new dictionary holding only "StyleSheet", so other keys present in a
        // parsed map are not part of the result.
        Dictionary2<String, Object> attributes = new Dictionary2<String, Object>();
        attributes.addItem("StyleSheet", getStyleSheet().getAttributes());
        return attributes;
    }

    private void attachUpdateHandlers() {
        // The handler is attached after the child is set in both constructors, since it reads the
        // child through the getter.
        getStyleSheet().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(StyleSheetContainer.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value) {
                StyleSheetContainer.this.onChanged(sender, value);
            }
        });
    }
}
