/*
 * Defines the abstract contract for a schema simple type. Subclasses supply its runtime type, type
 * code, parsing, comparison, casting, facet validation and restriction, while getVariety and
 * getBuiltinCode default to 0. getVarietyName combines the variety with getBuiltinName to build a
 * readable label, and toDisplayString formats values, including collections, for messages. The
 * static factories ofBuiltin, ofBuiltinCode, ofName and fromMembers all delegate to Bounds.
 * normalizeValue rewrites uuid-prefixed strings and maps aliases through a WellKnownNames table.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.lib.core.base.modules.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.misc.TextFormatter;
import com.belvovio.viewer.internal.lib.core.base.modules.xml.Comparison;
import com.belvovio.viewer.internal.lib.core.base.modules.xml.FieldFormatter;
import com.belvovio.viewer.internal.lib.core.base.modules.xml.Resampler;
import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections.GroupSource;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

public abstract class SchemaType {
    public abstract SystemType getClrType();

    public abstract int getTypeCode();

    /**
     * Defaults to 0, which getVarietyName labels with the builtin name alone.
     */
    public int getVariety() {
        return 0;
    }

    /**
     * Defaults to 0, which getBuiltinName maps to "None".
     */
    public int getBuiltinCode() {
        return 0;
    }

    /**
     * By default no type derives from another; subclasses may override this.
     */
    public boolean derivesFrom(SchemaType schemaType) {
        return false;
    }

    public abstract boolean isSimple();

    public abstract boolean isNillable();

    public abstract ValueConverter getBaseType();

    public abstract ScanState getItemType();

    public abstract int compareValues(Object obj, Object obj2);

    public abstract Object parseValue(String str, Comparison comparison, FieldFormatter fieldFormatter);

    public abstract Object parseTyped(String str, Comparison comparison, FieldFormatter fieldFormatter, boolean createAtomicValue);

    public abstract RuntimeException createParseError(String str, Comparison comparison, FieldFormatter fieldFormatter, Object[] objArr);

    public abstract RuntimeException createCastError(Object obj, Comparison comparison, FieldFormatter fieldFormatter, Object[] objArr);

    public abstract int getFacetFlags();

    public abstract SchemaType deriveRestricted(FacetSet facets, Comparison comparison, SchemaObject schemaObject);

    public abstract SchemaType withAnnotations(SchemaObject schemaObject);

    public abstract void validateFacets(EscherRecordReader escherRecordReader, StripFill stripFill);

    public abstract boolean equalValues(Object obj, Object obj2);

    public abstract boolean isCompatibleWith(SchemaType schemaType);

    /**
     * Builds the label from getVariety: 0 gives the builtin name, 1 prefixes "List of ", 2 gives
     * "Union", and any other variety leaves the empty string. Builtin code 10 is handled apart,
     * giving "anySimpleType" or "List of Union" instead of its getBuiltinName text
     * "AnyAtomicType". For example, variety 1 with builtin code 44 yields "List of Int".
     */
    public final String getVarietyName() {
        String simpleName = StringUtils.EMPTY;
        int builtinCode = getBuiltinCode();
        switch (getVariety()) {
            case 0:
                if (builtinCode != 10) {
                    simpleName = getBuiltinName(builtinCode);
                    break;
                } else {
                    simpleName = "anySimpleType";
                    break;
                }
            case 1:
                if (builtinCode != 10) {
                    simpleName = StringUtils.concat(new String[]{"List of ", getBuiltinName(builtinCode)});
                    break;
                } else {
                    simpleName = "List of Union";
                    break;
                }
            case 2:
                simpleName = "Union";
                break;
        }
        return simpleName;
    }

    /**
     * Maps codes 0, 1, 10 and 12 through 52 to fixed names. Every other code, such as 2 to 9, 11
     * or anything above 52, falls back to the ContextPolicies name lookup on RecordList.
     */
    public final String getBuiltinName(int i) {
        switch (i) {
            case 0:
                return "None";
            case 1:
                return "AnyType";
            case 10:
                return "AnyAtomicType";
            case 12:
                return "String";
            case 13:
                return "Boolean";
            case 14:
                return "Decimal";
            case 15:
                return "Float";
            case 16:
                return "Double";
            case 17:
                return "Duration";
            case 18:
                return "DateTime";
            case 19:
                return "Time";
            case 20:
                return "Date";
            case 21:
                return "GYearMonth";
            case 22:
                return "GYear";
            case 23:
                return "GMonthDay";
            case 24:
                return "GDay";
            case 25:
                return "GMonth";
            case 26:
                return "HexBinary";
            case 27:
                return "Base64Binary";
            case 28:
                return "AnyUri";
            case 29:
                return "QName";
            case 30:
                return "Notation";
            case 31:
                return "NormalizedString";
            case 32:
                return "Token";
            case 33:
                return "Language";
            case 34:
                return "NmToken";
            case 35:
                return "Name";
            case 36:
                return "NCName";
            case 37:
                return "Id";
            case 38:
                return "Idref";
            case 39:
                return "Entity";
            case 40:
                return "Integer";
            case 41:
                return "NonPositiveInteger";
            case 42:
                return "NegativeInteger";
            case 43:
                return "Long";
            case 44:
                return "Int";
            case 45:
                return "Short";
            case 46:
                return "Byte";
            case 47:
                return "NonNegativeInteger";
            case 48:
                return "UnsignedLong";
            case 49:
                return "UnsignedInt";
            case 50:
                return "UnsignedShort";
            case 51:
                return "UnsignedByte";
            case 52:
                return "PositiveInteger";
            default:
                return ContextPolicies.getName(RecordList.class, i);
        }
    }

    /**
     * Items are listed in braces and separated by " , " only when the runtime type compares equal
     * to GroupSource's type, so items 1 and 2 give "{1 , 2}". Each item, or a lone value, that is
     * a TextFormatter is formatted with an empty format and the invariant culture. Anything else
     * uses toString.
     */
    public static String toDisplayString(Object obj) {
        SystemType typeOf = ObjectUtils.getTypeOf(obj);
        String simpleName = StringUtils.EMPTY;
        if (typeOf == CharFactory.typeOf(GroupSource.class) && typeOf != CharFactory.typeOf(String.class)) {
            TextBuffer textBuffer = new TextBuffer();
            BaseIterator it = CharFactory.cast(obj, GroupSource.class).getIterator();
            // Braces are written only once a first item exists, so an empty collection returns the
            // empty string.
            if (it.hasNext()) {
                textBuffer.append("{");
                Object next = it.next();
                if (CharFactory.isInstance(next, TextFormatter.class)) {
                    textBuffer.append(((TextFormatter) next).format("", Culture.getInvariant()));
                } else {
                    textBuffer.append(next.toString());
                }
                // The first item is handled before the loop so that the separator goes only
                // between items.
                while (it.hasNext()) {
                    textBuffer.append(" , ");
                    Object next2 = it.next();
                    if (CharFactory.isInstance(next2, TextFormatter.class)) {
                        textBuffer.append(((TextFormatter) next2).format("", Culture.getInvariant()));
                    } else {
                        textBuffer.append(next2.toString());
                    }
                }
                textBuffer.append("}");
                simpleName = textBuffer.toString();
            }
        } else if (CharFactory.isInstance(obj, TextFormatter.class)) {
            simpleName = ((TextFormatter) obj).format("", Culture.getInvariant());
        } else {
            simpleName = obj.toString();
        }
        return simpleName;
    }

    /**
     * Resolves a type from its type code; XmlElement2.setTypeCode relies on this.
     */
    public static SchemaType ofBuiltin(int i) {
        return Bounds.fromTypeCode(i);
    }

    /**
     * Resolves a type from its builtin code through Bounds.
     */
    public static SchemaType ofBuiltinCode(int i) {
        return Bounds.fromBuiltinCode(i);
    }

    /**
     * Looks a type up by name through Bounds.
     */
    public static SchemaType ofName(String str) {
        return Bounds.fromName(str);
    }

    /**
     * Builds a type from member definitions and the owning schema object through Bounds.
     */
    public static SchemaType fromMembers(PenDocumentRef[] members, SchemaObject schemaObject) {
        return Bounds.fromMembers(members, schemaObject);
    }

    // Lower-cases the part after a "uuid:" or "urn:uuid:" prefix and maps known aliases to their canonical names.
    public static String normalizeValue(String str, Comparison comparison, WellKnownNames names) {
        // z records whether a uuid prefix was found, and i holds its length: 5 for "uuid:" and 9
        // for "urn:uuid:".
        boolean z = false;
        int i = 0;
        // The strict length check leaves a bare prefix with nothing after it unchanged.
        if (str.length() > 5 && StringUtils.startsWith(str, "uuid:", (short) 4)) {
            z = true;
            i = 5;
        } else if (str.length() > 9 && StringUtils.startsWith(str, "urn:uuid:", (short) 4)) {
            z = true;
            i = 9;
        }
        String str2 = str;
        if (z) {
            // Keeps the prefix as given and lowers the rest with the invariant culture. Whatever
            // comparison.add returns for the joined string becomes the working value.
            str2 = comparison.add(StringUtils.concat(new String[]{StringUtils.substring(str, 0, i), StringUtils.toLower(StringUtils.substring(str, i, str.length() - i), Culture.getInvariant())}));
        }
        // Alias matching runs on the possibly rewritten string. Either primary alias maps to
        // primaryName, the secondary alias maps to secondaryName, and anything else is returned as
        // it is.
        if (Resampler.areEqual(names.primaryAlias, str2) || Resampler.areEqual(names.primaryAltAlias, str2)) {
            str2 = names.primaryName;
        } else if (Resampler.areEqual(names.secondaryAlias, str2)) {
            str2 = names.secondaryName;
        }
        return str2;
    }
}
