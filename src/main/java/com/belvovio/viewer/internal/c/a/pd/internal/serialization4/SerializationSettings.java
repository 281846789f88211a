/*
 * Holds the options for one serialization call, which SerializationContext reads when it is built:
 * the node filter, pretty printing, the output path for written resources, the markup writer
 * provider, whether to omit the declaration, and an optional resource environment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.loading.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.MarkupWriterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.MarkupWriterProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.saving.ResourceLoader;

public class SerializationSettings {
    private ActiveBlock nodeFilter;
    private boolean prettyPrint;
    private String outputPath;
    private MarkupWriterProvider settings;
    private boolean omitDeclaration;
    /**
     * When this is left null, SerializationContext creates and opens its own resource loader for
     * the document.
     */
    private ResourceLoader environment;

    /**
     * The output path is the current directory at construction time, and the filter and
     * environment stay null, meaning every node is accepted and the context sets up its own
     * loader.
     */
    public SerializationSettings() {
        setPrettyPrint(false);
        setOmitDeclaration(false);
        setOutputPath(Directory3.getCurrentDirectory());
        setSettings(new MarkupWriterFactory());
    }

    public ActiveBlock getNodeFilter() {
        return nodeFilter;
    }

    public void setNodeFilter(ActiveBlock value) {
        nodeFilter = value;
    }

    public boolean isPrettyPrint() {
        return prettyPrint;
    }

    public void setPrettyPrint(boolean value) {
        prettyPrint = value;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String value) {
        outputPath = value;
    }

    public MarkupWriterProvider getSettings() {
        return settings;
    }

    public void setSettings(MarkupWriterProvider value) {
        settings = value;
    }

    public boolean isOmitDeclaration() {
        return omitDeclaration;
    }

    public void setOmitDeclaration(boolean value) {
        omitDeclaration = value;
    }

    public ResourceLoader getEnvironment() {
        return environment;
    }

    public void setEnvironment(ResourceLoader value) {
        environment = value;
    }
}
