/*
 * Mutable holder for the state gathered about one block: its name, flags, block table record,
 * block entity and layout. All of these are public fields.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;

public class CadBlockContext {
    public String name;

    public int flags;

    public CadBlockTableObject blockTable;

    public CadBlockEntity blockEntity;

    public CadLayout layout;

    public CadBlockContext() {
        name = null;
        // flags starts at 3 rather than 0, and every other field starts as null.
        flags = 3;
        blockTable = null;
        blockEntity = null;
        layout = null;
    }
}
