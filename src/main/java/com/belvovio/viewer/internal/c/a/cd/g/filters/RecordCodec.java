package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.OutputWriter;

/**
 * Creates records for various purposes.
 */
public interface RecordCodec
{

    /**
     * Checks whether the current {@link RecordCodec} can create a record for the specified resource.
     *
     * @return A {@link boolean} value indicating whether the resource is supported.
     */
    boolean accepts(OutputWriter resource, int resourceBlocksToSkip);

    /**
     * Creates a record for the specified resource.
     *
     * @return A {@link ContentHeader} for the specified resource.
     */
    ContentHeader createResource(OutputWriter resource, int resourceBlocksToSkip);
}
