/*
 * Layout element that keeps a list of font items, a lazily created font cache and the render
 * device it is attached to, and turns clip rectangles into positioned viewport builders. attach
 * must run before resolveCallback, because resolveCallback calls into the owner that attach
 * stores. addElement offsets the clip position by the inherited xOffset and yOffset and hands the
 * resulting builder to the inherited three-argument addElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout10;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontItem;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontKey;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontManager;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.FontName;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.standardfonts.StandardFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public abstract class LayoutElement extends LayoutBase {
    public LayoutElement(UserAgent context) {
        super(context);
    }

    /**
     * Created on the first getCache call and reused afterwards.
     */
    protected FontCache cache = null;

    protected GenericList<FontItem> children = null;

    /**
     * The first call adopts the given list itself as children, so later calls append into that
     * same list object.
     */
    public void addChildren(GenericList<FontItem> value) {
        if (children == null) {
            setChildren(value);
        } else {
            this.children.addRange(value);
        }
    }

    public void setChildren(GenericList<FontItem> value) {
        this.children = value;
    }

    protected RenderDevice owner;

    public GenericList<FontItem> getChildren() {
        return this.children;
    }

    /**
     * The owner is stored first because registerFonts receives getOwner(); the default family is
     * registered as a single standard font.
     */
    @Override
    public void attach(RenderDevice owner) {
        this.owner = owner;
        FontManager mg = this.context.getFactory().getFontManager();
        FontEntry[] fonts = new FontEntry[]{new StandardFont(mg.getDefaultFamily())};
        mg.registerFonts(this.getOwner(), fonts);
    }

    protected ElementBuilder newBuilder() {
        return new ElementBuilder(this, this.getLayoutNode());
    }

    /**
     * Reads the font key and depth stored on the position and passes both depths to the owner;
     * throws if attach has not set the owner.
     */
    protected Callback resolveCallback(BorderRef position) {
        FontKey border = (FontKey) position.getProperty(DestinationEvents.FONT_KEY);
        int depth = TypeHelper.cast(position.getProperty(DestinationEvents.DEPTH), int.class);
        return owner.getCallback(border, depth, border.getDepth());
    }

    /**
     * Right and bottom are stored as width and height, so callers pass sizes rather than edge
     * coordinates; foreign-attributes is added only when attributes is not null.
     */
    protected ElementBuilder createViewport
            (int left, int top, int right, int bottom, Dictionary3<FontName, String> attributes) {
        ElementBuilder viewport = this.newBuilder();
        viewport.setUserAgent(this.context);
        viewport.put("width", TypeHelper.wrap(right));
        viewport.put("height", TypeHelper.wrap(bottom));
        viewport.put("xpos", TypeHelper.wrap(left));
        viewport.put("ypos", TypeHelper.wrap(top));
        viewport.put("pageViewport", this.getPageViewport());
        if (attributes != null) {
            viewport.put("foreign-attributes", attributes);
        }

        return viewport;
    }

    /**
     * Suppose the clip converts to x 10, y 20, width 100, height 50, with xOffset 5 and yOffset at
     * 30. The viewport then gets xpos 15, ypos 50, width 100 and height 50.
     */
    public void addElement
            (final XmlDocument2 xmlDoc, final String indexPageStructure
                    , Rectangle2 clipRectangle, Dictionary3<FontName, String> attributes) {
        this.addElement(this.createViewport(xOffset + TypeHelper.castToInt(clipRectangle.getX
                        (), 13)
                , yOffset.getValue() + TypeHelper.castToInt(clipRectangle.getY(), 13)
                , TypeHelper.castToInt(clipRectangle.getWidth(), 13)
                , TypeHelper.castToInt(clipRectangle.getHeight(), 13), attributes)
                , xmlDoc, indexPageStructure);
    }

    public FontCache getCache() {
        if (this.cache == null) {
            this.cache = new ActiveBlock(this.context);
        }

        return this.cache;
    }

    public RenderDevice getOwner() {
        return this.owner;
    }
}
