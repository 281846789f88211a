/*
 * Pairs a test with a conversion: canApply checks a data source under a load context, and apply
 * takes the same two arguments to produce an Image2.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.DataSource;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.LoadContext;

public interface EntityHandler {
    boolean canApply(DataSource entity, LoadContext drawingContext);
    Image2 apply(DataSource entity, LoadContext drawingContext);
}
