/*
 * Handler for skin deformer objects, which DeformableGeometry takes as its skin.
 */
package com.belvovio.viewer.internal.fbx.scene2;

class SkinDeformer extends Deformer {
    public SkinDeformer(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
    }
}
