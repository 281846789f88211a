/*
 * Converts values for a simple type whose member types come from attribute-group content. The
 * constructor finds the type that carries the members, keeps one converter per member, and records
 * whether any member's datatype kind is 0 or 1. convertValue uses those flags to choose a path for
 * ConvertedValue, array and string inputs, and rejects anything else.
 */
package com.belvovio.viewer.internal.vendor.lib.markup.runtime.dom;

import com.belvovio.viewer.internal.vendor.lib.markup.layout6.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.SessionOptions;

public class Paragraph extends ConverterBase {
    private Converter[] items;
    private boolean hasKindZero;
    private boolean hasKindOne;

    /**
     * The original context is passed to the base constructor, and the loop then reuses the
     * parameter to reach the type whose members are read. The type it reaches must be a SimpleType
     * with AttributeGroupSpec content, or the casts throw ClassCastException.
     */
    protected Paragraph(ConversionContext context) {
        super(context);
        // Step up through base types while the derivation method is 4
        for (; context.getDerivationMethod() == 4; context = context.getBaseType()) {
        }
        SimpleType itemListType = (SimpleType) context;
        SimpleType[] memberTypes = ((AttributeGroupSpec) itemListType.getContent()).getMemberTypes();
        items = new Converter[memberTypes.length];
        for (int i = 0; i < memberTypes.length; i++) {
            items[i] = memberTypes[i].getValueConverter();
            // A member whose kind is neither 1 nor 0 sets neither flag.
            if (memberTypes[i].getDatatype().getKind() == 1)
                hasKindOne = true;
            else if (memberTypes[i].getDatatype().getKind() == 0)
                hasKindZero = true;
        }
    }

    public static Converter create(ConversionContext context) {
        return new Paragraph(context);
    }

    @Override
    public Object convertValue(Object value, TypeInfo2 destinationType, NamespaceScope namespaceScope) {
        if (value == null)
            throw new ArgumentNullException3("value");
        if (destinationType == null)
            throw new ArgumentNullException3("destinationType");
        TypeInfo2 valueType = ObjectUtils.getTypeOf(value);
        // A ConvertedValue converts itself only when some member has kind 0, and an array goes to
        // the single-array converter only when some member has kind 1.
        if (valueType == CONVERTED_VALUE_TYPE && hasKindZero)
            return ((ConvertedValue) value).convertTo(destinationType, namespaceScope);
        if (valueType == ARRAY_TYPE && hasKindOne)
            return ArgumentArrayConverter.SingleArray.convertValue(value, destinationType, namespaceScope);
        if (valueType == STRING_TYPE) {
            if (destinationType == STRING_TYPE)
                return value;
            // The string is parsed against this converter's schema datatype with fresh
            // SessionOptions, and the parsed value type's converter then converts the original
            // string, not the parsed result.
            return ((ParsedValue) getSchemaType().getDatatype().parseValue((String) value, new SessionOptions(), namespaceScope, true)).getValueType().getValueConverter().convertString((String) value, destinationType, namespaceScope);
        }
        // Reached for any other value type, or for a ConvertedValue or array whose matching flag
        // is unset.
        throw createConversionError(valueType, destinationType);
    }
}
