/*
 * Handler for blend-shape deformer objects; it adds nothing to Deformer.
 */
package com.belvovio.viewer.internal.fbx.scene2;

class BlendShapeDeformer extends Deformer {
    public BlendShapeDeformer(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
    }
}
