package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.document.layout.ViewWriter;
import com.belvovio.viewer.internal.document.layout.ViewWriterFactory;

/**
 * Represents factory that creates page writer.
 */
public class DispatcherFactory implements ViewWriterFactory {
    /**
     * The position of each key is the case number in create, so reordering the keys changes which
     * writer each format gets.
     */
    private static final StringIndexMap formatKeys = new StringIndexMap("com.autodesk.dwf.ePlot", "com.autodesk.dwf.eModel", "com.autodesk.dwf.ePlotGlobal", "com.autodesk.dwf.eModelGlobal");

    /**
     * Creates the page writer for the given format key.
     *
     * @param dwfFormat format key.
     * @return the writer, or <b>null</b> for an unknown key.
     */
    @Override
    public final ViewWriter create(String dwfFormat) {
        switch (formatKeys.indexOf(dwfFormat)) {
            case 0:
                return new ModelDispatcher();
            case 1:
                return new PlotDispatcher();
            case 2:
                return new ModelGlobalDispatcher();
            case 3:
                return new PlotGlobalDispatcher();
            // Any key the map does not know yields null, and callers must check for it.
            default:
                return null;
        }
    }

}
