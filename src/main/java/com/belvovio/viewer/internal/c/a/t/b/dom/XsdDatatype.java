/*
 * Abstract base for simple schema datatypes: subclasses supply parsing, comparison, facet and
 * derivation behaviour through the abstract methods, while this class supplies diagnostic text and
 * static helpers. getDisplayName combines getVariety and getTypeCode with getBuiltInName to build
 * a readable name. toDisplayString renders single values or iterated pair collections, formatting
 * BigNumber values with the invariant culture. The static from* factories delegate lookups and
 * union creation to SchemaTypes, and normalizeLexicalForm upper-cases uuid-prefixed text and maps
 * aliases through a SchemaResolver.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.shared.toolkit.runtime.arrays.BigNumber;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.shared.toolkit.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.core.shared.toolkit.runtime.collections.Cursor;
import com.belvovio.viewer.internal.core.shared.toolkit.runtime.collections.PairOperands;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameComparer;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;

/**
 * Base class for schema simple datatypes.
 */
public abstract class XsdDatatype {
    public abstract TypeInfo2 getValueClass();

    public abstract int getOrdinal();

    /**
     * Parses a lexical value.
     *
     * @param lexicalValue lexical input
     * @param nameTable name table
     * @param resolver namespace resolver
     * @return parsed object
     */
    public abstract Object parseValue(String lexicalValue, NameTable nameTable, NamespaceScope resolver);

    /**
     * Returns the variety of the type (0 atomic, 1 list, 2 union).
     */
    public int getVariety() {
        // Base types report variety 0; list and union datatypes must override this to be named as
        // such by getDisplayName.
        return 0;
    }

    public int getTypeCode() {
        // Default code 0, which getBuiltInName renders as "None".
        return 0;
    }

    public boolean isDerivedFrom(XsdDatatype schemaDatatype) {
        // The base answer is false for every argument, including this datatype itself.
        return false;
    }

    public abstract boolean isNumeric();

    public abstract boolean isOrdered();

    public abstract Converter getFacetSpace();

    public abstract ValidationInfo getValueComparator();

    public abstract int compareValues(Object left, Object right);

    public abstract Object parseValueChecked(String lexicalValue, NameTable nameTable, NamespaceScope resolver, boolean allowLists);

    public abstract RuntimeException createParseError(String lexicalValue, NameTable nameTable, NamespaceScope resolver, Object[] messageArgs);

    public abstract RuntimeException createValueError(Object value, NameTable nameTable, NamespaceScope resolver, Object[] messageArgs);

    public abstract int getFacetFlags();

    public abstract XsdDatatype deriveByRestriction(ParticleCollection facets, NameTable nameTable, ConversionContext message);

    public abstract XsdDatatype deriveWithContext(ConversionContext context);

    public abstract void validateAgainst(ComponentTable compilationError, SchemaParticle schemaParticle);

    public abstract boolean valuesEqual(Object left, Object right);

    public abstract boolean isSubtypeOf(XsdDatatype schemaDatatype);

    /**
     * Returns a human-readable name for this datatype for diagnostics.
     */
    public final String getDisplayName() {
        // Stays StringHelper.EMPTY when getVariety returns anything other than 0, 1 or 2.
        String result = StringHelper.EMPTY;
        int typeCode = this.getTypeCode();
        switch (this.getVariety()) {
            case 0:
                // Code 10 in an atomic type is named anySimpleType here, although getBuiltInName
                // maps 10 to AnyAtomicType.
                if (typeCode == 10) {
                    result = "anySimpleType";
                } else {
                    result = this.getBuiltInName(typeCode);
                }
                break;
            case 1:
                // Example: variety 1 with code 44 gives "List of Int"; code 10 instead gives "List
                // of Union".
                if (typeCode == 10) {
                    result = "List of Union";
                } else {
                    result = StringHelper.concatStrings(new String[]{"List of ", this.getBuiltInName(typeCode)});
                }
                break;
            case 2:
                // Union types are named without their member types.
                result = "Union";
                break;
        }
        return result;
    }

    /**
     * Maps type codes to their display names.
     */
    public final String getBuiltInName(int typeCode) {
        // Covers codes 0, 1, 10 and 12 through 52; any other code, such as 11 or 2 to 9, falls to
        // the default branch.
        switch (typeCode) {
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
                // Unlisted codes are formatted through the DatatypeCode enum formatter instead of
                // a fixed string.
                return EnumFormatter.formatEnum(DatatypeCode.class, typeCode);
        }
    }

