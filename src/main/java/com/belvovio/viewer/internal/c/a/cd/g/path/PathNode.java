/*
 * Path node that hands itself to visitPathNode when visible and visits nothing beneath it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class PathNode extends Spacer {
    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible())
            visitor.visitPathNode(this);
    }
}
