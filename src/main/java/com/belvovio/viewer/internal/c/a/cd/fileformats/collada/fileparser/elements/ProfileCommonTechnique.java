/*
 * Represents the technique inside a common effect profile: asset, one shading model, extras, and
 * id and sid attributes. The shading model is stored in an untyped item field. Its Choices
 * annotation pairs each of four allowed element names with the class that holds that model.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec
public class ProfileCommonTechnique extends ColladaElement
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
     * Declared as Object because it holds one of TechniqueBlinn, TechniqueConstant,
     * TechniqueLambert or TechniquePhong; callers must test its type with instanceof before
     * casting, and setItem accepts any object without checking.
     */
    private Object item;
    
    @GeometrySpec.Choices(options = {
        @GeometrySpec(name = "blinn", type = TechniqueBlinn.class),
        @GeometrySpec(name = "constant", type = TechniqueConstant.class),
        @GeometrySpec(name = "lambert", type = TechniqueLambert.class),
        @GeometrySpec(name = "phong", type = TechniquePhong.class)
    })
    public final Object getItem()
    {
        return item;
    }

    /**
     * These options must match the getter's list exactly; adding a shading model means adding it
     * to both annotations.
     */
    @GeometrySpec.Choices(options = {
        @GeometrySpec(name = "blinn", type = TechniqueBlinn.class),
        @GeometrySpec(name = "constant", type = TechniqueConstant.class),
        @GeometrySpec(name = "lambert", type = TechniqueLambert.class),
        @GeometrySpec(name = "phong", type = TechniquePhong.class)
    })
    public final void setItem(Object value)
    {
        item = value;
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

    private String sid;
    
    @AttributeSpec(type = "NCName", name = "sid")
    public final String getSid()
    {
        return sid;
    }

    @AttributeSpec(type = "NCName", name = "sid")
    public final void setSid(String value)
    {
        sid = value;
    }

}
