/*
 * Describes audio content of an unknown format. It pairs the audio/unknown content type with the
 * audio relationship on the stream base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of an unknown audio part
 */
public class UnknownAudioPart extends StreamContentType {

    /**
     * Built from the same audio relationship string as in MpegAudioPart, so the two audio types
     * share a relationship and differ only in content type.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");

    @Override
    public String getContentType() {
        return "audio/unknown";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }
}
