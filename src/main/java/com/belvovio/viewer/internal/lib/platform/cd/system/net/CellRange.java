/*
 * ContextFactory whose create wraps the location in a new ArcTo, the request type WebClient
 * applies named headers to.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.lib.platform.cd.system.reflection2.NodeWriter;

class CellRange implements ContextFactory {
    @Override
    public ArgbPacker create(NodeWriter location) {
        return new ArcTo(location);
    }
}
