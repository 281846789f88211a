/*
 * Turns an element tag name such as "draw:rect" into a new document item of the type registered
 * for that tag. A static map from tag string to type descriptor is filled once during class
 * initialization, and afterwards only createElement reads it. A caller passes the tag and the
 * parent item. An unregistered tag yields null rather than an exception. A registered tag is
 * instantiated through Activator, with the parent as the only constructor argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StrokeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ListItemShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GroupShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFormObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextSpacesShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolylineShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BreakShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolygonShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.RectShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNameObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNumberObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfTextObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLinkObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfResourceObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

public final class OdfElementFactory {
    /**
     * Keys carry their namespace prefix as written, for instance "text:p" or "draw:g". Only the
     * static block writes to this map, and class initialization finishes before any caller can
     * reach createElement, so readers always see the full set of entries.
     */
    private static final Dictionary2<String, TypeDescriptor> tagRegistry = new Dictionary2<>();

    /**
     * Checks for the key first and returns null for an unknown tag, so callers must handle a null
     * result. For a known tag it fetches the descriptor and builds the item. Example:
     * createElement("draw:rect", parent) yields a RectShape built with parent, while
     * createElement("draw:unknown", parent) yields null.
     */
    public static GuideItem createElement(String tag, GuideItem item) {
        if (!tagRegistry.containsKey(tag)) {
            return null;
        }

        // The registered type is built through its constructor that takes the parent item.
        return (GuideItem) Activator.createInstance(tagRegistry.get_Item(tag), new Object[]{item},
                new TypeDescriptor[]{TypeHelper.typeOf(GuideItem.class)});
    }

    /**
     * Private and empty, because the class holds only static state and is never instantiated.
     */
    private OdfElementFactory() {
    }

    static {
        // Each tag is added once, and several tags may share one item type. Every type registered
        // here must accept a single GuideItem constructor argument, since createElement builds
        // every item that way. Twenty-four tags map onto twenty-two distinct item types.
        tagRegistry.addItem("draw:page", TypeHelper.typeOf(TextEntry.class));
        tagRegistry.addItem("draw:custom-shape", TypeHelper.typeOf(PdfLinkObject.class));
        tagRegistry.addItem("draw:enhanced-geometry", TypeHelper.typeOf(PdfResourceObject.class));
        tagRegistry.addItem("draw:line", TypeHelper.typeOf(PdfLineObject.class));
        tagRegistry.addItem("draw:ellipse", TypeHelper.typeOf(PdfNumberObject.class));
        tagRegistry.addItem("draw:circle", TypeHelper.typeOf(ColorBlend.class));
        tagRegistry.addItem("draw:path", TypeHelper.typeOf(PdfFormObject.class));
        tagRegistry.addItem("draw:image", TypeHelper.typeOf(PdfStreamObject.class));
        tagRegistry.addItem("draw:frame", TypeHelper.typeOf(SystemArray.class));
        tagRegistry.addItem("draw:text-box", TypeHelper.typeOf(GroupShape.class));
        tagRegistry.addItem("text:p", TypeHelper.typeOf(BreakShape.class));
        // The tags text:span, text:s and text:a all map to TextSpacesShape. The other two
        // registries key on item type, so these three tags end up with the same exporter and the
        // same converter.
        tagRegistry.addItem("text:span", TypeHelper.typeOf(TextSpacesShape.class));
        tagRegistry.addItem("text:s", TypeHelper.typeOf(TextSpacesShape.class));
        tagRegistry.addItem("text:a", TypeHelper.typeOf(TextSpacesShape.class));
        tagRegistry.addItem("draw:equation", TypeHelper.typeOf(PdfTextObject.class));
        tagRegistry.addItem("draw:connector", TypeHelper.typeOf(PdfObjectList.class));
        tagRegistry.addItem("draw:rect", TypeHelper.typeOf(RectShape.class));
        tagRegistry.addItem("draw:g", TypeHelper.typeOf(DefaultBlock.class));
        tagRegistry.addItem("text:list", TypeHelper.typeOf(StrokeShape.class));
        tagRegistry.addItem("text:list-item", TypeHelper.typeOf(ListItemShape.class));
        tagRegistry.addItem("draw:measure", TypeHelper.typeOf(PdfQuad.class));
        tagRegistry.addItem("text:measure", TypeHelper.typeOf(PdfNameObject.class));
        tagRegistry.addItem("draw:polygon", TypeHelper.typeOf(PolygonShape.class));
        tagRegistry.addItem("draw:polyline", TypeHelper.typeOf(PolylineShape.class));
    }
}
