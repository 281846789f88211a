package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Down-revision part with a fixed content type and relationship type, and a schema shared by all
 * instances.
 */
public class DownRevPart extends PresentationPartBase
{
	public static final RelationshipType DOWN_REV_TYPE = new RelationshipType(
		"http://schemas.microsoft.com/office/2006/relationships/downRev");
	public static final String[] DOWN_REV_SCHEMA_FILES = {""};
	/**
	 * Built once at class load. The file list must stay declared above it, because static fields
	 * initialize in text order.
	 */
	public static final XmlSchemaSet DOWN_REV_SCHEMA = createValidator(DownRevPart.DOWN_REV_SCHEMA_FILES);

	/**
	 * @return Returns a PartType derived type specific MIME type string representing the content type of the part.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.ms-office.DrsDownRev+xml";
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
		return DOWN_REV_TYPE;
	}

	/**
	 * @return Returns an instance of a <see cref="XmlSchemaSet" /> initialized with the XSD schemas of the part type, or <c>null</c> if no such vaidator can be created.
	 */
	@Override
	public XmlSchemaSet getSchemaValidator()
	{
		return DOWN_REV_SCHEMA;
	}
}
