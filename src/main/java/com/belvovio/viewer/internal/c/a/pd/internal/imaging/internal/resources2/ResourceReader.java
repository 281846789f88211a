/*
 * Loads named resources ending in ".txt" from the location of ToolMethod, either as text through a
 * line reader or as raw bytes. Both methods throw PositionException when the resource is absent.
 * Both dispose the stream in finally blocks, so it is released even when reading throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.Assembly;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.PositionException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.profiles.ActiveBlock;

public final class ResourceReader {

    /**
     * The reader is disposed in the inner finally before the stream is disposed in the outer one.
     * The text is returned whole.
     */
    public static String readText(String name) {
        Stream2 s = Assembly.current().getResource(TypeHelper.getLocation(ToolMethod.class),
                StringUtils.concat(new String[]{name, ".txt"}));
        if (s == null)
            throw new PositionException(StringUtils.concat(new String[]{"The resource ", name, " is not found!"}));

        try {
            LineReader sr = new ActiveBlock(s);

            try {
                return sr.readToEnd();
            } finally {
                sr.dispose();
            }
        } finally {
            s.dispose();
        }
    }

    /**
     * Sizes the buffer from the stream length cast to int and fills it with a single read call.
     * The same ".txt" suffix is appended to the name.
     */
    public static byte[] readBytes(String name) {
        Stream2 s = Assembly.current().getResource(TypeHelper.getLocation(ToolMethod.class),
                StringUtils.concat(new String[]{name, ".txt"}));
        if (s == null)
            throw new PositionException(StringUtils.concat(new String[]{"The resource ", name, " is not found!"}));

        try {
            byte[] bytes = new byte[(int) s.getLength()];
            s.read(bytes, 0, bytes.length);

            return bytes;
        } finally {
            s.dispose();
        }
    }

    private ResourceReader() {
    }
}
