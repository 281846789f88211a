/*
 * Public entry point that chooses the engine class from the runtime type of the configured
 * primitives and hands running over to it. The three constructors differ only in what input they
 * give the engine: a stream, a string or none. createFormat builds an engine the same way, with no
 * graphics output, and runs it after marking the options ready.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.texcommon.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;

import java.io.InputStream;

public class Typesetter {

    private TexEngine engine;

    public Typesetter(InputStream stream, GraphicsBase output, TexJobOptions options) {
        // Checks run in order and the first match wins. PageAttributeDefaults selects
        // TexObjectParser and ETeXPrimitives selects ETeXEngine; any other primitives fall back to
        // TexEngine.
        if (options.getConfig().getPrimitives() instanceof PageAttributeDefaults) {
            this.engine = new TexObjectParser(stream, output, options);
        } else if (options.getConfig().getPrimitives() instanceof ETeXPrimitives) {
            this.engine = new ETeXEngine(stream, output, options);
        } else {
            this.engine = new TexEngine(stream, output, options);
        }
    }

    public Typesetter(String s, GraphicsBase output, TexJobOptions options) {
        if (options.getConfig().getPrimitives() instanceof PageAttributeDefaults) {
            this.engine = new TexObjectParser(s, output, options);
        } else if (options.getConfig().getPrimitives() instanceof ETeXPrimitives) {
            this.engine = new ETeXEngine(s, output, options);
        } else {
            this.engine = new TexEngine(s, output, options);
        }
    }

    public Typesetter(GraphicsBase output, TexJobOptions options) {
        if (options.getConfig().getPrimitives() instanceof PageAttributeDefaults) {
            this.engine = new TexObjectParser(output, options);
        } else if (options.getConfig().getPrimitives() instanceof ETeXPrimitives) {
            this.engine = new ETeXEngine(output, options);
        } else {
            this.engine = new TexEngine(output, options);
        }
    }

    public TexJobResult run() {
        return this.engine.run();
    }

    public static void createFormat(String path, TexJobOptions options) {
        // Set before the engine is built, so the engine sees the flag from construction on. The
        // run's result is discarded.
        options.setReady(true);
        TexEngine engine;
        if (options.getConfig().getPrimitives() instanceof PageAttributeDefaults) {
            engine = new TexObjectParser(path, null, options);
        } else if (options.getConfig().getPrimitives() instanceof ETeXPrimitives) {
            engine = new ETeXEngine(path, null, options);
        } else {
            engine = new TexEngine(path, null, options);
        }
        engine.run();
    }

    void setHandler(ColorBlend value) {
        if (this.engine != null) {
            this.engine.setHandler(value);
        }
    }

    long getOffset() {
        return this.engine.getOffset();
    }
}
