/*
 * Registers six loader factories with LoaderRegistry for the span of a piece of work and
 * unregisters them afterwards. execute wraps one call in that pairing, while enter and exit expose
 * the same two steps to callers that must bracket work themselves and so must pair them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.streams;

import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.LoaderRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.FrameLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.HeaderLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.PngLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.PsdImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.RasterLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.TiffFormatHandler;

public class ModuleScope {
    /**
     * Built once in the static block, so every enter and exit registers and unregisters the very
     * same instances.
     */
    private static final LoaderFactory[] scopes;

    static {
        scopes = new LoaderFactory[]{
                new HeaderLoaderFactory(),
                new PngLoaderFactory(),
                new PsdImageLoader(),
                new RasterLoaderFactory(),
                new TiffFormatHandler(),
                new FrameLoaderFactory()
        };
    }

    public static <T> T execute(ResultActions.Func0<T> function) {
        enterAll(scopes);

        try {
            return function.execute();
        } finally {
            exitAll(scopes);
        }
    }

    public static void enter() {
        enterAll(scopes);
    }

    public static void exit() {
        exitAll(scopes);
    }

    private static void enterAll(LoaderFactory[] scopes) {
        for (LoaderFactory scope : scopes) {
            LoaderRegistry.register(scope);
        }
    }

    private static void exitAll(LoaderFactory[] scopes) {
        for (LoaderFactory scope : scopes) {
            LoaderRegistry.unregister(scope);
        }
    }
}
