/*
 * Makes an image filter element usable from script through two property readers,
 * preserveAspectRatio and href, which registerFunctions adds to the FunctionRegistry. Each reader
 * takes the element's value, converts it to a DOMObject and returns the member of the DomBinding
 * obtained for that object in this mapper's browsing context. A null conversion result is returned
 * as null. No setter is registered for this element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class SVGFEImageElementMapper extends ElementBinding2<SVGFEImageElement> {

    public SVGFEImageElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFEImageElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }


    @Override
    protected void registerFunctions(FunctionRegistry registry) {
        // Like every reader in these mappers, it passes 1 and null alongside the name and
        // callback.
        registry.registerUnary("preserveAspectRatio", 1, new AsyncFunc1<SVGFEImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEImageElement arg1) {
                return mapPreserveAspectRatio(arg1);
            }
        }, null);
        registry.registerUnary("href", 1, new AsyncFunc1<SVGFEImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEImageElement arg1) {
                return mapHref(arg1);
            }
        }, null);
    }

    private PropertyValue mapPreserveAspectRatio(SVGFEImageElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getPreserveAspectRatio(), DOMObject.class);
        // The null check keeps DomBinding.getOrAttach from ever seeing a null object.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapHref(SVGFEImageElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getHref(), DOMObject.class);
        // href follows the same path as preserveAspectRatio, so a null conversion result reaches
        // script as null.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

}
