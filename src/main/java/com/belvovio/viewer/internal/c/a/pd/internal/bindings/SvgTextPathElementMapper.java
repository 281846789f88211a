/*
 * Makes SVG text-path elements readable from script by registering six constants and four
 * attribute getters in a FunctionRegistry. Each getter name is tied to an anonymous delegate that
 * calls a private method on this mapper. Every private method has the same shape: it casts the
 * element's attribute object to DOMObject, fetches or attaches its DomBinding in this mapper's
 * context, and returns the binding's member, or null when the cast yields null. The parent name
 * SVGTextContentElement is the element that SvgTextContentElementMapper binds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SvgTextPathElementMapper extends ElementBinding2<SVGTextPathElement> {
    public SvgTextPathElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGTextPathElement";
    }

    @Override
    public String getParentElementName() {
        return "SVGTextContentElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Method-type and spacing-type constants reuse the values 0, 1 and 2 under separate names,
        // so TEXTPATH_METHODTYPE_ALIGN and TEXTPATH_SPACINGTYPE_AUTO both hold 1; a script must
        // compare a value against the constant group that matches the attribute it read.
        registry.registerValue("TEXTPATH_METHODTYPE_UNKNOWN", wrapValue(TypeHelper.toBits(Integer.valueOf(0), 8)));
        registry.registerValue("TEXTPATH_METHODTYPE_ALIGN", wrapValue(TypeHelper.toBits(Integer.valueOf(1), 8)));
        registry.registerValue("TEXTPATH_METHODTYPE_STRETCH", wrapValue(TypeHelper.toBits(Integer.valueOf(2), 8)));
        registry.registerValue("TEXTPATH_SPACINGTYPE_UNKNOWN", wrapValue(TypeHelper.toBits(Integer.valueOf(0), 8)));
        registry.registerValue("TEXTPATH_SPACINGTYPE_AUTO", wrapValue(TypeHelper.toBits(Integer.valueOf(1), 8)));
        registry.registerValue("TEXTPATH_SPACINGTYPE_EXACT", wrapValue(TypeHelper.toBits(Integer.valueOf(2), 8)));

        // Each delegate is created once per registerProperties call and captures this mapper
        // through SvgTextPathElementMapper.this, which is where getContext() comes from when the
        // getter runs.
        registry.registerUnary("startOffset", 1, new AsyncFunc1<SVGTextPathElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPathElement value) {
                return SvgTextPathElementMapper.this.getStartOffset(value);
            }
        }, null);

        registry.registerUnary("method", 1, new AsyncFunc1<SVGTextPathElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPathElement value) {
                return SvgTextPathElementMapper.this.getMethod(value);
            }
        }, null);

        registry.registerUnary("spacing", 1, new AsyncFunc1<SVGTextPathElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPathElement value) {
                return SvgTextPathElementMapper.this.getSpacing(value);
            }
        }, null);

        registry.registerUnary("href", 1, new AsyncFunc1<SVGTextPathElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPathElement value) {
                return SvgTextPathElementMapper.this.getHref(value);
            }
        }, null);
    }

    /**
     * Whenever the startOffset object does not cast to a DOMObject, the caller gets null, not a
     * binding member.
     */
    private PropertyValue getStartOffset(SVGTextPathElement element) {
        DOMObject node = TypeHelper.cast(element.getStartOffset(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    /**
     * method and spacing are read as objects and bound the same way as startOffset; nothing here
     * turns them into the numeric constants registered above.
     */
    private PropertyValue getMethod(SVGTextPathElement element) {
        DOMObject node = TypeHelper.cast(element.getMethod(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    private PropertyValue getSpacing(SVGTextPathElement element) {
        DOMObject node = TypeHelper.cast(element.getSpacing(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    /**
     * href goes through the same DomBinding path as the other getters, and no string conversion
     * happens in this mapper.
     */
    private PropertyValue getHref(SVGTextPathElement element) {
        DOMObject node = TypeHelper.cast(element.getHref(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }
}
