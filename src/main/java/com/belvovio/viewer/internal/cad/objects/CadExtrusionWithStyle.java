/*
 * Reads extrusion record type 36: after the base points come thickness, scale and rotation as
 * doubles, then a label string decoded with the stored context.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.format.support.EntityProperties;

class CadExtrusionWithStyle extends CadExtrusionData {
    private EntityProperties context;

    public CadExtrusionWithStyle(byte[] data, EntityProperties context) {
        super(data);
        this.context = context;
        setObjectType(36);
    }

    @Override
    public void parse() {
        super.parse();
        setThickness(readDouble());
        setScale(readDouble());
        setRotation(readDouble());
        setLabel(readUnicodeString(context));
    }
}
