/*
 * Groups surface textures into one style item, held as a single IfcCollection field with a final
 * getter and setter. IfcSurfaceTexture.getUsedInStyles scans the model for instances of this class
 * and tests this collection. A style is therefore found from a texture only while its collection
 * holds that texture.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSurfaceStyleWithTextures.
 */
public class IfcSurfaceStyleWithTextures extends IfcPresentationItem {
    private IfcCollection<IfcSurfaceTexture> textures;

    @Ordered(order = 0)
    @TypeMapped(type = IfcSurfaceTexture.class)
    @Deprecatable
    @MemberName("getTextures")
    public final IfcCollection<IfcSurfaceTexture> getTextures() {
        return textures;
    }

    @Ordered(order = 1)
    @TypeMapped(type = IfcSurfaceTexture.class)
    @Deprecatable
    @MemberName("setTextures")
    public final void setTextures(IfcCollection<IfcSurfaceTexture> value) {
        this.textures = value;
    }
}
