/*
 * Registers with EnumBase the names of record types 0 through 22, using Byte as the underlying
 * type. BinarySerializer reads the first record type as a single byte and rejects the values
 * registered here as MethodCall (21) and MethodResponse (22).
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.binaryformat;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

final class RecordType extends EnumBase {
    static {
        register(new EnumBase.Definition(RecordType.class, Byte.class) {
            {
                addValue("Header", 0L);
                addValue("RefTypeObject", 1L);
                addValue("UntypedRuntimeObject", 2L);
                addValue("UntypedExternalObject", 3L);
                addValue("RuntimeObject", 4L);
                addValue("ExternalObject", 5L);
                addValue("String", 6L);
                addValue("GenericArray", 7L);
                addValue("BoxedPrimitiveTypeValue", 8L);
                addValue("ObjectReference", 9L);
                addValue("NullValue", 10L);
                addValue("End", 11L);
                addValue("Assembly", 12L);
                addValue("ArrayFiller8b", 13L);
                addValue("ArrayFiller32b", 14L);
                addValue("ArrayOfPrimitiveType", 15L);
                addValue("ArrayOfObject", 16L);
                addValue("ArrayOfString", 17L);
                addValue("Method", 18L);
                addValue("_Unknown4", 19L);
                addValue("_Unknown5", 20L);
                addValue("MethodCall", 21L);
                addValue("MethodResponse", 22L);
            }
        });
    }

    /**
     * The private constructor prevents instances, so these values are reachable only through the
     * registered definition.
     */
    private RecordType() {
    }
}
