package com.belvovio.viewer.internal.c.a.i.internal.canvas2;

import com.belvovio.viewer.internal.c.a.i.internal.javascript.FunctionDeclaration;

/**
 * Provides rendering components.
 */
public class RenderContext2 {

    /**
     * Each context owns its own settings, cache and function, so images and statements never leak
     * between scripts.
     */
    private RenderSettings settings = new RenderSettings();
    private ImageCache imageCache = new ImageCache();
    /**
     * The name "Render" is what the image loader script calls once all images are loaded.
     */
    private FunctionDeclaration renderFunction = new FunctionDeclaration("Render");

    /**
     * @return Rendering settings.
     */
    public final RenderSettings getSettings() {
        return settings;
    }

    /**
     * @return External images cache.
     */
    public final ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * @return Rendering function.
     */
    public final FunctionDeclaration getRenderFunction() {
        return renderFunction;
    }

    /**
     * Generates the entire script.
     *
     * @return Script string.
     */
    public final String buildScript() {
        return ScriptBuilder.buildScript(imageCache, renderFunction);
    }
}
