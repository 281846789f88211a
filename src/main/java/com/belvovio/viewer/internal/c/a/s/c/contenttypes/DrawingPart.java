package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Drawing part with a fixed content type, relationship type and one-file schema.
 */
public class DrawingPart extends PresentationPartBase
{
	public static final RelationshipType DRAWING_TYPE = new RelationshipType(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
	public static final String[] DRAWING_SCHEMA_FILES = {"dml-spreadsheetDrawing.xsd"};
	/**
	 * Built once at class load and shared by every instance. The file list must stay declared
	 * above this line, because static fields initialize in text order and the list would otherwise
	 * still be null here.
	 */
	public static final XmlSchemaSet DRAWING_SCHEMA = createValidator(DrawingPart.DRAWING_SCHEMA_FILES);

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.drawing+xml";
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
		return DRAWING_TYPE;
	}

	/**
	 * Gets the schema validator.
	 * 
	 * @return
	 * 		The schema validator.
	 */
	@Override
	public final XmlSchemaSet getSchemaValidator()
	{
		return DRAWING_SCHEMA;
	}
}
