/*
 * Integer constants for line join styles, registered with EnumBase under their names so names and
 * values can be looked up. The private constructor prevents instances. DwfWhipLineJoinStyle
 * parsing only ever yields the values 0 to 3.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class DwfWhipJoinstyleID extends EnumBase {

    public final static int Miter = 0;
    public final static int Bevel = 1;
    public final static int Round = 2;
    public final static int Diamond = 3;
    public final static int Joinstyle = 4;
    public final static int Undefined = -1;

    static {
        register(new SimpleEnumInfo(DwfWhipJoinstyleID.class, Integer.class) {{
            addConstant("Miter", 0L);
            addConstant("Bevel", 1L);
            addConstant("Round", 2L);
            addConstant("Diamond", 3L);
            addConstant("Joinstyle", 4L);
            addConstant("Undefined", -1L);
        }});
    }

    private DwfWhipJoinstyleID() {
    }
}
