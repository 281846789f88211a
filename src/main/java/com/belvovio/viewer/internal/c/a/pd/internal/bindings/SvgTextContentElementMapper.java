/*
 * Exposes an SVG text content element to the script layer by filling a FunctionRegistry with three
 * length-adjust constants, two property getters and two callable methods. registerProperties ties
 * each name to an anonymous delegate that forwards to a private method of this mapper, so every
 * lookup runs against the element the caller passes in and this mapper's browsing context. The
 * property getters return the member of the DomBinding fetched or attached for the element's
 * attribute object. The two methods turn the element's primitive result into a PropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextContentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SvgTextContentElementMapper extends ElementBinding2<SVGTextContentElement> {
    public SvgTextContentElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGTextContentElement";
    }

    /**
     * Returning SVGGraphicsElement links this binding by name to the graphics-element binding,
     * while SvgTextPathElementMapper and SvgTextPositioningElementMapper in turn name
     * SVGTextContentElement as their parent.
     */
    @Override
    public String getParentElementName() {
        return "SVGGraphicsElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // The three constants are registered as values rather than getters, so they are fixed
        // numbers 0, 1 and 2, each built the same way through toBits and wrapValue.
        registry.registerValue("LENGTHADJUST_UNKNOWN", wrapValue(TypeHelper.toBits(Integer.valueOf(0), 8)));
        registry.registerValue("LENGTHADJUST_SPACING", wrapValue(TypeHelper.toBits(Integer.valueOf(1), 8)));
        registry.registerValue("LENGTHADJUST_SPACINGANDGLYPHS", wrapValue(TypeHelper.toBits(Integer.valueOf(2), 8)));

        // SvgTextContentElementMapper.this binds the delegate to the outer mapper instance, so the
        // forwarded call uses that mapper's getContext().
        registry.registerUnary("textLength", 1, new AsyncFunc1<SVGTextContentElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextContentElement value) {
                return SvgTextContentElementMapper.this.getTextLength(value);
            }
        }, null);

        registry.registerUnary("lengthAdjust", 1, new AsyncFunc1<SVGTextContentElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextContentElement value) {
                return SvgTextContentElementMapper.this.getLengthAdjust(value);
            }
        }, null);

        // Methods go through registerArray and receive the script call's arguments as an array;
        // the element is the only input either method reads.
        registry.registerArray("getNumberOfChars", new AsyncFunc2<SVGTextContentElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextContentElement value, PropertyValue[] args) {
                return SvgTextContentElementMapper.this.getNumberOfChars(value, args);
            }
        });

        registry.registerArray("getComputedTextLength", new AsyncFunc2<SVGTextContentElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTextContentElement value, PropertyValue[] args) {
                return SvgTextContentElementMapper.this.getComputedTextLength(value, args);
            }
        });
    }

    /**
     * Casts the element's textLength object to DOMObject; a non-null result is passed to
     * DomBinding.getOrAttach with this mapper's context and the binding's member is returned,
     * otherwise the getter yields null.
     */
    private PropertyValue getTextLength(SVGTextContentElement element) {
        DOMObject node = TypeHelper.cast(element.getTextLength(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    private PropertyValue getLengthAdjust(SVGTextContentElement element) {
        DOMObject node = TypeHelper.cast(element.getLengthAdjust(), DOMObject.class);
        if (node != null) {
            return DomBinding.getOrAttach(node, getContext()).getMember();
        }

        return null;
    }

    private PropertyValue getNumberOfChars(SVGTextContentElement element, PropertyValue[] args) {
        // The count comes back as a long and is boxed to Long; TypeHelper.toPropertyValue converts
        // it and toValue wraps the result.
        long result = element.getNumberOfChars();
        return toValue(TypeHelper.toPropertyValue(Long.valueOf(result)));
    }

    private PropertyValue getComputedTextLength(SVGTextContentElement element, PropertyValue[] args) {
        // Follows the same conversion path as getNumberOfChars, with the float boxed to Float.
        float result = element.getComputedTextLength();
        return toValue(TypeHelper.toPropertyValue(Float.valueOf(result)));
    }
}
