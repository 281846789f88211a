/*
 * Content-type descriptor for WAV audio stream parts, which supplies the MIME string and the audio
 * relationship type that links to them.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class WavAudioContentType extends StreamContentType {
    public static final RelationshipType audioRelType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");

    @Override
    public String getContentType() {
        return "audio/x-wav";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return audioRelType;
    }
}
