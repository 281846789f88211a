/*
 * Holds image export settings on top of SaveOptionsBase, keeping most render values in one
 * RenderState object. The constructor fills that object with defaults. toRenderState updates its
 * locked flag from the embed-fonts option before returning it.
 */
package com.belvovio.viewer.internal.layout7;

public class ImageSaveOptions3 extends SaveOptionsBase {
    private int width;
    private int height;
    private RenderState renderState;
    private String fileName;

    /**
     * Width and height are not set here and stay 0.
     */
    public ImageSaveOptions3() {
        renderState = new RenderState();
        fileName = "";
        renderState.height = 96;
        renderState.opacity = 1.0f;
        renderState.enabled = false;
        renderState.visible = true;
    }

    @Override
    public int getSaveFormat() {
        return 73;
    }

    public int getWidth() {
        return width;
    }

    public String getFileName4() {
        return fileName;
    }

    public ImageSavingHandler getStyle() {
        return renderState.style;
    }

    public boolean isGrayscale() {
        // Reads RenderState.enabled, which the constructor sets to false.
        return renderState.enabled;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the held instance, not a copy, after syncing locked with isEmbedFonts, so call this
     * after changing the embed-fonts option.
     */
    final RenderState toRenderState() {
        renderState.locked = this.isEmbedFonts();
        return renderState;
    }
}
