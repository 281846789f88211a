/*
 * Defines what a CAD loader offers: canLoad tests a data source against a load context,
 * getEntityHandler supplies the handler for entities, and detectFormat reports a FileFormat for an
 * output sink.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.DataSource;
import com.belvovio.viewer.internal.codepages.LoadContext;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface CadLoader {
    boolean canLoad(DataSource resource, LoadContext request);
    EntityHandler getEntityHandler();
    FileFormat detectFormat(OutputSink outputs);
}
