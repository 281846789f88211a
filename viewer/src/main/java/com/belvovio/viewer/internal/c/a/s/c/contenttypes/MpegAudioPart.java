/*
 * Describes MPEG audio content. It pairs the audio/mpeg content type with the audio relationship
 * and takes its other behavior from the stream base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a MPEG audio part
 */
public class MpegAudioPart extends StreamContentType {

    /**
     * Built from the same audio relationship string as in UnknownAudioPart, so only the content
     * type tells the two apart.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");

    @Override
    public String getContentType() {
        return "audio/mpeg";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }
}
