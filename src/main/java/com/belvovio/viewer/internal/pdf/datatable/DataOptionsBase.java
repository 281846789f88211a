/*
 * Holds the two lists shared by the generator options: the input data sources and the save
 * targets. Each is appended to through its add method and exposed both as the internal GenericList
 * and as a Java List. A first data source that is a StringValue marks the options as reading from
 * a file, and its string is then used as the source path.
 */
package com.belvovio.viewer.internal.pdf.datatable;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.DataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.DataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.DataSourceHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.DatatableSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.values.StringValue;

import java.util.List;

public abstract class DataOptionsBase implements DataOptions, DataSourceHolder, DatatableSource {
    private GenericList<DataSource> dataSources = new GenericList<>();
    private GenericList<DataSource> saveTargets = new GenericList<>();

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    DataOptionsBase() {
    }

    final boolean isFileSource() {
        if (getDataSources().size() < 1)
            return false;

        // Only the first entry is checked; later data sources never change the result.
        return TypeHelper.isInstance(getDataSources().get_Item(0), StringValue.class);
    }

    final String getFileSourcePath() {
        // Callers check isFileSource first, since this reads entry 0 as a StringValue.
        return TypeHelper.cast(getDataSources().get_Item(0), StringValue.class).getString();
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
}
