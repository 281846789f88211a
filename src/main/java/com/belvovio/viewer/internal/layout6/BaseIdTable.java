/*
 * Registers BaseIdTable with EnumBase as an enumeration whose values are backed by Integer. The
 * static initializer runs once, when the class is initialized, and passes register an anonymous
 * PlainEnumInfo that defines the entries in its own instance initializer. The private constructor
 * stops callers from creating instances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class BaseIdTable extends EnumBase {
    private BaseIdTable() {
        super();

    }

    static {
        register(new EnumBase.PlainEnumInfo(BaseIdTable.class, Integer.class) {
            {
                // Fourteen entries follow, with consecutive values 0 through 13 in order, and each
                // name is taken from StringSwitchMap.decode.
                defineValue(StringSwitchMap.decode(new byte[]{}), 0L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 1L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 2L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 3L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 4L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 5L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 6L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 7L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 8L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 9L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 10L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 11L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 12L);
                defineValue(StringSwitchMap.decode(new byte[]{}), 13L);
            }
        });
    }
}
