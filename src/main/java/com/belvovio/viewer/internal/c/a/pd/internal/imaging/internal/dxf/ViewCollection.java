package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ExtendedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CollectionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;

/**
 * Represents the a DXF collection of view.
 */
public class ViewCollection extends CollectionBase implements DeepCloneable2 {
    private final GenericList<UcsTableRecord> items;
    /**
     * The file extended data
     */
    private ExtendedData extendedData;

    /**
     * Creates a new CAD view collection
     */
    public ViewCollection() {
        super(new GenericList<UcsTableRecord>());
        // Same list instance as the base collection, so additions through items show in it.
        this.items = (GenericList<UcsTableRecord>) this.getList();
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
        ViewCollection tmp = new ViewCollection();
        tmp.addItems(this.items.toArray(new UcsTableRecord[0]));
        tmp.extendedData = (ExtendedData) this.extendedData.deepClone();
        return tmp;
    }

    /**
     * Adds range of ucs table records.
     *
     * @param records Tables records to be added.
     */
    public final void addItems(UcsTableRecord[] records) {
        // Records are appended in array order after any existing ones.
        this.items.addRange(ArrayUtils.asList(records));
    }
}
