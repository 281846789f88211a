/*
 * Exposes a pixel image object to scripts under the name ImageData, with three readable
 * properties. defineProperties registers one getter delegate per property, and each forwards to a
 * private method. width and height are boxed as Long and converted through toValue. data is
 * converted once and then kept in the object's own dictionary of current values, so it shares
 * per-object state with any other code that uses that dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptResultList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.html.dom.canvas.PixelImageData;

public class ImageDataBinding extends ElementBinding2<PixelImageData> {

    public ImageDataBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ImageData";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerUnary("width", 1, new AsyncFunc1<PixelImageData, PropertyValue>() {
            @Override
            public PropertyValue invoke(PixelImageData p) {
                return getWidth(p);
            }
        }, null);
        registry.registerUnary("height", 1, new AsyncFunc1<PixelImageData, PropertyValue>() {
            @Override
            public PropertyValue invoke(PixelImageData p) {
                return getHeight(p);
            }
        }, null);
        registry.registerUnary("data", 1, new AsyncFunc1<PixelImageData, PropertyValue>() {
            @Override
            public PropertyValue invoke(PixelImageData p) {
                return getData(p);
            }
        }, null);
    }

    private PropertyValue getWidth(PixelImageData obj) {
        return this.toValue(TypeHelper.<Long>wrap(obj.getWidth()));
    }

    private PropertyValue getHeight(PixelImageData obj) {
        return this.toValue(TypeHelper.<Long>wrap(obj.getHeight()));
    }

    // The wrapped pixel array is cached so repeated reads return the same script object.
    private PropertyValue getData(PixelImageData obj) {
        // The dictionary is created lazily on first access, and it has to exist before the
        // containsKey lookup below can run.
        if (obj.getCurrentValues() == null) {
            obj.setCurrentValues(new Dictionary3<>());
        }
        if (obj.getCurrentValues().containsKey("data")) {
            return (PropertyValue) obj.getCurrentValues().get_Item("data");
        }
        // On a cache miss the array from getData is converted, the same array is also set as the
        // list's value, and the result is stored before returning. Later reads are then answered
        // from the dictionary without calling getData again.
        PropertyValue data = this.toValue(obj.getData());
        ((ScriptResultList)data).setValue(obj.getData());
        obj.getCurrentValues().addItem("data", data);
        return data;
    }

}
