package com.belvovio.viewer.internal.io.file;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Defines constants for read, write, or read/write access to a file. This class
 * cannot be inherited.
 */
@RuntimeTypeAnnotation
@MarkerAttribute
public final class FileAccess extends EnumBase {

    static {
        // Flags enum: ReadWrite (3) is Read (1) combined with Write (2). FileStream2 accepts only
        // 1 to 3.
        register(new FlagsEnumInfo(FileAccess.class, Integer.class) {
            {
                addConstant("Read", 1L);
                addConstant("Write", 2L);
                addConstant("ReadWrite", 3L);
            }
        });
    }
}