    /**
     * Converts a value into a display string (handles lists and decimals).
     */
    public static String toDisplayString(Object value) {
        // The runtime type of value decides the branch: a PairOperands collection is rendered as a
        // braced list, a BigNumber with invariant formatting, anything else through toString.
        TypeInfo2 type = ObjectUtils.getTypeOf(value);
        String result = StringHelper.EMPTY;
        if (type == TypeHelper.getTypeInfo(PairOperands.class) && type != TypeHelper.getTypeInfo(String.class)) {
            TextBuilder builder = new TextBuilder();
            Cursor cursor = TypeHelper.coerce(value, PairOperands.class).getCursor();
            // An empty collection appends nothing, so the result stays StringHelper.EMPTY rather
            // than becoming "{}".
            if (cursor.hasNext()) {
                builder.appendString("{");
                // The first element is written without a separator so that each later one can be
                // prefixed with " , "; e.g. elements 1 and 2 give "{1 , 2}".
                Object value2 = cursor.next();
                if (TypeHelper.isInstanceOf(value2, BigNumber.class)) {
                    // BigNumber elements are formatted with an empty format string and the
                    // invariant culture, the same way the non-collection branch formats a single
                    // BigNumber.
                    builder.appendString(((BigNumber) value2).format("", CultureData.getInvariant()));
                } else {
                    builder.appendString(value2.toString());
                }

                while (cursor.hasNext()) {
                    builder.appendString(" , ");
                    Object value3 = cursor.next();
                    if (TypeHelper.isInstanceOf(value3, BigNumber.class)) {
                        builder.appendString(((BigNumber) value3).format("", CultureData.getInvariant()));
                    } else {
                        builder.appendString(value3.toString());
                    }
                }

                builder.appendString("}");
                result = builder.toString();
            }
        } else if (TypeHelper.isInstanceOf(value, BigNumber.class)) {
            result = ((BigNumber) value).format("", CultureData.getInvariant());
        } else {
            // Strings and all other values use their own toString text.
            result = value.toString();
        }

        return result;
    }

    public static XsdDatatype fromCode(int typeCode) {
        // Lookup by type code is delegated entirely to SchemaTypes.
        return SchemaTypes.findByCode(typeCode);
    }

    public static XsdDatatype fromCodeDerived(int typeCode) {
        // Same as fromCode, but through the SchemaTypes derived-code lookup.
        return SchemaTypes.findByDerivedCode(typeCode);
    }

    public static XsdDatatype fromName(String typeName) {
        // Name lookup is delegated to SchemaTypes.
        return SchemaTypes.findByName(typeName);
    }

    public static XsdDatatype fromUnion(SimpleType[] members, ConversionContext context) {
        // Building a union datatype from member types is delegated to SchemaTypes with the given
        // context.
        return SchemaTypes.createUnion(members, context);
    }

    /**
     * Upper-cases the part after a "uuid:" or "urn:uuid:" prefix, then maps known aliases to their canonical names.
     */
    public static String normalizeLexicalForm(String value, NameTable nameTable, SchemaResolver elements) {
        // Defaults to the length of "uuid:"; switched to 9 for "urn:uuid:".
        int prefixLen = 5;
        boolean hasPrefix = false;
        // The length checks require at least one character after the prefix, so a bare "uuid:" or
        // "urn:uuid:" is left unchanged.
        if (value.length() > 5 && StringHelper.startsWith(value, "uuid:", (short) 4)) {
            hasPrefix = true;
        } else if (value.length() > 9 && StringHelper.startsWith(value, "urn:uuid:", (short) 4)) {
            hasPrefix = true;
            prefixLen = 9;
        }

        String result;
        if (hasPrefix) {
            // The prefix keeps its original case; only the remainder is upper-cased.
            String prefix = StringHelper.substring(value, 0, prefixLen);
            String suffix = StringHelper.substring(value, prefixLen, value.length() - prefixLen);
            // Example: "uuid:ab12" becomes "uuid:AB12", which is then interned in nameTable.
            result = nameTable.intern(StringHelper.concatStrings(new String[]{prefix, StringHelper.toUpperCulture(suffix, CultureData.getInvariant())}));
        } else {
            // Text without a recognised prefix passes through unchanged and is not interned.
            result = value;
        }

        // Alias matching runs on the normalized text, so aliases must be written in that form to
        // match; the first and second alias both map to canonicalName.
        if (NameComparer.areEqual(elements.firstAlias, result) || NameComparer.areEqual(elements.secondAlias, result)) {
            result = elements.canonicalName;
        } else if (NameComparer.areEqual(elements.otherAlias, result)) {
            // otherAlias is checked only when neither earlier alias matched.
            result = elements.otherCanonicalName;
        }

        return result;
    }
}
