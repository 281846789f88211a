package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Base for presentation document parts. Final getters fix the relationship type and schema for all
 * subclasses.
 */
public abstract class PresentationDocumentPart extends DocumentPartBase
{
	public static final RelationshipType DOCUMENT_TYPE = new RelationshipType(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
	public static final String[] DOCUMENT_SCHEMA_FILES = {"pml-presentation.xsd"};
	/**
	 * Built once at class load. The file list must stay declared above it so it is initialized
	 * first.
	 */
	public static final XmlSchemaSet DOCUMENT_SCHEMA = createValidator(PresentationDocumentPart.DOCUMENT_SCHEMA_FILES);

	/**
	 * Gets the type of the relationship.
	 * 
	 * @return
	 * 		The type of the relationship.
	 */
	@Override
	public final RelationshipType getRelationshipType()
	{
		return DOCUMENT_TYPE;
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
		return DOCUMENT_SCHEMA;
	}
}
