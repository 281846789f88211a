/*
 * Holds a paragraph sheet and an adjustments object, each wrapping a sub-dictionary of this
 * object's attributes, and relays their change events to this object's own onChanged. It is built
 * either from a parsed dictionary, where both nested entries are read from the input, or with
 * defaults, where the nested objects are created first and their dictionaries are then stored
 * under ParagraphSheet and Adjustments. In both paths attachListeners runs last, after both fields
 * are set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.internal.array.AlphaSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

final class ParagraphData extends AttributedObject {
    private PropertiesData paragraphSheet;

    public final PropertiesData getParagraphSheet() {
        return paragraphSheet;
    }

    private void setParagraphSheet(PropertiesData value) {
        paragraphSheet = value;
    }

    private GraphAxes adjustments;

    public final GraphAxes getAdjustments() {
        return adjustments;
    }

    private void setDefaults(GraphAxes value) {
        adjustments = value;
    }


    public ParagraphData(Dictionary2<String, Object> attributes) {
        super(attributes);

        // Reads straight from the given dictionary with get_Item rather than through getValue; the
        // cast requires the entry to be a dictionary itself.
        setParagraphSheet(new PropertiesData((Dictionary2<String, Object>) attributes.get_Item("ParagraphSheet")));

        setDefaults(new GraphAxes((Dictionary2<String, Object>) attributes.get_Item("Adjustments")));

        attachListeners();
    }

    public ParagraphData() {
        // Passing true builds the paragraph sheet with default properties, and the sheet's style
        // sheet index starts at 0.
        setParagraphSheet(new PropertiesData(true));
        setDefaults(new GraphAxes());

        // Writes the nested objects' attributes under their keys, so a default object serialises
        // with both entries present.
        setValue("ParagraphSheet", getParagraphSheet().getAttributes());
        setValue("Adjustments", getAdjustments().getAttributes());

        attachListeners();
    }


    // Forwards change notifications of the nested objects to this object.
    private void attachListeners() {
        getParagraphSheet().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                // The id joins this owner's identity hash code with a fixed signature string, so
                // both bindings registered here report the same id.
                return System.identityHashCode(ParagraphData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                ParagraphData.this.onChanged(sender, e);
            }
        });

        getAdjustments().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(ParagraphData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                ParagraphData.this.onChanged(sender, e);
            }
        });
    }
}
