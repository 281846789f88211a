/*
 * Keeps two ordered lists of DataSource entries, one for inputs and one for save targets, and
 * opens a Stream for an entry given its index. Entries are appended through addDataSource and
 * addSaveDataSource. The collection getters return them as java.util.List values converted by
 * GenericList.toJava. Later, openDataSource resolves an entry for reading and openSaveTarget
 * resolves one for writing, so an index is only valid once that many entries have been added to
 * the matching list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.datasource.DataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.datasource.DataSourceContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.datasource.NamedSource;
import com.belvovio.viewer.internal.c.a.pd.internal.datasource.SaveTargetContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.values.BasicAllocator;
import com.belvovio.viewer.internal.pdf.values.StringValue;

import java.util.List;

public class ConversionSources implements DataSourceContainer, SaveTargetContainer, NamedSource {
    /**
     * Input entries in the order they were added; the index passed to openDataSource refers to
     * this order.
     */
    private GenericList<DataSource> dataSources = new GenericList<>();
    /**
     * Output entries, kept apart from the inputs so that index 0 here and index 0 in dataSources
     * name different entries.
     */
    private GenericList<DataSource> saveTargets = new GenericList<>();
    private static final String displayName = "Convert Pdf";

    /**
     * Package-private, so instances are made within this package, for example through a subclass
     * constructor.
     */
    ConversionSources() {
    }

    @Override
    public final List<DataSource> getDataCollection() {
        return GenericList.toJava(getDataSources());
    }

    GenericList<DataSource> getDataSources() {
        return dataSources;
    }

    @Override
    public final void addDataSource(DataSource dataSource) {
        getDataSources().addItem(dataSource);
    }

    @Override
    public final List<DataSource> getSaveTargetsCollection() {
        return GenericList.toJava(getSaveTargets());
    }

    GenericList<DataSource> getSaveTargets() {
        return saveTargets;
    }

    @Override
    public final void addSaveDataSource(DataSource saveDataSource) {
        getSaveTargets().addItem(saveDataSource);
    }

    public String getName() {
        return displayName;
    }

    // Data type 0 is a file path source, 1 a stream source.
    final Stream openDataSource(int index) {
        // The entry's data type chooses how it is opened, and the list is indexed again inside
        // each branch, so the index must be in range for the input list.
        switch (getDataSources().get_Item(index).getDataType()) {
            case 0:
                // A type-0 entry must be a StringValue; its string is used as a file path and
                // opened for reading.
                return File2.openRead(TypeHelper.cast(getDataSources().get_Item(index), StringValue.class).getString());

            case 1:
                // A type-1 entry must be a BasicAllocator, and its own stream is handed back.
                return TypeHelper.cast(getDataSources().get_Item(index), BasicAllocator.class).getStream();

            // Any other type code, such as 2, fails with ArgumentException3 instead of returning
            // null.
            default:
                throw new ArgumentException3("Unsupported DataType.");
        }
    }

    final Stream openSaveTarget(int index) {
        // Same dispatch as openDataSource, but it reads the save-target list, and a path entry is
        // opened with File2.openWrite.
        switch (getSaveTargets().get_Item(index).getDataType()) {
            case 0:
                return File2.openWrite(TypeHelper.cast(getSaveTargets().get_Item(index), StringValue.class).getString());

            case 1:
                return TypeHelper.cast(getSaveTargets().get_Item(index), BasicAllocator.class).getStream();

            default:
                throw new ArgumentException3("Unsupported DataType.");
        }
    }
}
