/*
 * Models the top-level COLLADA scene element: any number of physics scene instances, at most one
 * visual scene instance, and extras. createGeometry passes this object to SceneShape. Building the
 * shape therefore depends on the instance fields already being set before that call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.SceneShape;

@MarkerAttribute
@TypeSpec
public class Scene extends ColladaElement
{

    private InstanceWithExtra[] instancePhysicsScene;

    @GeometrySpec(name = "instance_physics_scene")
    public final InstanceWithExtra[] getInstancePhysicsScene()
    {
        return instancePhysicsScene;
    }

    @GeometrySpec(name = "instance_physics_scene")
    public final void setInstancePhysicsScene(InstanceWithExtra[] value)
    {
        instancePhysicsScene = value;
    }

    /**
     * A single visual scene reference, unlike the physics scenes, which are kept as an array.
     */
    private InstanceVisualScene instanceVisualScene;

    @GeometrySpec(name = "instance_visual_scene")
    public final InstanceVisualScene getInstanceVisualScene()
    {
        return instanceVisualScene;
    }

    @GeometrySpec(name = "instance_visual_scene")
    public final void setInstanceVisualScene(InstanceVisualScene value)
    {
        instanceVisualScene = value;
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
     * Creates a new SceneShape on each call; nothing is cached on this element.
     */
    @Override
    public ElementBase createGeometry()
    {
        return new SceneShape(this);
    }

}
