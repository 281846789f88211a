/*
 * A Quadrilateral whose getSegments throws NotImplementedException instead of returning its four
 * edges.
 */
package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class BoxShape extends Quadrilateral {
    @Override
    public ParseContext[] getSegments() {
        throw new NotImplementedException();
    }
}
