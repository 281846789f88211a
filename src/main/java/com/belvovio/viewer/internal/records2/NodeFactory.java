/*
 * Maps a text and a PortableFont to a SizeF2 through its single method.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;

public interface NodeFactory {
    SizeF2 createNode(String text, PortableFont font);
}
