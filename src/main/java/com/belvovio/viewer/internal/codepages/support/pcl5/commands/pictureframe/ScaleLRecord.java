/*
 * Parses the number in a *c#L command as a float. When rendered, it sets the picture frame's plot
 * height from it through PageLayoutUtils.inchesToPoints, and toString prints it back with
 * fourDigitStyle.
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * *c#L - a value in the range 0 to 32767 sets the plot height.
 *
 */
public class ScaleLRecord extends AbstractToken {

	private float scale;

	@Override
	public String getCommand() {
		return "*cL";
	}

	/**
	 * Skips the two leading characters and the trailing letter. "*c1.5L" has length 6, so 6 - 1 -
	 * 2 = 3 characters from index 2 give "1.5".
	 */
	@Override
	public int parse(String text) {
		// get start position
		int f = 2;
		// get parameter length
		int e = text.length() - 1 - 2;
		// get all parameter text
		String v = Strings.substring(text, f, e);
		// parse to float
		scale = FloatUtils.parseFloat(v, plainStyle);
		return 0;
	}

	@Override
	public void render(ContentHost host) {
		// Values outside 0 to 32767 are ignored, and the plot height stays as it was.
		if (scale >= 0 && scale <= 32767) {
			host.getPictureFrame().setPlotHeight(PageLayoutUtils.inchesToPoints(scale));
		}
	}

	@Override
	public String toString() {
		String value = FloatUtils.toString(scale, fourDigitStyle);
		String str = "*c#L";
		str = Strings.replace(str, "#", value);
		return Strings.concat(new String[] { emptyText, str });
	}
}
