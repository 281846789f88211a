/*
 * Handler for texture objects, which Material2 collects into its textures dictionary.
 */
package com.belvovio.viewer.internal.fbx.scene2;

class Texture extends FbxObject {
    public Texture(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
    }
}
