/*
 * Integer constants for line cap styles, registered with EnumBase under their names so names and
 * values can be looked up. The private constructor prevents instances. DwfWhipLineCapStyle parsing
 * only ever yields the values 0 to 3.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class DwfWhipCapStyleID extends EnumBase {

    public final static int Butt = 0;
    public final static int Square = 1;
    public final static int Round = 2;
    public final static int Diamond = 3;
    public final static int Capstyle = 4;
    public final static int Undefined = -1;

    static {
        register(new EnumBase.SimpleEnumInfo(DwfWhipCapStyleID.class, Integer.class) {{
            addConstant("Butt", 0L);
            addConstant("Square", 1L);
            addConstant("Round", 2L);
            addConstant("Diamond", 3L);
            addConstant("Capstyle", 4L);
            addConstant("Undefined", -1L);
        }});
    }

    private DwfWhipCapStyleID() {
    }
}
