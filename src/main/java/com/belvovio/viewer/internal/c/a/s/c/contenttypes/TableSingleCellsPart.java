/*
 * Describes the single-cell table part type by its spreadsheet content type, its tableSingleCells
 * relationship and a schema validator, all kept in static constants shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class TableSingleCellsPart extends PropertyMapPart
{
    public static final RelationshipType tableSingleCellsRelationship = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells");
    /**
     * Holds one schema file name, which is passed to createValidator at class load to build the
     * validator below.
     */
    public static final String[] tableSingleCellsSchemaNames = new String[] {"sml-singleCellTable.xsd"};
    /**
     * Created once; getSchemaValidator returns this same object for every instance.
     */
    public static final XmlSchemaSet tableSingleCellsValidator = SchemaBoundType.createValidator(tableSingleCellsSchemaNames);

    public TableSingleCellsPart()
    {

    }


    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.tableSingleCells+xml";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return TableSingleCellsPart.tableSingleCellsRelationship;
    }

    /**
     * Declared final, so subclasses cannot substitute a different validator.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator()
    {
        return TableSingleCellsPart.tableSingleCellsValidator;
    }
}
