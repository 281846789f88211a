/*
 * Defines the "choice" condition, which its nested factory builds from a key and text. It only
 * checks whether the values dictionary holds a non-null entry for the key; writing it throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conditions;

import com.belvovio.viewer.internal.c.a.pd.internal.conditions.Conditions.Condition;
import com.belvovio.viewer.internal.c.a.pd.internal.conditions.Conditions.ConditionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ChoiceCondition implements Condition {

    /**
     * Builds a new ChoiceCondition on each call and passes the key and text through unchanged.
     */
    public static class ChoiceFactory implements ConditionFactory {

        @Override
        public Condition create(String key, String text) {
            return new ChoiceCondition(key, text);
        }

        @Override
        public String getName() {
            return "choice";
        }
    }

    private static String placeholderPattern = "\\{([^\\}]+)\\}";
    private String key;

    /**
     * Only the key is stored; the text argument is not kept.
     */
    public ChoiceCondition(String key, String text) {
        this.key = key;
    }


    @Override
    public boolean isApplicable(Dictionary3<String, Object> values) {
        // Any non-null value makes this applicable, including Boolean false.
        return values.get_Item(key) != null;
    }

    @Override
    public void write(TextBuilder builder, Dictionary3<String, Object> values) {
        // This kind produces no output: any call to write ends in NotSupportedException4.
        throw new NotSupportedException4();
    }

    @Override
    public String toString() {
        return StringHelper.concat("{", key, ",choice, ....}");
    }
}
