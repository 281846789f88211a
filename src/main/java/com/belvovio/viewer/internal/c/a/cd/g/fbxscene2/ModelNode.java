/*
 * Turns a scene node into a model object: it builds a property table from the "Model.FbxNode"
 * template and collects the materials found among the node's root children. A child whose type is
 * Material adds its lazily created scene object as a SurfaceMaterial. Subclasses such as the mesh
 * run their own parsing after this constructor has finished.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.thirdparty.graphics.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Represents a model object.
/// </summary>
public class ModelNode extends SceneObject {
    public final ItemList<SurfaceMaterial> getMaterials() {
        return materials;
    }

    private void setMaterials(ItemList<SurfaceMaterial> value) {
        materials = value;
    }

    private ItemList<SurfaceMaterial> materials;

    /**
     * Reads RotationOrder from the property table loaded in the constructor, falling back to 0
     * through getValueOr.
     */
    public final int getRotationOrder() {
        return getProperties().getValueOr("RotationOrder", 0).intValue();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ModelNode"/> class.
    /// </summary>
    /// <param name="sceneNode">
    /// The <see cref="SceneNode"/> this object is attached to.
    /// </param>
    /// <param name="name">
    /// The name of the object.
    /// </param>
    public ModelNode(SceneNode sceneNode, String name) {
        super(sceneNode, name);
        // Must follow super so that the scene node, and through it the builder context and node
        // data, is available for building the property table.
        loadProperties("Model.FbxNode");
        setMaterials(new ItemList());
        Iterator iterator = getChildren().getRootNodes().iterator();
        try {
            while (iterator.hasNext()) {
                SceneNode childNode = (SceneNode) iterator.next();
                // Child nodes of any type other than Material are ignored. getObject builds each
                // material on its first request, so a material shared by several models is created
                // only once.
                switch (TYPE_NAME.indexOf(childNode.getType())) {
                    case 0: // Material
                        getMaterials().addItem((SurfaceMaterial) childNode.getObject());
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static final StringIndexMap TYPE_NAME = new StringIndexMap("Material");
}
