/*
 * Shared base for shading objects held as lazily loaded streams. One constructor wraps an existing
 * array source; the other creates a new object in a store, checks the color space and optional
 * background, and writes them as the ColorSpace and Background entries. The getters read entries
 * back through lookupValue and cache the color space, background and bounding box in fields.
 * getBackground uses getColorSpace to interpret its components, and AntiAlias falls back to false
 * when absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading3;

import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

abstract class BaseShading extends LazyStream implements Shading {

    protected BaseShading(Array2 source) {
        super(source);
    }

    protected BaseShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background) {
        super(store);
        if (colorSpace == null)
            throw new ArgumentNullException2("colorSpace");
        // A background must have exactly as many components as the color space limit; for example,
        // a limit of 3 with a four-component background throws.
        if (background != null && colorSpace.getLimit() != background.getComponentCount())
            throw new ArgumentException3("Invalid background");

        store("ColorSpace", colorSpace.getSource());
        if (background != null) {
            store("Background", PdfObjectFactory.createArray(store, background.getComponents()));
        }
    }

    @Override
    public int getShadingType() {
        // Not cached: the entry is looked up and converted on every call.
        return lookupValue("ShadingType").toNumber().intValue();
    }

    private ColorConverter2 colorSpace;

    @Override
    public ColorConverter2 getColorSpace() {
        if (colorSpace == null) {
            PdfObject colorSpaceObject = lookupValue("ColorSpace");
            // A name entry is resolved on its own; any other value is handled as an array, with
            // null as the second argument.
            if (colorSpaceObject.isName()) {
                colorSpace = PdfObjectFactory.createColorSpace(colorSpaceObject.asName());
            } else {
                colorSpace = PdfObjectFactory.createColorSpace(colorSpaceObject.asArray(), null);
            }
        }
        return colorSpace;
    }

    private Color2 background;

    @Override
    public Color2 getBackground() {
        // When Background is absent the field stays null, so each call repeats the containsKey
        // check and returns null.
        if (background == null && containsKey("Background")) {
            background = PdfObjectFactory.createColor(lookupValue("Background").asArray(), getColorSpace());
        }
        return background;
    }

    private Rectangle bbox;

    @Override
    public Rectangle getBBox() {
        if (bbox == null && containsKey("BBox")) {
            bbox = PdfObjectFactory.createRectangle(lookupValue("BBox").asArray());
        }
        return bbox;
    }

    @Override
    public PdfBoolean getAntiAlias() {
        if (containsKey("AntiAlias")) {
            return lookupValue("AntiAlias").asBoolean();
        }
        return PdfObjectFactory.createBoolean(false);
    }

}
