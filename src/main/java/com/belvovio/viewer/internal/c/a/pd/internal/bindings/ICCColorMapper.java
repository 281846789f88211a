/*
 * Gives script code access to an SVG ICC color value, SvgIccColor, which has the only writable
 * property among these mappers. registerAttributes pairs the colorProfile getter with an
 * AsyncAction2 setter, while colors is read-only. The profile crosses the boundary as a string:
 * toValue on reading and ValueConverter on writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgIccColor;

public class ICCColorMapper extends ElementBinding2<SvgIccColor> {
    public ICCColorMapper(BrowsingContext context) {
        super(context);
    }

    /**
     * No getParentName override appears here, so the inherited ElementBinding2 implementation
     * answers for this type.
     */
    @Override
    public String getElementName() {
        return "SVGICCColor";
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // colorProfile is registered with 3 rather than the 1 used by read-only entries, and it is
        // the one entry that supplies a setter.
        registry.registerUnary("colorProfile", 3, new AsyncFunc1<SvgIccColor, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgIccColor p1) {
                return getColorProfile(p1);
            }
        }, new AsyncAction2<SvgIccColor, PropertyValue>() {
            @Override
            public void invoke(SvgIccColor p1, PropertyValue p2) {
                setColorProfile(p1, p2);
            }
        });
        registry.registerUnary("colors", 1, new AsyncFunc1<SvgIccColor, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgIccColor p1) {
                return getColors(p1);
            }
        }, null);
    }

    private PropertyValue getColorProfile(SvgIccColor target) {
        return toValue((Object) target.getColorProfile());
    }

    private void setColorProfile(SvgIccColor target, PropertyValue value) {
        // The cast relies on ValueConverter returning a String for the requested String type. The
        // converted value is then stored on the color object directly.
        target.setColorProfile((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getColors(SvgIccColor target) {
        // colors is not converted like colorProfile but wrapped as a DOM object, and it reads as
        // null when tryCast yields nothing.
        DOMObject result = TypeHelper.tryCast(target.getColors(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }
}
