/*
 * Computes a length property. When the value is a fraction marker, it resolves the fraction
 * against an ancestor's computed property 86, unless property 153 on the current node has keyword
 * 1 or 215.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;

public class AutoSizeConverter extends LengthConverter {

    public AutoSizeConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue computeValue(StyleNode currentNode, CSSValue unparsedValue, ConverterPolicy context) {
        ComputedValue lengthValue = super.computeValue(currentNode, unparsedValue, context);

        if (TypeHelper.isInstance(lengthValue, FloatMarker.class)) {
            if (currentNode.getComputedValue(153).getKeywordId() != 1 && currentNode.getComputedValue(153).getKeywordId() != 215) {
                lengthValue = resolveAuto(currentNode, (FloatMarker) lengthValue);
            }
        }
        return lengthValue;
    }

    /**
     * Starts at the parent, so the node itself is never the reference. The walk stops at the root,
     * which is used even when its display type differs, or at the first ancestor with display type
     * 36. No ancestor, or display type 16, keeps the marker. Keyword 9 gives AUTO, and a
     * fractional ancestor value keeps the marker. Otherwise the fraction multiplies the ancestor's
     * length, so 0.5 of 200 gives 100.
     */
    private ComputedValue resolveAuto(StyleNode currentNode, FloatMarker marker) {
        // Walk up to the nearest ancestor that stops the search
        StyleNode parentCaseNode = currentNode.getParent();
        while (parentCaseNode != null && !parentCaseNode.getContext().isRoot() && parentCaseNode.getContext().getDisplayType() != 36) {
            parentCaseNode = parentCaseNode.getParent();
        }
        if (parentCaseNode == null || parentCaseNode.getContext().getDisplayType() == 16) {
            return marker;
        }
        if (parentCaseNode.getComputedValue(86).getKeywordId() == 9) {
            return new LengthWrapper(Encoding2.create(9, "AUTO"));
        }
        if (TypeHelper.isInstance(parentCaseNode.getComputedValue(86), FloatMarker.class)) {
            return marker;
        }
        return LengthFactory.fromNumber(marker.getFraction() * parentCaseNode.getComputedValue(86).asLength().getValue());
    }
}
