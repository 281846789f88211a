/*
 * Computes an integer-valued property that counts a span of indices, with its initial value taken
 * from the context settings of the element's layout node. Conversion goes through the inherited
 * policy path. Afterwards, for element types 75 and 76, each covered index that the box's context
 * settings already mark as set is reported to the converter logger. convertWithHints turns a raw
 * number into a positive count, and any replacement it makes is logged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters2;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.ContextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.ContextSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.ConverterLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class DimensionConverter extends AbstractConverter {
    
    public DimensionConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue getInitialValue(StyleNode style) {
        // The initial value is the count held by the settings of the element's layout node, which
        // must be a ContextNode for the cast to succeed.
        return FontDescriptor.fromInt(((ContextNode)style.getElement()
            .getLayoutNode())
            .getSettings()
            .getCount());
    }
    
    @Override
    protected ComputedValue convertValue(CSSValue value, StyleNode style) {
        throw new NotSupportedException4();
    }

    @Override
    protected ComputedValue convertComputed(ComputedValue computedValue, StyleNode style) {
        throw new NotSupportedException4();
    }

    @Override
    public ComputedValue convertWithPolicy(StyleNode style, CSSValue value, ConverterPolicy policy) {
        ComputedValue result = super.convertWithPolicy(style, value, policy);
        // The start index comes from the converted result and the span length from computed
        // property 131; with a start of 3 and a span of 2, the loop below checks indices 3 and 4,
        // and a span of 0 or less checks none.
        int lineNumber = result.asNumber().toInt();
        int elementLineNumber = style.getComputedValue(131).asNumber().toInt();
        int elementNodeType = style.getElement().getTypeId();
        
        // element types 75 and 76: report every covered index that is already set
        if (elementNodeType == 76 || elementNodeType == 75) {
            ContextSettings contextSettings = ((ContextNode)style.getBox()).getSettings(); 
            int lastLineNumber = lineNumber - 1 + elementLineNumber; 
            for (int i = lineNumber; i <= lastLineNumber; i++) {
                if (contextSettings.isSet(i)) {
                    // Only a report is made; the result is returned unchanged whatever the loop
                    // finds.
                    ConverterLogger.get(policy.getContext().getListener()).reportIgnoredIndex(this, style.getElement().getTagName(), i, style.getElement().getSourceLocation());    
                }
            }
        } 
        
        return result;
    }

    public ComputedValue convertWithHints(ComputedValue value, StyleNode style, ConverterPolicy policy) {
        // Values already of type Encoding2 are only converted to an integer, which skips the
        // rounding and the range check below.
        if (TypeHelper.isInstance(value, Encoding2.class)) {
            return ValueUtils.toInteger(value);
        } else {

            Object result = value.getRawValue();

            if (result != null) {
                // A Float raw value is widened to double and rounded; any other non-null raw value
                // is treated as an Integer.
                int scale = TypeHelper.castNumber(
                    MathHelper.round(
                        TypeHelper.isInstance(result, Float.class)
                            ? (double) TypeHelper.unbox(result, float.class).floatValue()
                            : ((Integer)result).intValue()), 14);

                int elementNodeType = style.getElement().getTypeId();

                // A non-positive count is replaced, for element types 75 and 76 by the box's
                // settings count and otherwise by 1; for example, a raw 0.4f rounds to 0 and, on
                // another element type, becomes 1, with both the original and the new value
                // logged.
                if (scale <= 0) {
                    if (elementNodeType == 75 || elementNodeType == 76) {
                        scale = ((ContextNode)style.getBox()).getSettings().getCount();
                    } else {
                        scale = 1;
                    }

                    ConverterLogger.get(policy.getContext().getListener()).reportReplacedValue(this,
                        style.getElement().getTagName(),
                        result,
                        scale,
                        style.getElement().getSourceLocation());
                }

                return FontDescriptor.fromInt(scale);
            }
        }
        
        // Reached only when the raw value is null.
        return null;
    }
    
}
