/*
 * Models a Lines/Cookie pair: a TextChildren wrapper under Lines and a PhotoshopData wrapper under
 * Cookie, with change events from both relayed to this object. The dictionary constructor wraps
 * the two input entries and leaves the state and count fields at 0. The bounds constructors build
 * both children with defaults, store their attributes and derive state from the bounds. State and
 * count are kept as fields only and are not written to the attribute dictionary.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AlphaSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

class TextLayerResources extends AttributedObject {
    private int state;

    public final int getState() {
        return state;
    }

    private void setState(int value) {
        state = value;
    }

    private int count;

    public final int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }

    private TextChildren children;

    public final TextChildren getChildren() {
        return children;
    }

    private void setChildren(TextChildren value) {
        children = value;
    }

    private PhotoshopData cookie;

    public final PhotoshopData getCookie() {
        return cookie;
    }

    private void setCookie(PhotoshopData value) {
        cookie = value;
    }


    public TextLayerResources(Dictionary2<String, Object> attributes) {
        super(attributes);
        // Read through getValue from the attributes given to super; the casts require both entries
        // to be dictionaries.
        setChildren(new TextChildren((Dictionary2<String, Object>) getValue(Dictionary2.class, "Lines")));
        setCookie(new PhotoshopData((Dictionary2<String, Object>) getValue(Dictionary2.class, "Cookie")));
        attachListeners();
    }

    public TextLayerResources() {
        this(new Rectangle2());
    }

    public TextLayerResources(Rectangle2 dataBounds) {
        // State is 0 for an empty rectangle and 1 for a non-empty one.
        setState((dataBounds.isEmpty()) ? 0 : 1);
        setCount(0);
        setChildren(new TextChildren());
        // Each setValue follows the creation of the object it stores, so the children's dictionary
        // is recorded before the cookie is built.
        setValue("Lines", getChildren().getAttributes());
        setCookie(new PhotoshopData());
        setValue("Cookie", getCookie().getAttributes());
        // Called after both fields are assigned, because it dereferences each of them.
        attachListeners();
    }


    // Forwards change notifications of the nested objects to this object.
    private void attachListeners() {
        getChildren().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextLayerResources.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                TextLayerResources.this.onChanged(sender, e);
            }
        });

        getCookie().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextLayerResources.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                TextLayerResources.this.onChanged(sender, e);
            }
        });
    }
}
