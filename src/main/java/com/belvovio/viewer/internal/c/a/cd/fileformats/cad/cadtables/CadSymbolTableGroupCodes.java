/*
 * Holds the group codes of a symbol table header: an optional maximum entry count mapped to code
 * 70, a list of extra code values, a DXF subclass name and an initialized flag. Callers fill it
 * through the setters and mark it with init(). deepClone builds a new instance, copies the handle,
 * owners, count, flag and subclass, and then copies the parameter list and the application codes
 * container key by key.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.core.engine.cad.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

/**
 * The group codes of a symbol table.
 */
public class CadSymbolTableGroupCodes extends CadOwnedObjectBase implements DeepCloneable {
    private static final String subClassName = "AcDbSymbolTable";


    /**
     * Stays null until a value is set, so callers of the getter must handle null before unboxing.
     */
    private Short maxTableEntriesCount = null;
    private ItemList<CadCodeValue> symbolTableParameterValues;
    /**
     * Starts false in the constructor and is set true only by init(); nothing in this class sets
     * it back to false.
     */
    private boolean initialized;
    private String subClass;

    public CadSymbolTableGroupCodes() {
        initialized = false;
        // The list is created here so a new instance never starts with a null list; deepClone
        // depends on this when it adds items to the copy's list.
        setSymbolTableParameterValues(new ItemList<CadCodeValue>());
    }

    public final boolean isInit() {
        return initialized;
    }

    @MemberName(value = "getMaxTableEntriesCount")
    @CadAttributeMapping(code = 70, version = 1, dxfName = "AcDbSymbolTable")
    public final Short getMaxTableEntriesCount() {
        return maxTableEntriesCount;
    }


    /**
     * Sets the Maximum number of entries in the table
     */
    @MemberName(value = "setMaxTableEntriesCount")
    @CadAttributeMapping(code = 70, version = 1, dxfName = "AcDbSymbolTable")
    public final void setMaxTableEntriesCount(Short value) {
        maxTableEntriesCount = value;
    }

    /**
     * Gets an array values, if more than one value is defined for this tag value
     */
    public final List<CadCodeValue> getSymbolTableParameters() {
        // Converts the stored ItemList to a java.util.List; setSymbolTableParameters goes the
        // other way through ItemList.fromJava.
        return ItemList.toJava(getSymbolTableParameterValues());
    }

    public final ItemList<CadCodeValue> getSymbolTableParameterValues() {
        return symbolTableParameterValues;
    }


    /**
     * Sets an array values
     */
    public final void setSymbolTableParameters(List<CadCodeValue> value) {
        // Replaces the whole stored list rather than adding to it.
        setSymbolTableParameterValues(ItemList.fromJava(value));
    }

    public final void setSymbolTableParameterValues(ItemList<CadCodeValue> value) {
        symbolTableParameterValues = value;
    }


    /**
     * Gets the name of the DXF subclass
     *
     * @return The subclass
     */
    public final String getSubClass() {
        return this.subClass;
    }


    /**
     * Sets name of the DXF subclass
     *
     * @param value The subclass
     */
    public final void setSubClass(String value) {
        this.subClass = value;
    }


    /**
     * Check subclass
     *
     * @return True if subclass name is not null or empty
     */
    public final boolean hasSubClass() {
        // Returns true for a name such as "AcDbSymbolTable", and false for null or "".
        return !Strings.isNullOrEmpty(this.getSubClass());
    }

    /**
     * Notify initialization
     */
    public final void init() {
        // One-way switch: no method in this class resets it.
        this.initialized = true;
    }

    @Override
    public final Object deepClone() {
        // The new instance starts with an empty parameter list and the flag false, so every value
        // must be copied explicitly below.
        CadSymbolTableGroupCodes gr = new CadSymbolTableGroupCodes();

        gr.setObjectHandle(getObjectHandle());
        gr.setHardOwner(getHardOwner());

        gr.setMaxTableEntriesCount(getMaxTableEntriesCount());
        // There is no setter for the flag, so init() is the only way to carry it over, and only
        // when the source is initialized.
        if (isInit()) gr.init();

        gr.setSoftOwner(getSoftOwner());
        gr.setSubClass(getSubClass());

        // clone others unknown codes values
        {
            // The copy gets its own list, and each element is passed to addItem as it is.
            Iterator iterator = getSymbolTableParameterValues().iterator();
            try {
                while (iterator.hasNext()) {
                    CadCodeValue val = (CadCodeValue) iterator.next();
                    gr.getSymbolTableParameterValues().addItem(val);
                }
            } finally {
                // The iterator is disposed in finally, and only if it implements Disposable, so
                // this also runs when the loop throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }


        // clone others application codes values
        {
            Iterator iterator = getApplicationCodesContainer().getCodes().keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // A list is created only when the key is missing, so a list already present in
                    // the copy under that key is kept and appended to.
                    if (!gr.getApplicationCodesContainer().getCodes().containsKey(key)) {
                        gr.getApplicationCodesContainer().getCodes().put(key, new ItemList<CadApplicationCodes>());
                    }
                    Iterator iterator1 = getApplicationCodesContainer().getCodes().get(key).iterator();
                    try {
                        while (iterator1.hasNext()) {
                            CadApplicationCodes para = (CadApplicationCodes) iterator1.next();
                            // Each entry gets a new CadApplicationCodes with the same name, so
                            // adding values to the copy's entry does not change the source's
                            // entry.
                            CadApplicationCodes appCodes = new CadApplicationCodes(para.getName());

                            Iterator iterator2 = para.getCodeValues().iterator();
                            try {
                                while (iterator2.hasNext()) {
                                    CadCodeValue val = (CadCodeValue) iterator2.next();
                                    appCodes.getCodeValues().addItem(val);
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                                    ((Disposable) iterator2).dispose();
                                }
                            }

                            // Entries are appended in source iteration order under the same key.
                            gr.getApplicationCodesContainer().getCodes().get(key).addItem(appCodes);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return gr;
    }
}
