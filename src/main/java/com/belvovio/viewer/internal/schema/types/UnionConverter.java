/*
 * Handles a union schema type: the member types are found once at construction, and convert picks
 * a path by the value's runtime type. Wrappers and arrays are passed on only when flags show a
 * member of the matching variety exists. Strings are parsed to find the member that accepts them.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.xml3.ConvertContext;
import com.belvovio.viewer.internal.xml3.TextWalker;

// Converts values using the converters of the member types
public class UnionConverter extends ValueConverterBase {
    private ValueConverter3[] members;
    private boolean hasStringMembers;
    private boolean hasNumberMembers;

    protected UnionConverter(TypeContent type) {
        super(type);

        TypeContent baseType = type;
        // Walks base types while the derivation kind is 4 to reach the type whose content holds
        // the member list; that type is cast to ComplexTypeContent and its content to
        // SequenceDefinition.
        for (; baseType.getDerivationKind() == 4; baseType = baseType.getBaseTypeContent()) {
        }
        ComplexTypeContent enumC = (ComplexTypeContent) baseType;
        SequenceDefinition union = (SequenceDefinition) enumC.getContent();
        ComplexTypeContent[] itemTypes = union.getTypes();
        members = new ValueConverter3[itemTypes.length];
        for (int i = 0; i < itemTypes.length; i++) {
            members[i] = itemTypes[i].getConverter();
            // Only varieties 1 and 0 set a flag; members of other varieties add a converter but
            // open neither path.
            if (itemTypes[i].getDatatype().getVariety() == 1)
                hasNumberMembers = true;
            else if (itemTypes[i].getDatatype().getVariety() == 0)
                hasStringMembers = true;
        }
    }

    public static ValueConverter3 create(TypeContent type) {
        return new UnionConverter(type);
    }

    @Override
    public Object convert(Object value, ClrType destinationType, ConvertContext ctx) {
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");
        if (destinationType == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("destinationType");

        ClrType valueType = ObjectUtils.getTypeHandle(value);
        // A wrapper with no variety-0 member, or an array with no variety-1 member, falls through
        // to the thrown cast exception.
        if (valueType == OBJECT_WRAPPER_TYPE && hasStringMembers) {
            ObjectWrapper obj = (ObjectWrapper) value;
            return obj.convertTo(destinationType, ctx);
        }
        else if (valueType == ARRAY_TYPE && hasNumberMembers) {
            return ArrayConverter.valueConverter.convert(value, destinationType, ctx);
        }
        else if (valueType == STRING_TYPE) {
            // A string converted to string is returned unchanged, without parsing.
            if (destinationType == STRING_TYPE)
                return value;
            // Parsing picks the member type that accepts the text, and that member's converter
            // then converts the original string, not the parsed value.
            Object parsedValue = getSchemaType().getDatatype().parseValue((String) value, new TextWalker(), ctx, true);
            ValueConverter3 memberConverter = ((GraphicsState) parsedValue).getMemberType().getConverter();
            return memberConverter.convertFromString((String) value, destinationType, ctx);
        }
        throw createCastException(valueType, destinationType);
    }
}
