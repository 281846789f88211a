/*
 * Registers six file-opening modes with EnumBase as a simple enum, numbered 1 to 6 in declaration
 * order.
 */
package com.belvovio.viewer.internal.io.file;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Specifies how the operating system should open a file.
 */
@MarkerAttribute
public final class FileMode extends EnumBase {

    static {
        register(new SimpleEnumInfo(FileMode.class, Integer.class) {
            {
                // FileStream2 checks its mode argument against exactly this 1 to 6 range.
                addConstant("CreateNew", 1L);
                addConstant("Create", 2L);
                addConstant("Open", 3L);
                addConstant("OpenOrCreate", 4L);
                addConstant("Truncate", 5L);
                addConstant("Append", 6L);
            }
        });
    }
}
