/*
 * Describes one COLLADA render entry: the layers to draw, a material instance, extras, and the
 * sid, name and camera_node attributes. Values are only stored. The camera node reference and
 * layer names are kept as text, and no code here looks them up or checks that they exist.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec
public class Render extends ColladaElement
{

    /**
     * Layer names, one per layer element, each typed NCName by the dataType in the annotation;
     * null until setLayer is called.
     */
    private String[] layer;
    
    @GeometrySpec(name = "layer", dataType = "NCName")
    public final String[] getLayer()
    {
        return layer;
    }

    @GeometrySpec(name = "layer", dataType = "NCName")
    public final void setLayer(String[] value)
    {
        layer = value;
    }

    /**
     * A single instance_material slot; unlike layer and extras it is not an array, so it holds at
     * most one.
     */
    private InstanceMaterialRendering instanceMaterial;
    
    @GeometrySpec(name = "instance_material")
    public final InstanceMaterialRendering getInstanceMaterial()
    {
        return instanceMaterial;
    }

    @GeometrySpec(name = "instance_material")
    public final void setInstanceMaterial(InstanceMaterialRendering value)
    {
        instanceMaterial = value;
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

    private String sid;
    
    @AttributeSpec(name = "sid", type = "NCName")
    public final String getSid()
    {
        return sid;
    }

    @AttributeSpec(name = "sid", type = "NCName")
    public final void setSid(String value)
    {
        sid = value;
    }

    private String name;
    
    @AttributeSpec(name = "name", type = "token")
    public final String getName()
    {
        return name;
    }

    @AttributeSpec(name = "name", type = "token")
    public final void setName(String value)
    {
        name = value;
    }

    /**
     * Kept as anyURI text, typically a fragment such as "#camera" pointing at a node; it is not
     * resolved here.
     */
    private String cameraNode;
    
    @AttributeSpec(name = "camera_node", type = "anyURI")
    public final String getCameraNode()
    {
        return cameraNode;
    }

    @AttributeSpec(name = "camera_node", type = "anyURI")
    public final void setCameraNode(String value)
    {
        cameraNode = value;
    }

}
