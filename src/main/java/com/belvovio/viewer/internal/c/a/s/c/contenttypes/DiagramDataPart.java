package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Diagram data part with a fixed content type. The same RelationshipType instance is returned on
 * every call.
 */
public class DiagramDataPart extends DefaultSchemaPart
{
	public static final RelationshipType DIAGRAM_DATA_TYPE = new RelationshipType(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData");

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml";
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
		return DIAGRAM_DATA_TYPE;
	}
}
