/*
 * Handler for layered texture objects; it only forwards to the FbxObject constructor.
 */
package com.belvovio.viewer.internal.fbx.scene2;

class LayeredTexture extends FbxObject {
    public LayeredTexture(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
    }
}
