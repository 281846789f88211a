/*
 * Loads named resources through RuntimeProvider, looking up the name plus ".txt" relative to the
 * MethodAnnotation type, and returns them as decoded text or as raw bytes. Both methods throw
 * Countable when the lookup yields null and dispose the loaded resource in a finally block, so the
 * caller never holds the underlying stream.
 */
package com.belvovio.viewer.internal.core.imaging.engine.impl.resources;

import com.belvovio.viewer.internal.core.imaging.engine.errors.Countable;
import com.belvovio.viewer.internal.c.a.cd.support.MethodAnnotation;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.RuntimeProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.imaging.engine.impl.text.StreamReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.engine.system.io.ANSI_ENCODING;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class ResourceLoader {

    public static String readText(String name) {
        OutputSink resource = RuntimeProvider.getInstance().loadResource(TypeHelper.resolveType(MethodAnnotation.class),
                Strings.concat(new String[]{name, ".txt"}));
        // The message uses the bare name, e.g. "The resource foo is not found!" for
        // readText("foo"), even though foo.txt was looked up.
        if (resource == null) {
            throw new Countable(Strings.concat(new String[]{"The resource ", name, " is not found!"}));
        }

        try {
            StreamReader reader = new ANSI_ENCODING(resource);
            // The reader is disposed in the inner finally, before the resource is disposed in the
            // outer one.
            try {
                return reader.readToEnd();
            } finally {
                reader.dispose();
            }
        } finally {
            resource.dispose();
        }
    }

    public static byte[] readBytes(String name) {
        OutputSink resource = RuntimeProvider.getInstance().loadResource(TypeHelper.resolveType(MethodAnnotation.class),
                Strings.concat(new String[]{name, ".txt"}));
        if (resource == null) {
            throw new Countable(Strings.concat(new String[]{"The resource ", name, " is not found!"}));
        }

        try {
            // The buffer is sized from the resource length cast to int and filled with a single
            // read call.
            final byte[] buffer = new byte[(int) resource.getLength()];
            resource.read(buffer, 0, buffer.length);
            return buffer;
        } finally {
            resource.dispose();
        }
    }
}
