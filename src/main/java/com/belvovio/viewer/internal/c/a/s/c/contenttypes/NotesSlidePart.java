/*
 * Describes a presentation notes-slide part that inherits everything else from PresentationSchema
 * and supplies only its content type string and the shared static notesSlide relationship type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class NotesSlidePart extends PresentationSchema {
    public static final RelationshipType notesSlideType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");

    @Override
    public String getContentType(){
        return "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml";
    }

    @Override
    public RelationshipType getRelationshipType(){
        return notesSlideType;
    }

}
