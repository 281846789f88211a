package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Timing info part with a fixed content type and relationship type, and a schema shared by all
 * instances.
 */
public class TimingInfoPart extends PresentationPartBase
{
	public static final RelationshipType TIMING_INFO_TYPE = new RelationshipType(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
	public static final String[] TIMING_INFO_SCHEMA_FILES = {""};
	/**
	 * Built once at class load. The file list must stay declared above it, because static fields
	 * initialize in text order.
	 */
	public static final XmlSchemaSet TIMING_INFO_SCHEMA = createValidator(TimingInfoPart.TIMING_INFO_SCHEMA_FILES);

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.presentationml.timingInfo+xml";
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
		return TIMING_INFO_TYPE;
	}

	/**
	 * Gets the schema validator.
	 * 
	 * @return
	 * 		The schema validator.
	 */
	@Override
	public XmlSchemaSet getSchemaValidator()
	{
		return TIMING_INFO_SCHEMA;
	}
}
