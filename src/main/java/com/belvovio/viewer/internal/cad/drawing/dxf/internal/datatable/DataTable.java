/*
 * Holds a data-table object: a version, column and row counts and a name, each bound to a DXF
 * group code under the AcDbDataTable marker, plus lists of row and column texts and labels, notes
 * and column headers. The constructor sets the type code and creates every parameter and list, so
 * a fresh instance has no null members. Getters return the live objects and setters swap the
 * references, so callers fill the lists in place. A visitor reaches the object through
 * acceptPrimary.
 */
package com.belvovio.viewer.internal.cad.drawing.dxf.internal.datatable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class DataTable extends DwgCompositeObject {
    private IntegerParameter columnCount;

    private IntegerParameter rowCount;

    private StringParameter name;
    private ObjectList<StringParameter> rowTexts;
    private ObjectList<StringParameter> rowLabels;
    private ObjectList<StringParameter> colTexts;
    private ObjectList<StringParameter> colLabels;
    private ObjectList<StringParameter> notes;

    private ObjectList<DataTableHeader> columns;

    public DataTable() {
        // Every DataTable reports type code 38.
        setTypeCode(38);

        // The factory builds each parameter from its group code, this owner and the subclass
        // marker, and the result is cast to the field's type; the cast fails at run time if the
        // factory returns another parameter type for that code.
        version = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbDataTable");

        columnCount = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbDataTable");

        rowCount = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbDataTable");

        name = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbDataTable");

        // The text, label and note lists start empty and nothing in this class fills them, so
        // their contents come from callers working through the getters.
        rowTexts = new ObjectList<StringParameter>();
        rowLabels = new ObjectList<StringParameter>();
        colTexts = new ObjectList<StringParameter>();
        colLabels = new ObjectList<StringParameter>();

        notes = new ObjectList<StringParameter>();

        // Column headers start empty; each element is a DataTableHeader that reads its own tags.
        columns = new ObjectList<>();
    }

    public final ObjectList<DataTableHeader> getColumns() {
        return columns;
    }

    public final void setColumns(ObjectList<DataTableHeader> value) {
        columns = value;
    }

    private ShortParameter version;

    public final ShortParameter getVersion() {
        return version;
    }

    public final void setVersion(ShortParameter value) {
        version = value;
    }

    public final IntegerParameter getColumnCount() {
        return columnCount;
    }

    public final void setColumnCount(IntegerParameter value) {
        columnCount = value;
    }

    public final IntegerParameter getRowCount() {
        return rowCount;
    }

    public final void setRowCount(IntegerParameter value) {
        rowCount = value;
    }

    public final StringParameter getName() {
        return name;
    }

    public final void setName(StringParameter value) {
        name = value;
    }

    public final ObjectList<StringParameter> getRowTexts() {
        return rowTexts;
    }

    public final void setRowTexts(ObjectList<StringParameter> value) {
        rowTexts = value;
    }

    public final ObjectList<StringParameter> getRowLabels() {
        return rowLabels;
    }

    public final void setRowLabels(ObjectList<StringParameter> value) {
        rowLabels = value;
    }

    public final ObjectList<StringParameter> getColTexts() {
        return colTexts;
    }

    public final void setColTexts(ObjectList<StringParameter> value) {
        colTexts = value;
    }

    public final ObjectList<StringParameter> getColLabels() {
        return colLabels;
    }

    public final void setColLabels(ObjectList<StringParameter> value) {
        colLabels = value;
    }

    public final ObjectList<StringParameter> getNotes() {
        return notes;
    }

    public final void setNotes(ObjectList<StringParameter> value) {
        notes = value;
    }

    /**
     * References primary visitor's method to propagate instance
     *
     * @param visitor Visitor to propagate
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Calls the visitor overload for DataTable, so visitors handle this type without a cast.
        visitor.visit(this);
    }
}
