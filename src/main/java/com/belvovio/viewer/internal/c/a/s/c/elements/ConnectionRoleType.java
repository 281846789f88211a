/*
 * Registers, once when the class loads, enum metadata that maps the names NotDefined, crSelf, crCh
 * and crDes to the values 0 to 3, stored as Integer.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ConnectionRoleType extends EnumHelper {
    /**
     * Private so the class serves only as a holder for its static registration.
     */
    private ConnectionRoleType() {
    }

    static {
        register(new SimpleEnumInfo(ConnectionRoleType.class, Integer.class) {
            {
                addValue("NotDefined", (long) 0);
                addValue("crSelf", (long) 1);
                addValue("crCh", (long) 2);
                addValue("crDes", (long) 3);
            }
        });
    }
}
