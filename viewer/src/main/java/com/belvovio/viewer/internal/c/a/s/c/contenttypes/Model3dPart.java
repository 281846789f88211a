package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Uses the "glb" extension for image storage.
 */
public class Model3dPart extends ImagePartBase {
    /**
     * Returns the image extension to use the image storage.
     */
    @Override
    public String getImageExtension() {
        return "glb";
    }

    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "model/gltf.binary";
    }

    /**
     * The part is not required.
     */
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public RelationshipType getRelationshipType() {
        return new RelationshipType("http://schemas.microsoft.com/office/2017/06/relationships/model3d");
    }
}
