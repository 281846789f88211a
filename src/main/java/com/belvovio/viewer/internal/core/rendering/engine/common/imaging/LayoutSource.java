/*
 * Declares how a SyncStream is created from a Stream2, looked up for one, or handed back through
 * accept.
 */
package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStream;

public interface LayoutSource
{
	SyncStream createLayout(Stream2 stream, boolean s);

	SyncStream layoutFor(Stream2 stream);

	void accept(SyncStream s);
}
