package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.reflection2.Disposable;

import java.util.Iterator;

/**
 The Model class represents a model node in the FBX document tree.
 */
public class Model extends FbxObject {
    /**
     Gets the list of materials of this model node
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Material2> materials;


    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Material2> getMaterials() {
        return materials;
    }

    private void setMaterials(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Material2> value) {
        materials = value;
    }

    /**
     Gets the list of geometries positioned by this model node
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<DeformableGeometry> geometries;


    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<DeformableGeometry> getGeometries() {
        return geometries;
    }

    private void setGeometries(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<DeformableGeometry> value) {
        geometries = value;
    }

    /**
     Gets the list of child nodes
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Object> children;


    private void setChildren(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Object> value) {
        children = value;
    }

    /**
     Gets the value of rotation order property
     */
    public final int getRotationOrder() {
        // Returns 0 when RotationOrder is absent.
        return getProperties().getValueOr("RotationOrder", 0).intValue();
    }

    /**
     Create model object
     @param scene source FBX object
     @param dataNode object name
     */
    public Model(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
        // The type must be set first so that getProperties, and therefore getRotationOrder, has a
        // table.
        setType("Model.FbxNode");
        setMaterials(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Material2>());
        setGeometries(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<DeformableGeometry>());
        setChildren(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Object>());

        // Every Material and Geometry object in the object table is attached, not only those
        // connected to this node.
        Iterator nodes = getObjectTable().getObjects().iterator();
        try {
            while (nodes.hasNext()) {
                FbxObject2 node = (FbxObject2) nodes.next();
                switch (childTypes.indexOf(node.getTypeName())) {
                    case 0:
                        // A material handler is added even when it is null. Geometries skip null
                        // handlers.
                        getMaterials().addItem((Material2) node.getHandler());
                        break; //connect materials
                    case 1:
                        if (node.getHandler() != null) {
                            getGeometries().addItem((DeformableGeometry) node.getHandler());
                        }
                        break; //connect geometries
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(nodes, Disposable.class)) {
                ((Disposable) nodes).dispose();
            }
        }
    }

    /**
     Supported model node types
     */
    private static final com.belvovio.viewer.internal.ifc.types.StringIndexMap childTypes = new com.belvovio.viewer.internal.ifc.types.StringIndexMap("Material", "Geometry");
}
