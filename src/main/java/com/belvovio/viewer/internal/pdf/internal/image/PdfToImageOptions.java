/*
 * Holds the PDF-to-image settings that PdfImageProcessor reads: the data sources, one save target,
 * an optional page list and a resolution. The save-target list is created with a single null
 * entry, so slot 0 exists from construction, and addSaveDataSource replaces it instead of
 * appending. A null in that slot makes the processor return in-memory streams. Page numbers and
 * resolution are stored as given and are checked only during processing.
 */
package com.belvovio.viewer.internal.pdf.internal.image;

import com.belvovio.viewer.internal.c.a.pd.data.values.FileItem;
import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.DataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.DataSourceContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.SaveTargetContainer;
import com.belvovio.viewer.internal.c.a.pd.structure.InvalidDestinationException;

import java.util.List;

public abstract class PdfToImageOptions implements ImageOptions, DataSourceContainer, SaveTargetContainer {
    private final GenericList<DataSource> dataSources;
    private GenericList<DataSource> saveTargets;
    private GenericList<Integer> pageNumbers;
    private int resolution;

    PdfToImageOptions() {
        this.dataSources = new GenericList<DataSource>();
        this.saveTargets = new GenericList<DataSource>();
        // This placeholder makes index 0 valid for set_Item and get_Item, so getSaveTarget returns
        // null until a target is added.
        this.saveTargets.addItem(null);
    }

    @Override
    public final List<DataSource> getDataCollection() {
        return GenericList.toJava(getDataSourceList());
    }

    GenericList<DataSource> getDataSourceList() {
        return dataSources;
    }

    @Override
    public final void addDataSource(DataSource dataSource) {
        getDataSourceList().addItem(dataSource);
    }

    @Override
    public final void addSaveDataSource(DataSource saveDataSource) {
        if (TypeHelper.is(saveDataSource, FileItem.class)) {
            throw new InvalidDestinationException("Destination can be a file data source only.");
        }

        // Replaces slot 0 instead of appending, so the last target added is the one used.
        saveTargets.set_Item(0, saveDataSource);
    }

    public abstract String getFileExtension();

    @Override
    public final List<DataSource> getSaveTargetsCollection() {
        return GenericList.toJava(getSaveTargetList());
    }

    GenericList<DataSource> getSaveTargetList() {
        return saveTargets;
    }

    final StringValue getSaveTarget() {
        // The cast expects the target to be a StringValue holding a directory path, which the
        // processor creates if it is missing.
        return (StringValue) saveTargets.get_Item(0);
    }

    public final int getDefaultFormat() {
        return 0;
    }

    public final List<Integer> getPageNumbers() {
        return GenericList.toJava(getPageNumberList());
    }

    GenericList<Integer> getPageNumberList() {
        // Stays null until setPageNumbers is called. The processor treats null like an empty list
        // and renders every page.
        return pageNumbers;
    }

    public final void setPageNumbers(List<Integer> pages) {
        setPageNumberList(GenericList.<Integer>fromJava(pages));
    }

    void setPageNumberList(GenericList<Integer> pages) {
        // Stores the list as given; it is checked against the document's page count only during
        // processing.
        pageNumbers = pages;
    }

    public final int getResolution() {
        return this.resolution;
    }

    public final void setResolution(int i) {
        // No range check is made here; values of 0 or below make the processor fall back to 300.
        this.resolution = i;
    }

    public static final class Mode extends EnumBase {
        public static final int NONE = 0;

        static {
            EnumBase.register(new EnumBuilder(Mode.class, Integer.class) {
                {
                    addConstant("None", 0L);
                }
            });
        }

        private Mode() {
        }
    }
}
