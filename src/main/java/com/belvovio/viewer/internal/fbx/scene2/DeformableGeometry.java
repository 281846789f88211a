/*
 * Base for geometry handlers that gathers deformers while it is constructed. The constructor
 * filters the object table for Deformer objects with a Skin or BlendShape subtype and casts each
 * match's handler. A skin goes into the single skin field, so a later skin replaces an earlier
 * one, while blend shapes are appended in table order. Subclasses such as Mesh2 and PointGeometry
 * run this first through super and then read their own geometry data.
 */
package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;

import java.util.Iterator;

public abstract class DeformableGeometry extends FbxObject {
    /**
     Gets geometry skinning information
     */
    private SkinDeformer skin;


    private void setSkin(SkinDeformer value) {
        skin = value;
    }

    /**
     Gets geometry shape interpolation
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<BlendShapeDeformer> blendShapes;


    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<BlendShapeDeformer> getBlendShapes() {
        return blendShapes;
    }

    public final void setBlendShapes(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<BlendShapeDeformer> value) {
        blendShapes = value;
    }

    /**
     Initialize deformable geometry object
     @param scene source FBX object
     @param dataNode object name
     */
    public DeformableGeometry(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
        // The filter already restricts subtypes to the two names held in deformerTypes, so each
        // entry reaching the switch has a known subtype.
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList entries = getObjectTable().getObjects().findAll(new FuncDelegate<FbxObject2>() {
            @Override
            public boolean invoke(FbxObject2 obj) {
                return "Deformer".equals(obj.getTypeName()) && ("Skin".equals(obj.getSubType()) || "BlendShape".equals(obj.getSubType()));
            }
        });

        setBlendShapes(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<BlendShapeDeformer>(entries.size()));
        Iterator enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                FbxObject2 deformer = (FbxObject2) enumerator.next();
                // indexOf gives the subtype's position in deformerTypes: 0 for Skin, 1 for
                // BlendShape.
                switch (deformerTypes.indexOf(deformer.getSubType())) {
                    case 0:
                        setSkin((SkinDeformer) deformer.getHandler());
                        break; //connect skinning deformer
                    case 1:
                        getBlendShapes().addItem((BlendShapeDeformer) deformer.getHandler());
                        break; //connect blend shape deformer
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this runs even if a
            // cast above throws.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private static final com.belvovio.viewer.internal.ifc.types.StringIndexMap deformerTypes = new com.belvovio.viewer.internal.ifc.types.StringIndexMap("Skin", "BlendShape");
}
