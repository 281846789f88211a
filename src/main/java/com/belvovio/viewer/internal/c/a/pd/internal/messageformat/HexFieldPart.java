/*
 * Field part that writes a named value through IntParser.format with the "X" format and accepts
 * only Character and Integer values. HexFieldFactory, named "hex", creates one part per field name
 * and does not pass the format text on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.messageformat;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class HexFieldPart implements MessageFormatter.FieldPart {

    private String fieldName;

    public HexFieldPart(String fieldName)
    {
        this.fieldName = fieldName;
    }

    @Override
    public boolean hasValue(Dictionary3<String, Object> values)
    {
        // Tests only for a non-null entry; format below also requires the key to be present and
        // the value type to match.
        return values.get_Item(this.fieldName) != null;
    }

    @Override
    public void format(TextBuilder stringBuilder, Dictionary3<String, Object> values)
    {
        // A missing key raises ArgumentException3 naming the field, instead of writing nothing.
        if (values.containsKey(this.fieldName))
        {
            Object value = values.get_Item(this.fieldName);
            if (TypeHelper.is(value, Character.class))
            {
                // A Character is unboxed to an int and formatted the same way as an Integer.
                stringBuilder.append(IntParser.format(TypeHelper.unboxing(value, int.class), "X"));
            }
            else if (TypeHelper.is(value, Integer.class))
            {
                stringBuilder.append(IntParser.format(TypeHelper.unboxing(value, int.class), "X"));
            }
            else
            {
                // Any other value type raises ArgumentException3 carrying the runtime class name
                // of the value.
                throw new ArgumentException3(StringHelper.concat(new String[] {"Incompatible value for hex field part: " ,ObjectHelper.getType(value).getName()}));
            }
        }
        else
        {
            throw new ArgumentException3(StringHelper.concat(new String[] {"Message pattern contains unsupported field name: ", this.fieldName}));
        }
    }

    public static class HexFieldFactory implements MessageFormatter.FieldPartFactory {

        @Override
        public MessageFormatter.FieldPart create(String fieldName, String format)
        {
            return new HexFieldPart(fieldName);
        }

        @Override
        public String getName()
        {
            return "hex";
        }
    }
}
