/*
 * Implements the "if" condition. The factory hands key and text to the constructor, which parses
 * the text into a true value and an optional false value. At write time, evaluate looks up the key
 * in the values dictionary. Write then appends the true value when evaluate holds, otherwise the
 * false value if one was given. isApplicable reports whether write has a branch to append.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conditions;

import com.belvovio.viewer.internal.c.a.pd.internal.conditions.Conditions.Condition;
import com.belvovio.viewer.internal.c.a.pd.internal.conditions.Conditions.ConditionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class IfCondition implements Condition {

    public static class IfFactory implements ConditionFactory {

        @Override
        public Condition create(String key, String text) {
            return new IfCondition(key, text);
        }

        @Override
        public String getName() {
            return "if";
        }
    }

    protected String key;
    protected String trueValue;
    protected String falseValue;

    public IfCondition(String key, String text) {
        this.key = key;
        parse(text);
    }

    protected void parse(String text) {
        // the text holds the value for true, optionally followed by the value for false
        String[] parts = Regex2.split(text, Conditions.SEPARATOR);
        // With two or more parts, the first becomes the true value and the second the false value,
        // and any further parts are ignored. With fewer parts, the whole text becomes the true
        // value and falseValue stays null.
        if (parts.length >= 2) {
            trueValue = Conditions.parseValue(parts[0]);
            falseValue = Conditions.parseValue(parts[1]);
        } else {
            trueValue = Conditions.parseValue(text);
        }
    }

    @Override
    public void write(TextBuilder builder, Dictionary3<String, Object> values) {
        if (evaluate(values)) {
            builder.append(trueValue);
        } else if (falseValue != null) {
            builder.append(falseValue);
        }
    }

    protected boolean evaluate(Dictionary3<String, Object> values) {
        Object value = values.get_Item(key);
        // A Boolean decides by its own truth, so Boolean false counts as false. Any other non-null
        // value counts as true, and null counts as false.
        if (value instanceof Boolean) {
            return TypeHelper.<Boolean>convert(value, boolean.class);
        } else {
            return value != null;
        }
    }

    @Override
    public boolean isApplicable(Dictionary3<String, Object> values) {
        // False only when evaluate fails and there is no false value, the one case where write
        // appends nothing.
        return evaluate(values) || falseValue != null;
    }

    @Override
    public String toString() {
        return StringHelper.concat("{", key, ", if...}");
    }
}
