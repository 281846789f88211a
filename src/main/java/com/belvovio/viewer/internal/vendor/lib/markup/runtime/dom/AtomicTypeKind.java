/*
 * Registers a fixed set of named integer constants with the EnumBase registry: a None entry, then
 * node kinds, then atomic value kinds. The class is never instantiated. Its static initializer
 * performs the registration once, when the class is first initialized, so the names and numbers
 * exist only from that point on.
 */
package com.belvovio.viewer.internal.vendor.lib.markup.runtime.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class AtomicTypeKind extends EnumBase {
    /**
     * Private and empty, so no instances can be made and the constants exist only as registered
     * name and number pairs.
     */
    private AtomicTypeKind() {
    }

    static {
        // Integer.class is given as the underlying type, so every number, though written as a long
        // literal, must stay within int range; here they run from 0 to 54.
        register(new EnumBase.PlainEnumInfo(AtomicTypeKind.class, Integer.class) {
            {
                // Numbers run from 0 to 54 with no gaps or repeats, one per name in listing order,
                // so renumbering an entry changes the value that name maps to.
                defineValue("None", 0l);
                defineValue("Item", 1l);
                defineValue("Node", 2l);
                defineValue("Document", 3l);
                defineValue("Element", 4l);
                defineValue("Attribute", 5l);
                defineValue("Namespace", 6l);
                defineValue("ProcessingInstruction", 7l);
                defineValue("Comment", 8l);
                defineValue("Text", 9l);
                // From this entry on the names are atomic value kinds; the entries above it are
                // None and the node kinds.
                defineValue("AnyAtomicType", 10l);
                defineValue("UntypedAtomic", 11l);
                defineValue("String", 12l);
                defineValue("Boolean", 13l);
                defineValue("Decimal", 14l);
                defineValue("Float", 15l);
                defineValue("Double", 16l);
                defineValue("Duration", 17l);
                defineValue("DateTime", 18l);
                defineValue("Time", 19l);
                defineValue("Date", 20l);
                defineValue("GYearMonth", 21l);
                defineValue("GYear", 22l);
                defineValue("GMonthDay", 23l);
                defineValue("GDay", 24l);
                defineValue("GMonth", 25l);
                defineValue("HexBinary", 26l);
                defineValue("Base64Binary", 27l);
                defineValue("AnyUri", 28l);
                defineValue("QName", 29l);
                defineValue("Notation", 30l);
                defineValue("NormalizedString", 31l);
                defineValue("Token", 32l);
                defineValue("Language", 33l);
                defineValue("NmToken", 34l);
                defineValue("Name", 35l);
                defineValue("NCName", 36l);
                defineValue("Id", 37l);
                defineValue("Idref", 38l);
                defineValue("Entity", 39l);
                defineValue("Integer", 40l);
                defineValue("NonPositiveInteger", 41l);
                defineValue("NegativeInteger", 42l);
                defineValue("Long", 43l);
                defineValue("Int", 44l);
                defineValue("Short", 45l);
                defineValue("Byte", 46l);
                defineValue("NonNegativeInteger", 47l);
                defineValue("UnsignedLong", 48l);
                defineValue("UnsignedInt", 49l);
                defineValue("UnsignedShort", 50l);
                defineValue("UnsignedByte", 51l);
                defineValue("PositiveInteger", 52l);
                defineValue("YearMonthDuration", 53l);
                defineValue("DayTimeDuration", 54l);
            }
        });
    }
}
