/*
 * Parses the number in a *c#X command as a float. When rendered, it sets the picture frame's width
 * from it through PageLayoutUtils.mmToCm, and toString prints it back with twoDigitStyle.
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * *c#X - a value in the range 0 to 32767 sets the frame width.
 *
 */
public class ScaleXRecord extends AbstractToken {

	private float scale;

	@Override
	public String getCommand() {
		return "*cX";
	}

	/**
	 * Skips the two leading characters and the trailing letter. "*c120X" has length 6, so 6 - 1 -
	 * 2 = 3 characters from index 2 give "120".
	 */
	@Override
	public int parse(String text) {
		// get start position
		int i = 2;
		// get parameter length
		int j = text.length() - 1 - 2;
		// get all parameter text
		String v = Strings.substring(text, i, j);
		// parse to float
		scale = FloatUtils.parseFloat(v, plainStyle);
		return 0;
	}

	@Override
	public void render(ContentHost host) {
		// Values outside 0 to 32767 are ignored, and the frame width stays as it was.
		if (scale >= 0 && scale <= 32767) {
			host.getPictureFrame().setFrameWidth(PageLayoutUtils.mmToCm(scale));
		}
	}

	@Override
	public String toString() {
		String value = FloatUtils.toString(scale, twoDigitStyle);
		String str = "*c#X";
		str = Strings.replace(str, "#", value);
		return Strings.concat(new String[] { emptyText, str });
	}
}
