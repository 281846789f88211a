/*
 * Part type for audio content, reporting a WAV content type and a relationship type shared by
 * every instance through one static field.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class AudioPart extends StreamContentType {
    public static final RelationshipType AUDIO_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");

    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "audio/wav";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return AUDIO_RELATIONSHIP_TYPE;
    }
}
