/*
 * Wraps one Array2 catalog, set once through a package-private constructor, so only code in this
 * package can create a holder.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class CatalogHolder {
    private static final Logger LOG = Diagnostics.createLogger(CatalogHolder.class.getName());
    private Array2 catalog;

    CatalogHolder(Array2 catalog) {
        this.catalog = catalog;
    }

}
