package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Connections part with a fixed content type, relationship type and one-file schema.
 */
public class ConnectionsPart extends PropertyMapPart
{
	public static final RelationshipType CONNECTIONS_TYPE = new RelationshipType(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections");
	public static final String[] CONNECTIONS_SCHEMA_FILES = {"sml-externalConnections.xsd"};
	/**
	 * Built once at class load and shared by every instance. The file list must stay declared
	 * above it, because static fields initialize in text order.
	 */
	public static final XmlSchemaSet CONNECTIONS_SCHEMA = createValidator(ConnectionsPart.CONNECTIONS_SCHEMA_FILES);

	/**
	 * Gets the type of the content.
	 * 
	 * @return
	 * 		The type of the content.
	 */
	@Override
	public String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml";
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
		return CONNECTIONS_TYPE;
	}

	/**
	 * @return Returns an instance of a <see cref="T:System.Xml.Schema.XmlSchemaSet" /> initialized with the XSD schemas of the part type, or <c>null</c> if no such vaidator can be created.
	 */
	@Override
	public final XmlSchemaSet getSchemaValidator()
	{
		return CONNECTIONS_SCHEMA;
	}
}
