/*
 * Holds two ordered lists of data objects: the inputs to process and optional save targets. It
 * also offers checks on whether the inputs are file paths, which here means StringValue instances.
 * The processor uses isFileSource and getFirstPath to find the input document, and allFileSources
 * before exporting. The Java-facing getters pass the internal GenericList through
 * GenericList.toJava.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operations2;

import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.DefaultBlock;

import java.util.List;

public class DataSourceCollection implements DefaultBlock, Blend, ActiveBlock {
    protected DataSourceCollection() {
    }

    protected final boolean isFileSource() {
        // An empty input list counts as not a file source. Only the first input's type is checked,
        // so later inputs may be of any type.
        if (getDataSources().size() < 1) {
            return false;
        } else {
            if (TypeHelper.isInstanceOf(getDataSources().get_Item(0), StringValue.class)) {
                return true;
            }
        }

        return false;
    }

    protected final boolean allFileSources() {
        // Unlike isFileSource, this requires every input to be a StringValue. An empty list yields
        // false rather than true.
        if (getDataSources().size() < 1) {
            return false;
        } else {
            for (ColorBlend source : getDataSources()) {
                if (!TypeHelper.isInstanceOf(source, StringValue.class)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reads the path of input 0 without any check. The processor calls it only after isFileSource
     * returned true, which guarantees a StringValue at index 0.
     */
    protected final String getFirstPath() {

        return TypeHelper.safeCast(getDataSources().get_Item(0), StringValue.class).getString();
    }


    private GenericList<ColorBlend> dataSources = new GenericList<ColorBlend>();

    /**
     * Stores original data objects that should be processed and may be used to store result
     */
    @Override
    public final List<ColorBlend> getDataCollection() {
        return GenericList.toJava(getDataSources());
    }

    GenericList<ColorBlend> getDataSources() {
        return dataSources;
    }

    @Override
    public final void addDataSource(ColorBlend dataSource) {

        getDataSources().addItem(dataSource);
    }

    private GenericList<ColorBlend> saveTargets = new GenericList<ColorBlend>();

    /**
     * Stores optional save targets for the processed source.
     * If the list is empty, during the process call the input data are used to store result.
     */

    @Override
    public final List<ColorBlend> getSaveTargetsCollection() {
        return GenericList.toJava(getSaveTargets());
    }

    protected GenericList<ColorBlend> getSaveTargets() {
        return saveTargets;
    }

    @Override
    public final void addSaveDataSource(ColorBlend saveDataSource) {

        getSaveTargets().addItem(saveDataSource);
    }

}
