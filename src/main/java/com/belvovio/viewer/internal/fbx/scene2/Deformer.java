/*
 * Abstract base shared by the skin and blend-shape deformer handlers; it adds no state.
 */
package com.belvovio.viewer.internal.fbx.scene2;

abstract class Deformer extends FbxObject {
    public Deformer(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
    }
}
