package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ExtendedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CollectionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;

/**
 * Represents the a DXF collection of Layouts.
 */
public class LayoutCollection extends CollectionBase implements DeepCloneable2 {
    private final GenericList<ViewTableRecord> items;
    /**
     * The file extended data
     */
    private ExtendedData extendedData;

    /**
     * Creates a new CAD layout collection
     */
    public LayoutCollection() {
        super(new GenericList<ViewTableRecord>());
        // Same list instance as the base collection, so additions through items show in it.
        this.items = (GenericList<ViewTableRecord>) this.getList();
        this.extendedData = new ExtendedData();
    }

    /**
     * The file extended data
     *
     * @return The file extended data
     */
    public final ExtendedData getExtendedData(
    ) {
        return extendedData;
    }

    /**
     * The file extended data
     *
     * @param extendedData The file extended data
     */
    public final void setExtendedData(ExtendedData extendedData) {
        this.extendedData = extendedData;
    }

    /**
     * Interface, that creates deep copy of the object
     */
    @Override
    public final Object deepClone() {
        // The records are shared with the clone. Only the list and the extended data are new
        // objects.
        LayoutCollection tmp = new LayoutCollection();
        tmp.addItems(this.items.toArray(new ViewTableRecord[0]));
        tmp.extendedData = (ExtendedData) this.extendedData.deepClone();
        return tmp;
    }

    /**
     * Adds range of table records.
     *
     * @param layouts Table records to be added.
     */
    public final void addItems(ViewTableRecord[] layouts) {
        // Records are appended in array order after any existing ones.
        this.items.addRange(ArrayUtils.asList(layouts));
    }
}
