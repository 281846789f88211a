/*
 * Holds four separate lists of CadCodeValue entries for a table-content object and does not parse
 * or check what they contain. The constructor sets the type to CadObjectTypeName.TABLECONTENT and
 * gives each list an empty ItemList, so every getter returns a non-null list on a fresh object.
 * Each list has a List view built with ItemList.toJava, a getter for the live ItemList, a public
 * setter that converts with ItemList.fromJava, and a package-private setter that stores an
 * ItemList directly.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadTableContent extends CadBaseObject {

    private ItemList<CadCodeValue> linkedDataParameters;

    private ItemList<CadCodeValue> linkedTableDataParameters;

    private ItemList<CadCodeValue> formatedTableDataParameters;

    private ItemList<CadCodeValue> tableContentParameters;

    public CadTableContent() {
        setTypeName(CadObjectTypeName.TABLECONTENT);
        // Each field gets its own empty list, so adding to one never shows up in another.
        linkedDataParameters = new ItemList<CadCodeValue>();
        linkedTableDataParameters = new ItemList<CadCodeValue>();
        formatedTableDataParameters = new ItemList<CadCodeValue>();
        tableContentParameters = new ItemList<CadCodeValue>();
    }


    public List<CadCodeValue> getTableContentParameters() {
        // Reads through getTableContentParameterList, so this view and the ItemList getter start
        // from the same stored list.
        return ItemList.toJava(getTableContentParameterList());
    }

    public ItemList<CadCodeValue> getTableContentParameterList() {
        // Returns the live list, so entries added here become part of this object.
        return tableContentParameters;
    }

    public void setTableContentParameters(List<CadCodeValue> value) {
        // Installs a new list built by fromJava instead of adding to the old one; the other three
        // properties follow the same pattern.
        setTableContentParameters_internalized(ItemList.fromJava(value));
    }

    /**
     * Package-private, so only code in this package can install an ItemList without conversion.
     */
    void setTableContentParameters_internalized(ItemList<CadCodeValue> value) {
        tableContentParameters = value;
    }


    public List<CadCodeValue> getFormatedTableDataParameters() {
        return ItemList.toJava(getFormatedTableDataParameterList());
    }

    public ItemList<CadCodeValue> getFormatedTableDataParameterList() {
        return formatedTableDataParameters;
    }

    public void setFormatedTableDataParameters(List<CadCodeValue> value) {
        setFormatedTableDataParameters_internalized(ItemList.fromJava(value));
    }

    void setFormatedTableDataParameters_internalized(ItemList<CadCodeValue> value) {
        formatedTableDataParameters = value;
    }


    public List<CadCodeValue> getLinkedTableDataParameters() {
        return ItemList.toJava(getLinkedTableDataParameterList());
    }

    public ItemList<CadCodeValue> getLinkedTableDataParameterList() {
        return linkedTableDataParameters;
    }

    public void setLinkedTableDataParameters(List<CadCodeValue> value) {
        setLinkedTableDataParameters_internalized(ItemList.fromJava(value));
    }

    void setLinkedTableDataParameters_internalized(ItemList<CadCodeValue> value) {
        linkedTableDataParameters = value;
    }


    public List<CadCodeValue> getLinkedDataParameters() {
        return ItemList.toJava(getLinkedDataParameterList());
    }

    public ItemList<CadCodeValue> getLinkedDataParameterList() {
        return linkedDataParameters;
    }

    public void setLinkedDataParameters(List<CadCodeValue> value) {
        setLinkedDataParameters_internalized(ItemList.fromJava(value));
    }

    void setLinkedDataParameters_internalized(ItemList<CadCodeValue> value) {
        linkedDataParameters = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The static type CadTableContent selects the matching visit overload.
        visitor.visit(this);
    }
}
