/*
 * Pairs a paragraph property sheet (PropertiesData) with adjustments (GraphAxes), stored under
 * "ParagraphSheet" and "Adjustments". The parsing constructor builds both children from the
 * incoming dictionary. The default constructor creates fresh children and copies their attribute
 * maps into this one. After either constructor, change events from both children are forwarded to
 * this object's onChanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.lib.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class ParagraphResource extends AttributedObject {

    private GraphAxes adjustments;

    private PropertiesData paragraphSheet;

    public ParagraphResource(Dictionary2<String, Object> attributes) {
        super(attributes);

        // Both nested dictionaries are taken straight from the given map through get_Item with an
        // unchecked cast rather than through getValue, which is why unchecked warnings are
        // suppressed on the class.
        setParagraphSheet(new PropertiesData((Dictionary2<String, Object>) attributes.get_Item("ParagraphSheet")));
        setAdjustments(new GraphAxes((Dictionary2<String, Object>) attributes.get_Item("Adjustments")));

        attachUpdateHandlers();
    }

    public ParagraphResource() {
        // The two children are built before their attributes are written, because the setValue
        // calls below read them back through the getters.
        setParagraphSheet(new PropertiesData(false));

        setAdjustments(new GraphAxes());

        // After these two writes, a freshly built paragraph has the same two keys that a parsed
        // one reads.
        setValue("ParagraphSheet", getParagraphSheet().getAttributes());
        setValue("Adjustments", getAdjustments().getAttributes());

        attachUpdateHandlers();
    }

    public final GraphAxes getAdjustments() {
        return adjustments;
    }

    private void setAdjustments(GraphAxes value) {
        adjustments = value;
    }

    public final PropertiesData getParagraphSheet() {
        return paragraphSheet;
    }

    private void setParagraphSheet(PropertiesData value) {
        paragraphSheet = value;
    }

    private void attachUpdateHandlers() {
        // The handlers can only be attached once both children exist, so this call stays last in
        // each constructor.
        getParagraphSheet().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(ParagraphResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value) {
                ParagraphResource.this.onChanged(sender, value);
            }
        });

        // Adjustment changes reach the same onChanged as sheet changes, so a listener on the
        // paragraph is told about edits to either child.
        getAdjustments().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(ParagraphResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value) {
                ParagraphResource.this.onChanged(sender, value);
            }
        });
    }
}
