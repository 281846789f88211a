package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Binary part type for legacy diagram text, with a fixed content type and relationship type.
 */
public class LegacyDiagramTextPart extends ActiveXBinaryBase
{
	public static final RelationshipType LEGACY_DIAGRAM_TEXT_TYPE = new RelationshipType(
		"http://schemas.microsoft.com/office/2006/relationships/legacyDiagramText");

	/**
	 * Gets the type of the relationship.
	 * 
	 * @return
	 * 		The type of the relationship.
	 */
	@Override
	public RelationshipType getRelationshipType()
	{
		return LEGACY_DIAGRAM_TEXT_TYPE;
	}

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.ms-office.legacyDiagramText";
	}

	/**
	 * @return Always false for this part.
	 */
	@Override
	public boolean isRequired()
	{
		// This part may be absent: it is never reported as required.
		return false;
	}
}
