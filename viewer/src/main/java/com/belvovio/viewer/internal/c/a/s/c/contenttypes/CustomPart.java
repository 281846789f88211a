package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Part type whose content and relationship types come from the constructor and cannot be
 * reassigned afterwards.
 */
public class CustomPart extends PartType
{
	public final String contentType;
	public final RelationshipType relationshipType;

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return contentType;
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
		return relationshipType;
	}

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param contentType
	 *            Type of the content.
	 * @param relationshipType
	 *            Type of the relationship.
	 */
	public CustomPart(String contentType, String relationshipType)
	{
		this.contentType = contentType;
		// The relationship string is wrapped once here, not on every getRelationshipType call.
		this.relationshipType = new RelationshipType(relationshipType);
	}
}
