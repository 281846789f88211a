/*
 * Holds an entity's extended data as an ordered list of records, each a name plus code-value
 * pairs, with the list created on first access. readXdata fills the list from a stream of
 * code-value pairs and starts a new record at each 1001 code. The lookup methods scan the list in
 * order and return the first match. The hyperlink accessors keep the link in the first 1000-code
 * value of the record named PE_URL. Each scan disposes its iterator in a finally block when it is
 * a DisposableIterator, so early returns release it too.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.system.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.system.types.TypeUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

public class CadXdataContainer {

    /**
     * Stays null until getXdataList is called; setting null here is replaced by a new empty list
     * on the next access.
     */
    private ItemList<CadXdata> xdataList;

    public final List<CadXdata> getXdatas() {
        return ItemList.toJava(getXdataList());
    }

    public final ItemList<CadXdata> getXdataList() {
        if (this.xdataList == null) {
            this.xdataList = new ItemList<CadXdata>(2);
        }
        return this.xdataList;
    }

    public final void setXdatas(List<CadXdata> value) {
        setXdataList(ItemList.fromJava(value));
    }

    public final void setXdataList(ItemList<CadXdata> value) {
        this.xdataList = value;
    }

    public final String getHyperlink() {
        Iterator<CadXdata> iterator = getXdataList().iterator();
        try {
            while (iterator.hasNext()) {
                CadXdata xData = iterator.next();
                if ("PE_URL".equals(xData.getName())) {
                    // Returns the first 1000-code value of the first PE_URL record in list order,
                    // or null when no record has that name.
                    return CadXdata.getFirstValue(xData, 1000).getValue();
                }
            }
            return null;
        } finally {
            if (TypeUtils.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }

    public final void setHyperlink(String addr) {
        // check if the hyperlink record exists and if so - change it
        boolean found = false;
        Iterator<CadXdata> iterator = getXdataList().iterator();
        try {
            // The loop does not stop at a match, so every PE_URL record gets the new address;
            // found only decides whether a new record is appended afterwards.
            while (iterator.hasNext()) {
                CadXdata xData = iterator.next();
                if ("PE_URL".equals(xData.getName())) {
                    CadXdata.getFirstValue(xData, 1000).setValue(addr);
                    found = true;
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        if (!found)
        // add new Hyperlink structure in XDATA
        {
            CadXdata xData = new CadXdata();
            xData.setName("PE_URL");
            CadCodeValue codeVal = new CadCodeValue(1000, addr);
            xData.getValues().addItem(codeVal);
            getXdataList().addItem(xData);
        }
    }

    public final CadXdata getData(String name) {
        Iterator<CadXdata> iterator = getXdataList().iterator();
        try {
            while (iterator.hasNext()) {
                CadXdata entry = iterator.next();
                // For the name ACAD this also matches an unnamed record, which is how readXdata
                // stores values read before any 1001 name; the first match in list order wins.
                if (Strings.areEqual(entry.getName(), name) || ("ACAD".equals(name) && entry.getName() == null)) {
                    return entry;
                }
            }
            return null;
        } finally {
            if (TypeUtils.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }

    public final CadXdata getAcadData() {
        return getData("ACAD");
    }

    public final CadXdata findXdata(String name) {
        Iterator<CadXdata> iterator = getXdataList().iterator();
        try {
            while (iterator.hasNext()) {
                CadXdata entry = iterator.next();
                // Matches on the name derived from its index entry's code, not on its own name.
                if (Strings.areEqual(CadHandleFactory.findByCode(entry.entry.getCode(), "X"), name)) {
                    return entry;
                }
            }
            return null;
        } finally {
            if (TypeUtils.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Consumes pairs from valueHolder, starting with nextValue, while the code lies between 1000
     * and 1071, and returns the first pair outside that range for the caller to handle. For
     * example, 1000 a, 1001 APP, 1070 5, then code 0 gives an unnamed record holding 1000 a and a
     * record APP holding 1070 5, and returns the code 0 pair.
     */
    public final CadCodeValue readXdata(CadValueHolder valueHolder, CadCodeValue nextValue) {
        CadCodeValue codeValue = nextValue;
        boolean firstName = false;

        // read all xdata while the code stays within the valid range
        CadXdata xdata = new CadXdata();

        while (codeValue.getAttribute() >= 1000 && codeValue.getAttribute() <= 1071) {
            switch (codeValue.getAttribute()) {
                case 1000:
                    // string: add it to the data
                    xdata.getValues().addItem(codeValue);
                    break;

                case 1001:
                    // Only the leading unnamed values are added here; after the first name, the
                    // current record is already in the list, so it is not added again.
                    if (!firstName && xdata.getValues().size() > 0)
                    // unnamed xdata read before the first name, add it to the list
                    {
                        getXdataList().addItem(xdata);
                    }

                    // register a name
                    firstName = true;
                    xdata = new CadXdata();
                    xdata.setName(codeValue.getStringValue());
                    // The named record is appended at once, so the values that follow are added to
                    // a record that is already in the list.
                    getXdataList().addItem(xdata);
                    break;

                default:
                    xdata.getValues().addItem(codeValue);
                    break;
            }

            codeValue = valueHolder.getValue();
        }

        // add the last xdata to the list if it is not named
        if (!firstName && xdata.getValues().size() > 0)
        // unnamed xdata, add it to the list
        {
            getXdataList().addItem(xdata);
        }

        // also - return the first next value that is not XDATA
        return codeValue;
    }
}
