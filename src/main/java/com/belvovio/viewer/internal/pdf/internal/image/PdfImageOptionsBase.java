/*
 * Abstract base for image-conversion options: it keeps the data sources added through the
 * container interface in one list and exposes them as a Java list, while subclasses supply only
 * the output file extension.
 */
package com.belvovio.viewer.internal.pdf.internal.image;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.DataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.DataSourceContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.ImageOptions;

import java.util.List;

public abstract class PdfImageOptionsBase implements ImageOptions, DataSourceContainer {
    private final GenericList<DataSource> dataSources = new GenericList<DataSource>();

    PdfImageOptionsBase() {
    }

    @Override
    public final List<DataSource> getDataCollection() {
        // Reads through getDataSourceList rather than the field, so a subclass in this package
        // that overrides that accessor changes what is returned here too.
        return GenericList.toJava(getDataSourceList());
    }

    GenericList<DataSource> getDataSourceList() {
        return dataSources;
    }

    @Override
    public final void addDataSource(DataSource dataSource) {
        getDataSourceList().addItem(dataSource);
    }

    public abstract String getFileExtension();
}
