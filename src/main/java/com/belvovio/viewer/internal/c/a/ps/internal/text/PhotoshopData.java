/*
 * Wraps one nested object stored under the Photoshop key and relays its change events to this
 * object's onChanged. The dictionary constructor reads that entry from the input. The other
 * constructors build the nested object from a bounds rectangle, the no-argument form using a new
 * Rectangle2, and store its attributes back under Photoshop. The listener is attached only after
 * the field is set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AlphaSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

class PhotoshopData extends AttributedObject {
    private ComplexBaseObject photoshop;

    public final ComplexBaseObject getPhotoshop() {
        return photoshop;
    }

    private void setPhotoshop(ComplexBaseObject value) {
        photoshop = value;
    }


    public PhotoshopData(Dictionary2<String, Object> attributes) {
        super(attributes);
        // Uses get_Item on the raw input; the cast requires the Photoshop entry to be a
        // dictionary.
        setPhotoshop(new ComplexBaseObject((Dictionary2<String, Object>) attributes.get_Item("Photoshop")));
        attachListeners();
    }

    public PhotoshopData() {
        this(new Rectangle2());
    }

    public PhotoshopData(Rectangle2 dataBounds) {
        setPhotoshop(new ComplexBaseObject(dataBounds));
        // Stores the nested object's attributes so the Photoshop key is present in a freshly built
        // object.
        setValue("Photoshop", getPhotoshop().getAttributes());
        attachListeners();
    }


    // Forwards change notifications of the nested object to this object.
    private void attachListeners() {
        getPhotoshop().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                // The id is the owner's identity hash code followed by a fixed signature string.
                return System.identityHashCode(PhotoshopData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                PhotoshopData.this.onChanged(sender, e);
            }
        });
    }
}
