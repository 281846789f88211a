/*
 * Exposes an SVG color profile rule as "SVGColorProfileRule", with "SVGCSSRule" as its parent
 * name. All three of its properties, src, name and renderingIntent, can be read and written. Each
 * registration pairs a getter delegate with a setter delegate, and both forward to private
 * methods. Getters wrap the rule's values with toValue. Setters take the assigned value from
 * getInput and convert it with ValueConverter before calling the rule's setter: to String for src
 * and name, and to a primitive int for renderingIntent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgColorProfileRule;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGColorProfileRuleBinding extends ElementBinding2<SvgColorProfileRule> {
    public SVGColorProfileRuleBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGColorProfileRule";
    }

    @Override
    public String getParentName() {
        return "SVGCSSRule";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The setter delegate below receives both the rule and the PropertyValue that carries the
        // script's assignment.
        registry.registerUnary("src", 3, new AsyncFunc1<SvgColorProfileRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgColorProfileRule rule) {
                return SVGColorProfileRuleBinding.this.getSrc(rule);
            }
        }, new AsyncAction2<SvgColorProfileRule, PropertyValue>() {
            @Override
            public void invoke(SvgColorProfileRule rule, PropertyValue input) {
                SVGColorProfileRuleBinding.this.setSrc(rule, input);
            }
        });
        // The delegate calls the private one-argument getName(rule), not the public no-argument
        // getName that reports the binding name. The two methods are overloads told apart by their
        // parameter.
        registry.registerUnary("name", 3, new AsyncFunc1<SvgColorProfileRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgColorProfileRule rule) {
                return SVGColorProfileRuleBinding.this.getName(rule);
            }
        }, new AsyncAction2<SvgColorProfileRule, PropertyValue>() {
            @Override
            public void invoke(SvgColorProfileRule rule, PropertyValue input) {
                SVGColorProfileRuleBinding.this.setName(rule, input);
            }
        });
        registry.registerUnary("renderingIntent", 3, new AsyncFunc1<SvgColorProfileRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgColorProfileRule rule) {
                return SVGColorProfileRuleBinding.this.getRenderingIntent(rule);
            }
        }, new AsyncAction2<SvgColorProfileRule, PropertyValue>() {
            @Override
            public void invoke(SvgColorProfileRule rule, PropertyValue input) {
                SVGColorProfileRuleBinding.this.setRenderingIntent(rule, input);
            }
        });
    }

    private PropertyValue getSrc(SvgColorProfileRule rule) {
        return this.toValue((Object) rule.getSrc());
    }

    private void setSrc(SvgColorProfileRule rule, PropertyValue input) {
        // The assigned input is converted to String first, so non-string assignments are turned
        // into text before setSrc.
        rule.setSrc((String)ValueConverter.convert(input.getInput(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getName(SvgColorProfileRule rule) {
        return this.toValue((Object) rule.getName());
    }

    private void setName(SvgColorProfileRule rule, PropertyValue input) {
        // Uses the same String conversion as setSrc, applied to the rule's name.
        rule.setName((String)ValueConverter.convert(input.getInput(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getRenderingIntent(SvgColorProfileRule rule) {
        // The int intent is boxed with Integer.valueOf and TypeHelper.box so that toValue receives
        // an object.
        return this.toValue(TypeHelper.box(Integer.valueOf(rule.getRenderingIntent())));
    }

    private void setRenderingIntent(SvgColorProfileRule rule, PropertyValue input) {
        // The input is converted to the primitive int type, cast, and unboxed with intValue, so
        // the rule always receives a primitive int.
        rule.setRenderingIntent(TypeHelper.cast(ValueConverter.convert(input.getInput(), TypeHelper.typeOf(Integer.TYPE)), Integer.TYPE).intValue());
    }
}
