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

        // A negative color is written with its sign reversed on a local copy, so the layer keeps
        // its sign. For example, -5 is written as 5 and -1 as 1.
        short colorId = (short) getLayer().getColorId();
        if (isNegativeColor()) {
            colorId = (short) (colorId * -1);
        }
        writeEntityType(colorId);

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
