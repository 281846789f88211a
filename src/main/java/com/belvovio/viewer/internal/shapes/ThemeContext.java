/*
 * Holds a chart's text-format state: font, color, fill style, fit and aspect flags, a current
 * style and depth and count values used by callers. The font is built lazily from the host's font
 * settings. The color follows the host's style until one is set. `dispose` releases the font and
 * each element in the collection once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.core.Disposer;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;

import java.util.Iterator;

class ThemeContext implements FormatSettings {
    private Chart host;
    private Font2 renderer;
    /**
     * While true, `getTheme` ignores the `theme` field and picks a color from the host's style.
     */
    private boolean defaultTheme;
    private ArgbColor theme;
    private ShapeStyle7 fillHelper;
    private boolean autoFit;
    private boolean wrapText;
    private boolean keepRatio;
    private boolean lockAspect;
    Rectangle2 settings;
    private ItemCollection6 elements;
    private Size2 currentStyle = Size2.empty();
    private int depth = 0;
    private int count = 0;
    private boolean released = false;

    ThemeContext(Chart host) {
        this.host = host;
        defaultTheme = true;
        theme = host.getRenderer().getThemeColors().fromName("dk1");
        fillHelper = new ShapeStyle7(host, 13);
        autoFit = true;
        wrapText = true;
        keepRatio = true;
        lockAspect = true;
        settings = Rectangle2.empty();
        elements = new ItemCollection6(host);
    }

    Chart getHost() {
        return host;
    }

    /**
     * The first call creates the font and also sets the theme to the first frame's font color,
     * which clears `defaultTheme`; a font given to `setRenderer` beforehand skips both steps.
     */
    public Font2 getRenderer() {
        if (renderer == null) {
            renderer = MathUtil.createFont(host.getFontSettings());
            setTheme(getHost().getFirstFrame().getFontColor());
        }
        return renderer;
    }


    @Override
    public void setRenderer(Font2 font) {
        renderer = font;
    }

    public ArgbColor getTheme() {
        if (defaultTheme) {
            // Host styles above 40 get "lt1", all others "dk1".
            if (getHost().getStyle() > 40)
                return getHost().getRenderer().getThemeColors().fromName("lt1");
            return getHost().getRenderer().getThemeColors().fromName("dk1");
        }
        return theme;
    }

    @Override
    public void setTheme(ArgbColor theme) {
        defaultTheme = false;
        this.theme = theme;
    }

    ShapeStyle7 getFillHelper() {
        return fillHelper;
    }

    @Override
    public ShapeBase getFillStyle() {
        return fillHelper;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    @Override
    public void setAutoFit(boolean _af) {
        autoFit = _af;
    }

    @Override
    public boolean isWrapText() {
        return wrapText;
    }

    @Override
    public void setWrapText(boolean wrap) {
        wrapText = wrap;
    }

    public boolean isKeepRatio() {
        return keepRatio;
    }

    @Override
    public void setKeepRatio(boolean _kr) {
        keepRatio = _kr;
    }

    public boolean isLockAspect() {
        return lockAspect;
    }

    @Override
    public void setLockAspect(boolean _la) {
        lockAspect = _la;
    }

    ItemCollection6 getElements() {
        return elements;
    }

    Size2 getCurrentStyle() {
        return currentStyle;
    }

    void setCurrentStyle(Size2 style) {
        currentStyle = style;
    }

    int getDepth() {
        return depth;
    }

    void setDepth(int i) {
        depth = i;
    }

    int getCount() {
        return count;
    }

    void setCount(int i) {
        count = i;
    }

    /**
     * Applies the fill, then replaces the current color, default or explicit, with its grayscale
     * form; afterwards `defaultTheme` is false.
     */
    void reset() {
        getFillHelper().applyFill();
        setTheme(LayoutUtils.toGrayscale(getTheme()));
    }

    @Override
    protected void finalize() throws Exception {
        // Runs with `disposing` false, which only marks the object released and disposes nothing.
        release(false);
    }

    @Override
    public void dispose() {
        release(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * The `released` flag makes every call after the first do nothing. When disposing, the font is
     * disposed only if it was created, and each element is cast to ChartElement and disposed.
     */
    protected void release(boolean disposing) {
        if (!released) {
            if (disposing) {
                if (renderer != null)
                    renderer.dispose();
                if (elements != null) {
                    Iterator iterator = elements.iterator();
                    while (iterator.hasNext())
                        ((ChartElement) iterator.next()).dispose();
                }
            }
            released = true;
        }
    }

}
