/*
 * Holds a COLLADA profile_COMMON effect: optional asset, one technique, extras and an id. The
 * shading model itself lives in the ProfileCommonTechnique held in technique, which carries the
 * blinn, constant, lambert or phong choice. Code that reads material parameters therefore goes
 * through getTechnique and then getItem.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec(typeName = "profile_common_type")
public class ProfileCommon extends ColladaElement
{
    private Asset asset;

    @GeometrySpec(name = "asset")
    public final Asset getAsset()
    {
        return asset;
    }

    @GeometrySpec(name = "asset")
    public final void setAsset(Asset value)
    {
        asset = value;
    }

    /**
     * A single technique field, unlike the array used for extras, so there is room for only one
     * technique.
     */
    private ProfileCommonTechnique technique;
    
    @GeometrySpec(name = "technique")
    public final ProfileCommonTechnique getTechnique()
    {
        return technique;
    }

    @GeometrySpec(name = "technique")
    public final void setTechnique(ProfileCommonTechnique value)
    {
        technique = value;
    }

    private Extra[] extras;

    @GeometrySpec(name = "extra")
    public final Extra[] getExtra()
    {
        return extras;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value)
    {
        extras = value;
    }

    /**
     * XML ID value kept as a plain string; its uniqueness across the document is not checked here.
     */
    private String id;
    
    @AttributeSpec(type = "ID", name = "id")
    public final String getId()
    {
        return id;
    }

    @AttributeSpec(type = "ID", name = "id")
    public final void setId(String value)
    {
        id = value;
    }

}
