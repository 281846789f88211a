/*
 * ContextFactory that supports no location: create throws NotImplementedException2 for every
 * argument, including null.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.lib.platform.cd.system.reflection2.NodeWriter;

class BlendSpec implements ContextFactory {
    @Override
    public ArgbPacker create(NodeWriter location) {
        throw new NotImplementedException2();
    }
}
