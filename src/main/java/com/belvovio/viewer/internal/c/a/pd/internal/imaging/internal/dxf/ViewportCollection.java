package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ExtendedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CollectionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;

import java.util.Collections;
import java.util.List;

/// <summary>
/// Represents the a DXF collection of view ports.
/// </summary>
public class ViewportCollection extends CollectionBase implements DeepCloneable2 {
    private final List<ViewportTableRecord> items;
    /// <summary>
    /// The file extended data
    /// </summary>
    private ExtendedData extendedData;

    /// <summary>
    /// Creates a new CAD view port collection
    /// </summary>
    public ViewportCollection() {
        super(new GenericList<ViewportTableRecord>());
        // Same list instance as the base collection, held as a plain List so Collections.addAll
        // can use it.
        this.items = (GenericList<ViewportTableRecord>) this.getList();
        this.extendedData = new ExtendedData();
    }

    /**
     * Interface, that creates deep copy of the object
     */
    @Override
    public final Object deepClone() {
        // The records are shared with the clone. Only the list and the extended data are new
        // objects.
        ViewportCollection tmp = new ViewportCollection();
        tmp.addItems(this.items.toArray(new ViewportTableRecord[0]));
        tmp.extendedData = (ExtendedData) this.extendedData.deepClone();
        return tmp;
    }

    /**
     * Adds range of view port records.
     *
     * @param records Tables records to be added.
     */
    public final void addItems(ViewportTableRecord[] records) {
        // Appends in array order. A null array throws NullPointerException.
        Collections.addAll(this.items, records);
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
}
