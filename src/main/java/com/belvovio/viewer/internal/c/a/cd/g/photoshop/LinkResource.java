/*
 * A link resource whose type is fixed to 1 (liFD) and whose resource id is fixed; the constructors
 * validate the types of any supplied data sources.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

public class LinkResource extends LinkResourceBase {
    public LinkResource() {
        super(null);
        ensureType(1);
    }

    public LinkResource(LinkDataSource[] sources) {
        super(sources);
        ensureType(1);
        addDataSources(sources);
    }

    @Override
    public int getId() {
        return 1819175730;
    }
}
