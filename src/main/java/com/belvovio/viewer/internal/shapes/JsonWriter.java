package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.StringBuilderUtils;
import com.belvovio.viewer.internal.common.StringUtils;
import com.belvovio.viewer.internal.common.io.TextOutput;
import com.belvovio.viewer.internal.util.HexUtils;

class JsonWriter
{
    private TextOutput writer;

    private String indent;

    private boolean pretty;

    private boolean quoteNames;

    JsonWriter(TextOutput writer, String indent, boolean quoteNames)
    {
        this.indent = indent;
        this.pretty = !StringUtils.isNullOrEmpty(indent);
        this.writer = writer;
        this.quoteNames = quoteNames;
    }

    static String quote(String value)
    {
        StringBuilder builder = new StringBuilder(value.length() + 2);
        builder.append("\"");
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '"':
                case '/':
                case '\\':
                {
                    builder.append('\\');
                    builder.append(c);
                    break;
                }
                case '\u0008':
                {
                    builder.append('\\');
                    builder.append('b');
                    break;
                }
                case '\t':
                {
                    builder.append('\\');
                    builder.append('t');
                    break;
                }
                case '\n':
                {
                    builder.append('\\');
                    builder.append('n');
                    break;
                }
                case '\r':
                {
                    builder.append('\\');
                    builder.append('r');
                    break;
                }
                default:
                {
                    builder.append(c);
                    break;
                }
            }
        }
        builder.append("\"");
        return StringBuilderUtils.build(builder);
    }

    void writeValue(ValueSlot slot, String indent) throws Exception
    {
        switch (slot.getLength())
        {
            case 1:
            {
                writer.write(((CharClassifier)slot).value ? "true" : "false");
                break;
            }
            case 2:
            {
                writer.write(HexUtils.format(((NumberValue2)slot).value));
                break;
            }
            case 3:
            {
                StringValue string2 = (StringValue)slot;
                writer.write(string2.quoted ? string2.text : quote(string2.text));
                break;
            }
            case 5:
            {
                writeObject((ObjectTable)slot, indent);
                break;
            }
            case 6:
            {
                writeArray((GroupNode)slot, indent);
                break;
            }
        }
    }

    private void writeObject(ObjectTable object, String indent) throws Exception
    {
        writer.write('{');
        for (int i = 0; i < object.entries.size(); i++)
        {
            if (pretty)
            {
                writer.writeLine();
                writer.write(indent);
            }
            NamedValue4 field = (NamedValue4)object.entries.get(i);
            String key = field.name;
            if (quoteNames)
            {
                key = "\"" + key + "\"";
            }
            writer.write(key);
            writer.write(':');
            writeValue(field.target, pretty ? this.indent + indent : null);
            if (i != object.entries.size() - 1)
            {
                writer.write(',');
            }
        }
        if (pretty)
        {
            writer.writeLine();
            writer.write(indent);
        }
        writer.write('}');
    }

    private void writeArray(GroupNode array, String indent) throws Exception
    {
        writer.write('[');
        for (int i = 0; i < array.children.size(); i++)
        {
            writeValue((ValueSlot)array.children.get(i), pretty ? this.indent + indent : null);
            if (i != array.children.size() - 1)
            {
                writer.write(',');
            }
        }
        if (pretty)
        {
            writer.writeLine();
            writer.write(indent);
        }
        writer.write(']');
    }
}
