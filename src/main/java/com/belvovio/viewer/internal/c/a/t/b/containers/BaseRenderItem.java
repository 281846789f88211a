/*
 * Plays a record by resetting the renderer to its default composite, then handing itself as a
 * StyleBase to the handler registered for its kind.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public abstract class BaseRenderItem
		implements com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord {
	@Override
	public final void playRecord(
			com.belvovio.viewer.internal.rendering3.GraphicsRenderer renderer,
			com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2 metafile,
			int recordIndex) throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2 {
		((com.belvovio.viewer.internal.rendering3.MetafileRenderer) renderer).applyDefaultComposite();
		// Concrete subclasses must also be StyleBase, and the renderer a MetafileRenderer, or
		// these casts throw ClassCastException.
		StyleBase style = (StyleBase) this;
		com.belvovio.viewer.internal.core.media.graphics.lib.handlers.HandlerRegistry
				.getHandler(style.getKind())
				.render(
						style,
						(com.belvovio.viewer.internal.rendering3.MetafileRenderer) renderer,
						metafile);
	}
}
