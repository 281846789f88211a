package com.belvovio.viewer.internal.core.imaging.shared.engine.fonts;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontRegistry;
import com.belvovio.viewer.internal.drawing8.FontFamily2;

/*
 * Manager for font loading from file system and its internal management.
 */
public class FontManager implements Disposable {
    /**
     * Created with the manager and never replaced. getFontStore returns this same registry, so
     * callers share its loaded fonts and its lifetime.
     */
    private final FontRegistry fontStore;

    /*
     * Initializes a new instance of the {@link FontManager} class.
     */
    public FontManager() {
        this.fontStore = new FontRegistry();
    }

    /*
     * Retrieves family list of loaded fonts
     * 
     * @return Font family list array.
     */
    public final FontFamily2[] getFonts() {
        return this.fontStore.getAll();
    }

    /*
     * Loads fonts from the folder
     * 
     * @param pathToFonts Path to fonts folder
     */
    public final void addFontDirectory(String pathToFonts) {
        // The path is passed to the registry unchanged. This method does not check it.
        this.fontStore.loadFont(pathToFonts);
    }

    /*
     * Loads font from in memory binary data.
     * 
     * @param ttfData      Pointer to the font data.
     * @param ttfDataCount Amount of memory data stream contains.
     */
    public final void addFont(LongId ttfData, int ttfDataCount) {
        // ttfDataCount is passed through unchanged as the number of bytes available at ttfData.
        this.fontStore.loadFontFromBuffer(ttfData, ttfDataCount);
    }

    public FontRegistry getFontStore() {
        return this.fontStore;
    }

    @Override
    public final void dispose() {
        this.fontStore.dispose();
    }
}
