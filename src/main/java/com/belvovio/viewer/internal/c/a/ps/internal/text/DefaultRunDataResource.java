/*
 * Holds the "StyleSheet" entry of a run's default data as a StyleSheetResource child and passes
 * that child's change events up through this object's onChanged. One constructor parses an
 * existing attribute map. The other builds a style sheet that skips defaults and writes its
 * attributes back under "StyleSheet".
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.lib.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;

public final class DefaultRunDataResource extends AttributedObject {

    private StyleSheetResource styleSheet;

    public DefaultRunDataResource(Dictionary2<String, Object> attributes) {
        super(attributes);

        // The nested "StyleSheet" dictionary is read from the map given to super, so super must
        // run first.
        setStyleSheet(new StyleSheetResource(this.<Dictionary2<String, Object>>getValue(Dictionary2.class, "StyleSheet")));

        attachUpdateHandlers();
    }

    public DefaultRunDataResource() {
        // Passing true travels through StyleSheetResource into TextStyleData, whose constructor
        // then returns before applyDefaults, so this default style sheet has an empty defaults
        // table.
        setStyleSheet(new StyleSheetResource(true));

        // The child's attributes are stored under "StyleSheet" so that the map of a newly built
        // object carries the same key a parsed one has.
        setValue("StyleSheet", getStyleSheet().getAttributes());

        attachUpdateHandlers();
    }

    public final StyleSheetResource getStyleSheet() {
        return styleSheet;
    }

    private void setStyleSheet(StyleSheetResource value) {
        styleSheet = value;
    }

    private void attachUpdateHandlers() {
        // Attaching the handler needs the style sheet field to be set already; both constructors
        // set it first, since otherwise getStyleSheet would return null here.
        getStyleSheet().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(DefaultRunDataResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value)
            {
                DefaultRunDataResource.this.onChanged(sender, value);
            }
        });
    }
}
