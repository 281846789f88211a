/*
 * Binds SVG use elements for script by registering getters for x, y, width, height and href in a
 * FunctionRegistry. Each name maps to an anonymous delegate that forwards through
 * SvgUseElementMapper.this to a private getter. That getter casts the element's attribute object
 * to DOMObject and, when the result is non-null, returns the member of the DomBinding fetched or
 * attached for it with this mapper's context; a null cast result gives null. Like
 * SvgTextContentElementMapper, it names SVGGraphicsElement as its parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGUseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SvgUseElementMapper extends ElementBinding2<SVGUseElement> {
    public SvgUseElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGUseElement";
    }

    @Override
    public String getParentElementName() {
        return "SVGGraphicsElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Only getters are registered for this element; each registerUnary call passes null as its
        // last argument, as in the text mappers.
        registry.registerUnary("x", 1, new AsyncFunc1<SVGUseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGUseElement value) {
                return SvgUseElementMapper.this.getX(value);
            }
        }, null);

        registry.registerUnary("y", 1, new AsyncFunc1<SVGUseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGUseElement value) {
                return SvgUseElementMapper.this.getY(value);
            }
        }, null);

        registry.registerUnary("width", 1, new AsyncFunc1<SVGUseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGUseElement value) {
                return SvgUseElementMapper.this.getWidth(value);
            }
        }, null);

        registry.registerUnary("height", 1, new AsyncFunc1<SVGUseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGUseElement value) {
                return SvgUseElementMapper.this.getHeight(value);
            }
        }, null);

        registry.registerUnary("href", 1, new AsyncFunc1<SVGUseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGUseElement value) {
                return SvgUseElementMapper.this.getHref(value);
            }
        }, null);
    }

    /**
     * Repeats the shape shared by every getter in this class, so a change to how attribute objects
     * are bound must be made in all five methods.
     */
    private PropertyValue getX(SVGUseElement element) {
        DOMObject node = TypeHelper.cast(element.getX(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    private PropertyValue getY(SVGUseElement element) {
        DOMObject node = TypeHelper.cast(element.getY(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    /**
     * width and height are bound as objects like x and y, so the result is the binding member for
     * the attribute object rather than a converted numeric value.
     */
    private PropertyValue getWidth(SVGUseElement element) {
        DOMObject node = TypeHelper.cast(element.getWidth(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    private PropertyValue getHeight(SVGUseElement element) {
        DOMObject node = TypeHelper.cast(element.getHeight(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    /**
     * href is handled exactly like the geometry attributes; nothing here reads or resolves the
     * element it refers to.
     */
    private PropertyValue getHref(SVGUseElement element) {
        DOMObject node = TypeHelper.cast(element.getHref(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }
}
