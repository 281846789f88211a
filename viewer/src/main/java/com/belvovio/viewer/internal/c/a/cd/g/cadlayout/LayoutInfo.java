/*
 * Holds, in final fields, one layout built by CadLayoutBuilder: the layout object, its block table
 * and block entity, the entities chosen for it and two space flags. modelSpace comes from context
 * flags 0 and paperSpace from flags 1, so at most one is true.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadlayout;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;

public class LayoutInfo {
    public final CadLayout layout;
    public final CadBlockTableObject blockTable;
    public final CadBlockEntity blockEntity;
    /**
     * Either the block entity's own array or a filtered copy of the image's entities.
     */
    public final CadEntityBase[] entities;
    public final boolean modelSpace;
    public final boolean paperSpace;
    
    public LayoutInfo(final CadLayout layout, final CadEntityBase[] entities, final CadBlockTableObject blockTable, final CadBlockEntity blockEntity, final boolean modelSpace, final boolean paperSpace) {
        this.layout = layout;
        this.entities = entities;
        this.blockTable = blockTable;
        this.blockEntity = blockEntity;
        this.modelSpace = modelSpace;
        this.paperSpace = paperSpace;
    }
}
