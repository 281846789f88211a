/*
 * Abstract base for texture coordinate entities that holds the list of IfcSurfaceTexture maps its
 * subclasses share. The getter and setter pass the collection reference through without copying,
 * so changes made through a returned collection are seen by every later caller of getMaps.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcTextureCoordinate extends IfcPresentationItem
{

    @Ordered(order = 0)
    @MemberName(value = "getMaps")
    @TypeMapped(type = IfcSurfaceTexture.class)
    public final @Deprecatable IfcCollection<IfcSurfaceTexture> getMaps()
    {
        return maps;
    }

    @Ordered(order = 1)
    @MemberName(value = "setMaps")
    @TypeMapped(type = IfcSurfaceTexture.class)
    public final @Deprecatable void setMaps(IfcCollection<IfcSurfaceTexture> value)
    {
        maps = value;
    }

    private IfcCollection<IfcSurfaceTexture> maps;
}
