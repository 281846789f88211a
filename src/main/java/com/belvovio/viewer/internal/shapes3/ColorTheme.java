/*
 * Holds a theme's twelve scheme colors, a name and an OutlineHolder, and tells subscribers when
 * any of them changes. The constructor gives each ColorFormat slot a listener that calls
 * onColorSchemeChanged, while setName and copyFrom(ColorTheme) go through touch, which bumps
 * baseVersion first. Either way cachedVersion drops to 0 and the handler built in changeNotifier's
 * initializer calls render() on every non-null registered node. getCachedVersion lazily rebuilds a
 * 32-bit sum from baseVersion and the slot ids.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.NotSupportedException2;

public class ColorTheme implements Copyable, ColorScheme {
    private AbstractShapeNode changeHandler;

    /**
     * The instance initializer runs during ColorTheme's field initialization, and changeHandler
     * has no initializer of its own, so the value set here stays. The handler reads items only
     * when render() is called, so nodes registered later are reached too.
     */
    final DelegateList<AbstractShapeNode> changeNotifier = new DelegateList<AbstractShapeNode>() {
        {
            changeHandler = new AbstractShapeNode() {
                @Override
                public void render() {
                    for (AbstractShapeNode listener : items) {
                        if (listener != null) {
                            listener.render();
                        }
                    }

                }
            };
        }
    };

    /**
     * baseVersion is raised only by touch; cachedVersion holds the derived sum, and 0 means it
     * must be recomputed.
     */
    private long baseVersion = 1;
    private long cachedVersion = 0;

    /**
     * Twelve slots, read by the getters below in this order: dark1, light1, dark2, light2, accent1
     * to accent6, hyperlink, followed hyperlink.
     */
    ColorFormat[] colorSchemes = new ColorFormat[12];
    private String name = "";
    private OutlineHolder fontScheme = new OutlineHolder();
    private Copyable parent;

    ColorTheme(Copyable parent) {
        this.parent = parent;

        // A change inside one slot resets the cached sum and notifies subscribers but leaves
        // baseVersion as it is.
        for (int i = 0; i < colorSchemes.length; i++) {
            colorSchemes[i] = new ColorFormat(this);
            colorSchemes[i].changeListenerHolder.addIfAbsent(new AbstractAction() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Theme.ColorScheme.OnColorSchemeChanged()";
                }

                @Override
                public void execute() {
                    ColorTheme.this.onColorSchemeChanged();
                }
            });
        }
    }

    @Override
    public final Color4 getColorScheme(byte schemeOffset) {
        // Masking with 0xff reads the byte as unsigned, so (byte)-1 becomes 255, fails the bound
        // check and yields null; only 0 to 11 return a slot.
        int index = (schemeOffset & 0xff) - 0;
        if (index >= 0 && index < colorSchemes.length) {
            return colorSchemes[index];
        } else {
            return null;
        }
    }

    @Override
    public final Color4 getDark1() {
        final Color4 scheme = getColorScheme((byte) 0);
        return scheme;
    }

    @Override
    public final Color4 getLight1() {
        final Color4 scheme = getColorScheme((byte) 1);
        return scheme;
    }

    @Override
    public final Color4 getDark2() {
        final Color4 scheme = getColorScheme((byte) 2);
        return scheme;
    }

    @Override
    public final Color4 getLight2() {
        final Color4 scheme = getColorScheme((byte) 3);
        return scheme;
    }

    @Override
    public final Color4 getAccent1() {
        final Color4 scheme = getColorScheme((byte) 4);
        return scheme;
    }

    @Override
    public final Color4 getAccent2() {
        final Color4 scheme = getColorScheme((byte) 5);
        return scheme;
    }

    @Override
    public final Color4 getAccent3() {
        final Color4 scheme = getColorScheme((byte) 6);
        return scheme;
    }

    @Override
    public final Color4 getAccent4() {
        final Color4 scheme = getColorScheme((byte) 7);
        return scheme;
    }

    @Override
    public final Color4 getAccent5() {
        final Color4 scheme = getColorScheme((byte) 8);
        return scheme;
    }

    @Override
    public final Color4 getAccent6() {
        final Color4 scheme = getColorScheme((byte) 9);
        return scheme;
    }

    @Override
    public final Color4 getHyperlink() {
        final Color4 scheme = getColorScheme((byte) 10);
        return scheme;
    }

    @Override
    public final Color4 getFollowedHyperlink() {
        final Color4 scheme = getColorScheme((byte) 11);
        return scheme;
    }

    @Override
    public final SlideNode getParentNode() {
        return null;
    }

    @Override
    public final Presentation getParentImage() {
        return getFontSchemeHolder().getParentImage();
    }

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
        // touch raises baseVersion, so the next getCachedVersion gives a new sum after a rename.
        touch();
    }

    final OutlineHolder getFontScheme() {
        return fontScheme;
    }

    final void copyFrom(ColorTheme value) {
        // Copies slot by slot; both arrays are fixed at twelve entries by their field initializer.
        for (int i = 0; i < value.colorSchemes.length; i++) {
            colorSchemes[i].assignFormat(value.colorSchemes[i]);
        }

        this.name = value.name;
        getFontScheme().copyFrom(value.getFontScheme());

        // One touch after all assignments bumps baseVersion once and notifies subscribers for the
        // whole copy.
        touch();
    }

    final void copyFrom(Marker3 colorScheme) {
        for (int i = 0; i < colorSchemes.length; i++) {
            colorSchemes[i].assignFormat(((ThemeData) colorScheme).resolveThemeColor((byte) i).duplicate());
        }

        if (TypeUtil.isInstance(colorScheme, ThemeData.class)) {
            ThemeData theme = (ThemeData) colorScheme;
            name = theme.getName();
            getFontScheme().copyFrom(theme.fontScheme);
        } else {
            throw new NotSupportedException2();
        }
    }

    @Override
    public final Copyable copy() {
        return parent;
    }

    private ColorSchemeInfo fontSchemeCache;

    /**
     * Searched once from parent by AncestorLookupHolder, which writes into the one-element array;
     * a null result is not cached, so a failed lookup repeats on the next call.
     */
    final ColorSchemeInfo getFontSchemeHolder() {
        if (fontSchemeCache == null) {
            ColorSchemeInfo[] found = new ColorSchemeInfo[]{fontSchemeCache};
            AncestorLookupHolder.findAncestorOfType(ColorSchemeInfo.class, parent,
                    found);
            fontSchemeCache = found[0];
        }

        return fontSchemeCache;
    }

    private void touch() {
        baseVersion++;

        onColorSchemeChanged();
    }

    private void onColorSchemeChanged() {
        // Zero marks the sum stale; listeners run only when changeNotifier holds at least one
        // entry.
        cachedVersion = 0;

        if (this.changeHandler != null && !this.changeNotifier.isEmpty()) {
            this.changeHandler.render();
        }
    }

    // sums are kept as unsigned 32-bit values
    final long getCachedVersion() {
        // Recomputed only while the stored sum is zero. Example: baseVersion 3 and slot ids 1 to
        // 12 (sum 78) give 81; a sum that wraps to exactly 0 is rebuilt on every call.
        if ((cachedVersion & 0xffffffffL) == 0L) {
            cachedVersion = baseVersion;

            for (ColorFormat cs : colorSchemes) {
                cachedVersion = (cachedVersion & 0xffffffffL) + (cs.getShapeId() & 0xffffffffL) & 0xffffffffL;
            }
        }

        return cachedVersion;
    }
}
