/*
 * Implements the FontFallback lookups by passing each one to a single FontManager built from the
 * fonts given to the constructor. Sources passed to addSource go to that same manager, and dispose
 * is passed on to it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

public class FontCollection2 extends FontFallback {

    private final FontManager manager;

    public FontCollection2(FontSource3[] existingFonts) {
        manager = new FontManager(existingFonts);
    }

    @Override
    public FontFace findFace(String name, int weightClass) {
        return manager.findFace(name, weightClass);
    }

    @Override
    public FontFamily2 findFamily(String name) {
        return manager.getFamily(name);
    }

    @Override
    public FontFace findDefaultFace(int weightClass) {
        return manager.findDefaultFace(weightClass);
    }

    @Override
    public FontFace findAnyFace() {
        return manager.findAnyFace();
    }

    @Override
    public void dispose() {
        manager.dispose();
    }

    public void addSource(FontSource3 source) {
        manager.updateFromSource(source);
    }
}
