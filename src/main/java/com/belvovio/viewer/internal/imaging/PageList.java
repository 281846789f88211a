/*
 * ElementList of GraphicsPath and TextElement3 that PageCache installs as its config.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.text.style.ElementList;

public class PageList extends ElementList<GraphicsPath, TextElement3>
{
}
