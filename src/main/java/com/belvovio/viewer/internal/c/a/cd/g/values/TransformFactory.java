/*
 * Maps a numeric transform type to its ColorTransform subclass: 0 gives a matrix transform, 1 and
 * 2 give a LUT transform over the given tag, and 6 gives a gray transform. Any other type throws
 * NotSupportedException. The tag argument is used only for types 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.common.adapters.imaging.graphics.exceptions.NotSupportedException;

class TransformFactory {
    public static ColorTransform create(int type, TagBase tag) {
        switch (type) {
            case 0:
                return new MatrixTransform2();

            case 1:
            case 2:
                return new LutTransform(tag);

            case 6:
                return new GrayTransform();

        }

        throw new NotSupportedException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Not supported transformation type: {0}", new Object[]{type}));
    }
}
