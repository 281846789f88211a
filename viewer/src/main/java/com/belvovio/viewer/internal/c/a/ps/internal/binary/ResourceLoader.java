/*
 * Locates a named resource by trying, in turn, the current thread's context class loader, the
 * loader of this class and the loader of the given type. It can also open the resource as a
 * stream.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ResourceLoader {
    public ResourceLoader() {
    }

    public static URL findResource(String name, Class type) {
        ClassLoader loader = null;
        URL resource = null;
        loader = Thread.currentThread().getContextClassLoader();
        resource = loader.getResource(name);
        if(resource == null) {
            resource = ResourceLoader.class.getClassLoader().getResource(name);
        }

        if(resource == null) {
            loader = type.getClassLoader();
            // Classes loaded by the bootstrap loader report a null loader, so this step is skipped
            // for them.
            if(loader != null) {
                resource = loader.getResource(name);
            }
        }

        // retry once with an absolute path
        return resource == null && name != null && name.charAt(0) != 47?findResource('/' + name, type):resource;
    }

    public static InputStream openResourceStream(String name, Class type) {
        URL resource = findResource(name, type);

        try {
            // A resource that is not found and one that fails to open both give null rather than
            // an exception.
            return resource != null?resource.openStream():null;
        } catch (IOException e) {
            return null;
        }
    }
}
