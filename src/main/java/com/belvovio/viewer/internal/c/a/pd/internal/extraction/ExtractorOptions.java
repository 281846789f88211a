/*
 * Base class for extraction option objects that also carry the list of input sources an extractor
 * reads. Callers append sources through addDataSource, and PdfExtractor reads them back through
 * getDataCollection. Subclasses only supply a display name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extraction;

import com.belvovio.viewer.internal.c.a.pd.internal.processing.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.List;

public abstract class ExtractorOptions implements DefaultBlock, Blend {

    /**
     * Starts empty, so options with no added sources report an empty collection.
     */
    private GenericList<ColorBlend> dataCollection = new GenericList<ColorBlend>();

    protected ExtractorOptions() {
    }

    @Override
    public final List<ColorBlend> getDataCollection() {
        return GenericList.toJava(getDataList());
    }

    GenericList<ColorBlend> getDataList() {
        return dataCollection;
    }

    @Override
    public final void addDataSource(final ColorBlend dataSource) {
        getDataList().addItem(dataSource);
    }

    public abstract String getName();
}
