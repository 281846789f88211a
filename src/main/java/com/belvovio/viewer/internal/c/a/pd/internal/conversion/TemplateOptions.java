/*
 * Holds the data for a template merge, either inline content (TemplateData) or a path to a data
 * file. Each constructor sets one of the two and leaves the other null. TemplateRenderer checks
 * the inline content first and the path second.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyAttribute;

public final class TemplateOptions {

    public TemplateOptions(TemplateData contentOptions) {
        setContentOptions(contentOptions);
    }

    /**
     * The path's extension later decides the data format, so it should end in a format suffix such
     * as ".json".
     */
    public TemplateOptions(String pathToData) {
        setDataPath(pathToData);
    }


    private String dataPath;

    @PropertyAttribute(name = "DataPath")
    public final String getDataPath() {
        return dataPath;
    }

    @PropertyAttribute(name = "DataPath")
    private void setDataPath(String value) {
        dataPath = value;
    }

    private TemplateData contentOptions;

    @PropertyAttribute(name = "ContentOptions")
    public final TemplateData getContentOptions() {
        return contentOptions;
    }

    @PropertyAttribute(name = "ContentOptions")
    private void setContentOptions(TemplateData value) {
        contentOptions = value;
    }

}
