/*
 * Resolves a CSS length into a computed length value, and the primitive type decides how. Absolute
 * units go straight to the length factory. Relative units are scaled by a base read from the style
 * tree, from measured font metrics or from the parent box. Percentages are resolved at once or
 * deferred, depending on the percent base. Function values are evaluated by the shared unit
 * registry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters2;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.boxmodel.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.boxmodel.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.boxmodel.PercentBase;
import com.belvovio.viewer.internal.c.a.pd.internal.calc.UnitRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.PropertyException;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.ValueConverterHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class LengthConverter extends AbstractConverter {

    public static final int POINTS_PER_INCH = 72;
    
    /**
     * A shared registry instance, taken once in the constructor and used only to evaluate function
     * values.
     */
    private final UnitRegistry rangeChecker;

    public LengthConverter(int propertyId) {
        super(propertyId);
        rangeChecker = UnitRegistry.getInstance();
    }

    @Override
    protected ComputedValue convertValue(CSSValue value, StyleNode style) {
        ComputedValue result = null;
        switch (value.getCSSValueType()) {
            case 1:
                CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue)value;
                switch (primitiveValue.getPrimitiveType()) {
                    case 1:
                    case 5: {
                        float ratio = style.getElement().getDocument().getResolution();
                        // Types 1 and 5 both scale pixels by POINTS_PER_INCH over the document
                        // resolution; the int constant is divided as a float, so no truncation to
                        // 0 occurs, and at a resolution of 96 the factor is 72/96 = 0.75.
                        result = LengthFactory.createScaled(primitiveValue.getFloatValue(5), "px", POINTS_PER_INCH / ratio);
                        break;
                    }
                    case 2: {
                        // The percentage is rounded to three digits and turned into a fraction, so
                        // 50 becomes 0.5.
                        double percentage = MathHelper.roundDigits(primitiveValue.getFloatValue(2), 3, (short) 1) / 100.0;
                        PercentBase base = getPercentBase(style);
                        if (base != null) {
                            // Kind 0 resolves at once against a numeric base, so 50% of a base of
                            // 200 gives 100. Kind 1 defers resolution through a FloatMarker unless
                            // one of the shortcuts below applies. Any other kind is rejected with
                            // a PropertyException.
                            if (base.getKind() == 0) {
                                result = FontDescriptor.fromDouble(percentage * base.getBase());
                            } else if (base.getKind() == 1) {
                                if (TypeHelper.isInstance(base, FontInfo.class)) {
                                    // A zero percentage of a FontInfo base is zero whatever the
                                    // base is, and an absolute border lets the percentage be
                                    // resolved now as points.
                                    if (percentage == 0) {
                                        return LengthFactory.ZERO;                                        
                                    } else {
                                        Border border = ((FontInfo)base).getBorder();
                                        if (border != null) {
                                            if (border.isAbsolute()) {
                                                return LengthFactory.fromPoints(percentage * border.getValue());      
                                            }
                                        }
                                    }
                                }
                                result = new FloatMarker(percentage, base);
                            } else {
                                throw new PropertyException("Illegal percent dimension value");
                            }
                        } else {
                            // Without a percent base, the fraction itself is the result.
                            result = FontDescriptor.fromDouble(percentage);
                        }
                        break;
                    }
                    case 3: {
                        Border base;
                        //search in current and parent styles
                        
                        if (propertyId == 76) {
                            base = style.getParent().getComputedValue(76).asBorder();
                        } else {
                            base = style.getComputedValue(76).asBorder();
                        }

                        result = FontDescriptor.fromDouble(primitiveValue.getFloatValue(3));
                        // The number is scaled by that base through ValueConverterHelper, and the
                        // cast requires the helper to return a ComputedValue.
                        result = (ComputedValue) ValueConverterHelper.scale(result, base);
                        break;
                    }
                    case 4: {
                        //x-height, not em
                        //compute using character extents
                        BorderStyle borderStyle;
                        
                        if (propertyId == 76) {
                            borderStyle = new BorderStyle(style.getParent());  
                        } else {
                            borderStyle = new BorderStyle(style);
                        }
                        
                        
                        CharMetrics charMetrics =
                            style.getElement().getRenderer().getFonts().getMetricsSource().measure(borderStyle);
                        // The factor is multiplied by the measured x-height and expressed in mpt
                        // units.
                        result = LengthFactory.create(primitiveValue.getFloatValue(4) * charMetrics.getXHeight(), "mpt");
                        break;
                    }
                    case 6: {
                        // Types 6 to 10 are absolute units, passed to the factory with their unit
                        // name and no base.
                        result = LengthFactory.create(primitiveValue.getFloatValue(6), "cm");
                        break;
                    }
                    case 7: {
                        result = LengthFactory.create(primitiveValue.getFloatValue(7), "mm");
                        break;
                    }
                    case 8: {
                        result = LengthFactory.create(primitiveValue.getFloatValue(8), "in");
                        break;
                    }
                    case 9: {
                        result = LengthFactory.create(primitiveValue.getFloatValue(9), "pt");
                        break;
                    }
                    case 10: {
                        result = LengthFactory.create(primitiveValue.getFloatValue(10), "pc");
                        break;
                    }
                    case 19: {
                        // The rounded number is scaled by the spacing of the parent box, which
                        // must be a BlockContainer for the cast to succeed.
                        result = FontDescriptor.fromDouble(MathHelper.roundDigits(primitiveValue.getFloatValue(19), 3, (short) 1));
                        BlockContainer container = (BlockContainer)style.getBox().getParentBox();
                        result = (ComputedValue) ValueConverterHelper.scale(result, container.getSpacing());
                        break;
                    }
                    case 20: {
                        //scaled by the width of the '0' glyph
                        BorderStyle borderStyle = new BorderStyle(propertyId == 76 ? style.getParent() : style);
                        CharMetrics charMetrics =
                            style.getElement().getRenderer().getFonts().getMetricsSource().measure(borderStyle);
                        // Measured on the parent's style when the property is 76, as for
                        // x-height.
                        result = LengthFactory.create(primitiveValue.getFloatValue(20) * charMetrics.getCharWidth('0'), "mpt"); 
                        break;
                    }
                }
                break;
            case 3:
                FunctionValue functionValue = TypeHelper.asType(value, FunctionValue.class);  
                if (functionValue != null) {
                    // Only function values are evaluated here, with this converter passed along; a
                    // value of type 3 that is not a FunctionValue leaves the result null.
                    result = rangeChecker.evaluate(functionValue, style, this);
                }
                break;
        }
        // The result is null for any value type or primitive type not listed above.
        return result;
    }

    @Override
    protected ComputedValue convertComputed(ComputedValue value, StyleNode style) {
        // Values that are already computed are only wrapped in a LengthWrapper.
        return new LengthWrapper(value);
    }
}
