/*
 * Single-method factory that turns a location into an ArgbPacker request; CellRange, BlendSpec and
 * PathOperation implement it.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.lib.platform.cd.system.reflection2.NodeWriter;

public interface ContextFactory {

	ArgbPacker create(NodeWriter location);

}
