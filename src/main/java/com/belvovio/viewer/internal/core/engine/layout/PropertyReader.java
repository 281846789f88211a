/*
 * Copies four text values from a property node into the context under the NAME, TEXT, NUMBER and
 * KIND keys. The number value is parsed as an integer, and the kind value is mapped through
 * ValueParsers.mapKind.
 */
package com.belvovio.viewer.internal.core.engine.layout;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class PropertyReader extends AbstractValueReader<Object>
{
    private PropertyContext current;

    PropertyReader(Context context, PathExpression basePath)
    {
        super(context, basePath);
    }

    @Override
    public Object readItem(PropertyContext source, Object destination)
    {
        // The field carries the source into writeFields, which reads from it rather than from a
        // parameter.
        current = source;
        writeFields();
        return current;
    }

    private void writeFields()
    {
        getContext().setValue(KeyTags.NAME.getKey(), ValueHelpers.getTextValue(current, StringDecoder.decode(new byte[] {})));
        getContext().setValue(KeyTags.TEXT.getKey(), ValueHelpers.getTextValue(current, StringDecoder.decode(new byte[] {})));
        getContext().setValue(KeyTags.NUMBER.getKey(), Integer.valueOf(ValueHelpers.parseInt(ValueHelpers.getTextValue(current, StringDecoder.decode(new byte[] {})))));
        getContext().setValue(KeyTags.KIND.getKey(), Integer.valueOf(ValueParsers.mapKind(ValueHelpers.getTextValue(current, StringDecoder.decode(new byte[] {})))));
    }
}
