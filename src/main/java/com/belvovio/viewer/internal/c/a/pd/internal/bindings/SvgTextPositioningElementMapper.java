/*
 * Gives script access to the x, y, dx, dy and rotate attributes of SVG text-positioning elements.
 * registerProperties maps each name to an anonymous delegate that forwards to the matching private
 * getter on this mapper. That getter casts the element's attribute object to DOMObject and returns
 * the member of the DomBinding attached for it in this mapper's browsing context, or null when the
 * cast yields null. Unlike SvgTextContentElementMapper, no constants or callable methods are
 * registered here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SvgTextPositioningElementMapper extends ElementBinding2<SVGTextPositioningElement> {
    public SvgTextPositioningElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGTextPositioningElement";
    }

    @Override
    public String getParentElementName() {
        return "SVGTextContentElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // All five names are registered through registerUnary with the same 1 and null arguments,
        // and each delegate only forwards to a getter through
        // SvgTextPositioningElementMapper.this.
        registry.registerUnary("x", 1, new AsyncFunc1<SVGTextPositioningElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPositioningElement value) {
                return SvgTextPositioningElementMapper.this.getX(value);
            }
        }, null);

        registry.registerUnary("y", 1, new AsyncFunc1<SVGTextPositioningElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPositioningElement value) {
                return SvgTextPositioningElementMapper.this.getY(value);
            }
        }, null);

        registry.registerUnary("dx", 1, new AsyncFunc1<SVGTextPositioningElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPositioningElement value) {
                return SvgTextPositioningElementMapper.this.getDx(value);
            }
        }, null);

        registry.registerUnary("dy", 1, new AsyncFunc1<SVGTextPositioningElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPositioningElement value) {
                return SvgTextPositioningElementMapper.this.getDy(value);
            }
        }, null);

        registry.registerUnary("rotate", 1, new AsyncFunc1<SVGTextPositioningElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextPositioningElement value) {
                return SvgTextPositioningElementMapper.this.getRotate(value);
            }
        }, null);
    }

    /**
     * Shared pattern for every getter here: a non-null DOMObject is bound with getContext() and
     * its member returned. A change to how attribute objects are bound has to be repeated in all
     * five methods.
     */
    private PropertyValue getX(SVGTextPositioningElement element) {
        DOMObject node = TypeHelper.cast(element.getX(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    private PropertyValue getY(SVGTextPositioningElement element) {
        DOMObject node = TypeHelper.cast(element.getY(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    /**
     * dx and dy are bound as objects exactly like x and y, so the result is the binding member for
     * the attribute object rather than a converted number.
     */
    private PropertyValue getDx(SVGTextPositioningElement element) {
        DOMObject node = TypeHelper.cast(element.getDx(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    private PropertyValue getDy(SVGTextPositioningElement element) {
        DOMObject node = TypeHelper.cast(element.getDy(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    /**
     * rotate follows the same cast-and-bind path as the coordinates, and its object is not turned
     * into a list of numbers here.
     */
    private PropertyValue getRotate(SVGTextPositioningElement element) {
        DOMObject node = TypeHelper.cast(element.getRotate(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }
}
