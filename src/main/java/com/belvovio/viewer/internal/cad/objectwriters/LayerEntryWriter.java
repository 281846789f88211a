package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * LAYER entry writer to DWG format
 */
public class LayerEntryWriter extends OwnedObjectWriterBase {
    //region Fields

    private final CadLayerTable layer;

    //endregion

    //region Properties

    public final CadLayerTable getLayer() {
        return layer;
    }

    //endregion

    //region Constructors

    public LayerEntryWriter(ObjectHandle handle, CadLayerTable layer, DwgVersion version) {
        super(handle, layer, 51, version);
        this.layer = layer;
    }

    //endregion

    //region Protected methods

    @Override
    public boolean writeBody() {
        writePrefix();

        // A negative color is changed on the layer object itself, and the change remains after
        // writing. For example, -5 becomes 5 and -1 becomes 1, so a second write sees the positive
        // value.
        if (isNegativeColor()) {
            if (getLayer().getColorId() < -1) {
                getLayer().setColorId((short) (getLayer().getColorId() * (short) -1));
            } else if (getLayer().getColorId() == -1) {
                getLayer().setColorId((short) 1);
            }
        }
        writeEntityType(getLayer().getColorId());

        return true;
    }

    protected void writePrefix() {
    }

    @Override
    protected String getName() {
        return getLayer().getName();
    }

    @Override
    protected boolean writeHookE() {
        return false;
    }

    @Override
    protected boolean writeHookF() {
        // Returns true, so layer entries always write the xdata flag as set.
        return true;
    }

    protected boolean isNegativeColor() {
        return getLayer().getColorId() < 0;
    }

    //endregion
}
