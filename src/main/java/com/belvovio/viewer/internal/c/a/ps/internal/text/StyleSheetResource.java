/*
 * Wraps one TextStyleData under the key "StyleSheetData". The private setter updates the field and
 * the attribute map together. The child's change events are forwarded to this object's onChanged,
 * and getAttributes rebuilds a one-key map from the current child.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.lib.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;

public class StyleSheetResource extends AttributedObject {

    private TextStyleData styleSheetData;

    public StyleSheetResource(Dictionary2<String, Object> attributes) {
        super(attributes);

        // The nested "StyleSheetData" dictionary is read from the map already handed to super and
        // then wrapped in TextStyleData, whose constructor always fills its defaults table.
        setStyleSheetData(new TextStyleData(this.<Dictionary2<String, Object>>getValue(Dictionary2.class, "StyleSheetData")));

        attachUpdateHandlers();
    }

    public StyleSheetResource(boolean skipDefaults) {
        // The flag passes straight to TextStyleData. True leaves its defaults table unfilled, and
        // false fills it through applyDefaults.
        setStyleSheetData(new TextStyleData(skipDefaults));

        attachUpdateHandlers();
    }

    public final TextStyleData getStyleSheetData() {
        return styleSheetData;
    }

    private void setStyleSheetData(TextStyleData value) {
        styleSheetData = value;
        // Storing the child's attributes here keeps the "StyleSheetData" entry in step with the
        // field each time the child is replaced.
        setValue("StyleSheetData", value.getAttributes());
    }

    @Override
    public Dictionary2<String, Object> getAttributes() {
        // The result is a new map built from the current child, so any other key in this object's
        // own map is left out.
        Dictionary2<String, Object> result = new Dictionary2<String, Object>();
        result.addItem("StyleSheetData", getStyleSheetData().getAttributes());
        return result;
    }

    private void attachUpdateHandlers() {
        // The handler is attached to the child set just before it, and no later call replaces the
        // child.
        getStyleSheetData().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(StyleSheetResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value)
            {
                StyleSheetResource.this.onChanged(sender, value);
            }
        });
    }
}
