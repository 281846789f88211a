/*
 * Persistent subentity manager that keeps the code-90 integers in an ItemList. The constructor
 * installs an empty list. Two accessor pairs expose it, either as that ItemList or, through
 * ItemList.toJava and fromJava, as a java.util.List.
 */
package com.belvovio.viewer.internal.codepages.fileformats.cad.cadobjects.perssubentmanager;

import com.belvovio.viewer.internal.codepages.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

///
    /// Persistent subentity manager object (ACDBPERSSUBENTMANAGER).
    ///
public class CadAcDbPersSubentManager extends CadBaseObject
{
    /// <summary>
/// Attribute 90 values.
/// </summary>
    private ItemList<Integer> subents;

    /// <summary>
    /// Initializes a new instance of the <see cref="CadAcDbPersSubentManager"/> class.
    /// </summary>
    public CadAcDbPersSubentManager()
    {
        super();
        
        this.setTypeName(CadObjectTypeName.ACDBPERSSUBENTMANAGER);
        // Installed here so getSubents and getAttribute90List start from an empty list rather than
        // null; a later setSubents(null) would clear it.
        this.setSubents(new ItemList<Integer>());
    }

	public final List<Integer> getAttribute90List() {
		// Converts on each call through ItemList.toJava, so the result reflects whatever ItemList
		// is currently stored.
		return ItemList.toJava(getSubents());
	}

	public final ItemList<Integer> getSubents() {
		return this.subents;
	}

	public final void setAttribute90List(List<Integer> list) {
		setSubents(ItemList.fromJava(list));
	}

	public final void setSubents(ItemList<Integer> value) {
		this.subents = value;
    }

    @Override
	public int getCode() {
		return 116;
	}

    @Override
    public void accept(CadObjectVisitor2 visitor)
    {
        // The argument's static type is CadAcDbPersSubentManager, so the visitor overload for that
        // type is chosen; subclasses that do not override accept reach the visitor through that
        // same overload.
        visitor.visit(this);
    }
}
