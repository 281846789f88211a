package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Base class for objects that have owners and reactors.
 */
public abstract class CadOwnedObjectBase extends CadObjectBase
{
	
    private static final String subclassName = ""; 
	
    /**
     * Number of reactors in this object
     */
    private int numReactors;

    /**
     * Starts with an empty reactor list so the reactor getters have a list to return before any is
     * set.
     */
    public CadOwnedObjectBase()
    {
        this.setReactorList(new ItemList<String>());
    }

    /**
     * Gets the number of reactors in this object
     */
    public final int getNumreactors()
    {
        // The count is stored apart from the reactor list. Neither setter updates the other, so
        // the count can differ from the list size.
        return this.numReactors;
    }

    /**
     * Sets the number of reactors in this object
     */
    public final void setNumreactors(int value)
    {
        this.numReactors = value;
    }

    /**
     * Gets the list of reactors
     */
    public final List<String> getReactors() {
        return ItemList.toJava(this.getReactorList()); }

    /**
     * Reactors
     */
    private ItemList<String> reactors;

    /**
     * Gets the list of reactors
     */
    public final ItemList<String> getReactorList()
    {
        return this.reactors;
    }

    /**
     * Sets the list of reactors
     */
    public final void setReactors(List<String> value) {
        setReactorList(ItemList.fromJava(value)); }

    /**
     * Sets the list of reactors
     */
    public final void setReactorList(ItemList<String> value)
    { 
    	this.reactors = value; 
    	}

    /**
     * Hard owner ID/handle
     */
    private String hardOwner;

    /**
     * Gets the hard owner ID/handle
     */
    @MemberName(value = "getHardOwner")
    @CadValueMapping(code = 360, dxfName = subclassName, version = 1)
    public final String getHardOwner()
    {
        return this.hardOwner;
    }
    /**
     * Sets the hard owner ID/handle
     */
    @MemberName(value = "setHardOwner")
    @CadValueMapping(code = 360, dxfName = subclassName, version = 1)
    public final void setHardOwner(String value)
    {
        this.hardOwner = value;
    }

    /**
     * Soft owner ID/handle (330)
     */
    private String softOwner;

    /**
     * Gets the soft owner ID/handle (330)
     */
    @MemberName(value = "getSoftOwner")
    @CadValueMapping(code = 330, dxfName = subclassName, version = 1)
    public final String getSoftOwner()
    {
        return this.softOwner;
    }

    /**
     * Sets the soft owner ID/handle (330)
     */
    @MemberName(value = "setSoftOwner")
    @CadValueMapping(code = 330, dxfName = subclassName, version = 1)
    public final void setSoftOwner(String value)
    {
        this.softOwner = value;
    }

    public final boolean isSoftOwnerSet()
    {
        // An owner counts as set only when the handle is non-null and non-empty.
        return !Strings.isNullOrEmpty(this.getSoftOwner());
    }

    /**
     * Gets the class code; 0 unless overridden.
     */
    public int getClassCode()
    {
        // Subclasses override this; CadPdfUnderlay returns 134.
        return 0;
    }

    /**
     * Primary handle.
     */
    private BitArray2 primaryOwnerHandle;

    /**
     * Gets primary handle.
     */
    public final BitArray2 getPrimaryOwnerHandle() {
        return this.primaryOwnerHandle;
    }

    /**
     * Sets primary handle.
     */
    public final void setPrimaryOwnerHandle(BitArray2 value)
    { 
    	this.primaryOwnerHandle = value; 
    	}

    /**
     * Secondary handle.
     */
    private BitArray2 secondaryOwnerHandle;

    /**
     * Gets secondary handle.
     */
    public final BitArray2 getSecondaryOwnerHandle()
    {
        return this.secondaryOwnerHandle;
    }

    /**
     * Sets secondary handle.
     */
    public final void setSecondaryOwnerHandle(BitArray2 value)
    { 
    	this.secondaryOwnerHandle = value; 
    	}

    /**
     * Copies data from another object, including the hard and soft owners.
     */
    @Override
    public void copyFrom(CadObjectBase obj) {
    	// Only the hard and soft owners are copied here. Reactors, the reactor count and the
    	// primary and secondary handles are left unchanged. When obj is not a CadOwnedObjectBase,
    	// only the base copy runs.
    	super.copyFrom(obj);
        CadOwnedObjectBase ownedObj = TypeHelper.as(obj, CadOwnedObjectBase.class);
        if (ownedObj != null) {
            this.setHardOwner(ownedObj.getHardOwner());
            this.setSoftOwner(ownedObj.getSoftOwner());
        }
    }
}
