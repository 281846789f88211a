/*
 * Field part for the "choice" field type: it keeps only the field name, reports whether the value
 * map holds a non-null entry for that name, and refuses to format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.messageformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ChoiceFieldPart implements MessageFormatter.FieldPart {

    private static String PLACEHOLDER_PATTERN = "\\{([^\\}]+)\\}";
    private String choiceName;

    public ChoiceFieldPart(String name, String format)
    {
        this.choiceName = name;
    }

    @Override
    public boolean hasValue(Dictionary3<String, Object> values)
    {
        return values.get_Item(this.choiceName) != null;
    }

    @Override
    public void format(TextBuilder stringBuilder, Dictionary3<String, Object> values)
    {
        // Always throws NotSupportedException4, so a pattern containing a choice field cannot be
        // formatted through this part.
        throw new NotSupportedException4();
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[] {"{", this.choiceName, ",choice, ....}"});
    }

    /**
     * Factory whose getName returns "choice"; the format text it receives is passed to the
     * constructor, which keeps only the field name.
     */
    public static class ChoiceFactory implements MessageFormatter.FieldPartFactory {

        @Override
        public MessageFormatter.FieldPart create(String fieldName, String format)
        {
            return new ChoiceFieldPart(fieldName, format);
        }

        @Override
        public String getName()
        {
            return "choice";
        }
    }
}
