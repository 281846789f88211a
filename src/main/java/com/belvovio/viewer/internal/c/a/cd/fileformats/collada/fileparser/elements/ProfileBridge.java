/*
 * Data holder for a COLLADA bridge effect profile: optional asset metadata, extras, and the id,
 * platform and url attributes. Every member is a field with a matching annotated getter and
 * setter. Nothing is validated or resolved here, so url stays the text it was read as.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec(typeName = "profile_bridge_type")
public class ProfileBridge extends ColladaElement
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

    /**
     * Platform token as read; null until setPlatform is called, since no default is assigned.
     */
    private String platform;
    
    @AttributeSpec(type = "NCName", name = "platform")
    public final String getPlatform()
    {
        return platform;
    }

    @AttributeSpec(type = "NCName", name = "platform")
    public final void setPlatform(String value)
    {
        platform = value;
    }

    /**
     * Kept as anyURI text; this class never checks that it names a reachable resource, and
     * resolving it is left to whoever reads this object.
     */
    private String url;
    
    @AttributeSpec(type = "anyURI", name = "url")
    public final String getUrl()
    {
        return url;
    }

    @AttributeSpec(type = "anyURI", name = "url")
    public final void setUrl(String value)
    {
        url = value;
    }

}
