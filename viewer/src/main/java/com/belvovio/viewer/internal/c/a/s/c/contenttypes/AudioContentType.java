/*
 * Describes an audio part that reports a fixed audio/x-ms-wma content type and the audio
 * relationship type; as a StreamContentType it inherits isRequired returning false.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class AudioContentType extends StreamContentType {
    /**
     * {@link RelationshipType} of this part
     */
    public final static RelationshipType AUDIO_REL_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");

    @Override
    public String getContentType() {
        return "audio/x-ms-wma";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return AUDIO_REL_TYPE;
    }
}
