/*
 * Keeps two lists of FbxObject2 entries, the root objects and all objects in the scene, both
 * created empty in the constructor and never replaced because their setters are private. Handlers
 * such as Model and DeformableGeometry scan getObjects() while they are constructed to find the
 * materials, geometries and deformers they attach.
 */
package com.belvovio.viewer.internal.fbx.scene2;

/**
 Represents objects in FBX file
 */

public class ObjectTable {
    /**
     Root objects in scene
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2> rootObjects;


    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2> getRootObjects() {
        return rootObjects;
    }

    private void setRootObjects(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2> value) {
        rootObjects = value;
    }

    /**
     All objects in scene
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2> objects;


    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2> getObjects() {
        return objects;
    }

    private void setObjects(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2> value) {
        objects = value;
    }

    /**
     Initialize data
     */
    public ObjectTable() {
        setRootObjects(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2>(1));
        setObjects(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FbxObject2>());
    }
}
