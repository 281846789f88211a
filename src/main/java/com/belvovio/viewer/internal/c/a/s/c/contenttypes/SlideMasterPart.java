package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Slide master part with a fixed content type. The same RelationshipType instance is returned on
 * every call.
 */
public class SlideMasterPart extends PresentationSchema
{
	public static final RelationshipType SLIDE_MASTER_TYPE = new RelationshipType(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster");

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml";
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
		return SLIDE_MASTER_TYPE;
	}
}
