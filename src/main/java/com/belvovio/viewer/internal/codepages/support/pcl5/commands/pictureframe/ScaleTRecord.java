/*
 * Ignores its parameter text. When rendered, it sets the picture frame's plot width to the current
 * graphics cursor position; toString always writes "*c0T".
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * *c0T - takes the value from the current graphics cursor.
 *
 */
public class ScaleTRecord extends AbstractToken {

	@Override
	public String getCommand() {
		return "*cT";
	}

	@Override
	public int parse(String token) {
		return 0;
	}

	@Override
	public void render(ContentHost host) {
		host.getPictureFrame().setPlotWidth(host.getGraphics().getCursor().getPosition());
	}

	@Override
	public String toString() {
		// The digit is fixed because parse keeps nothing from the input.
		String str = "*c0T";
		return Strings.concat(new String[] { emptyText, str });
	}
}
