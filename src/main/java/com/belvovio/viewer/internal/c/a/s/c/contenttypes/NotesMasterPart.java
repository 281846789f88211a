package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Notes master part with a fixed content type. The same RelationshipType instance is returned on
 * every call.
 */
public class NotesMasterPart extends PresentationSchema
{
	public static final RelationshipType NOTES_MASTER_TYPE = new RelationshipType(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster");

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml";
	}

	/**
	 * Gets the type of the relationship.
	 * 
	 * @return
	 * 		The type of the relationship.
	 */
	@Override
	public RelationshipType getRelationshipType()
	{
		return NOTES_MASTER_TYPE;
	}
}
