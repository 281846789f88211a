/*
 * Image part type for HD Photo data: extension wdp, content type image/vnd.ms-photo, and
 * isRequired false.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class WdpImagePart extends ImagePartBase {

    public WdpImagePart() {}

    @Override
    public String getImageExtension() {
        return "wdp";
    }

    @Override
    public String getContentType() {
        return "image/vnd.ms-photo";
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public RelationshipType getRelationshipType() {
        // Builds a new RelationshipType on every call instead of keeping a shared static one.
        return new RelationshipType("http://schemas.microsoft.com/office/2007/relationships/hdphoto");
    }
}
