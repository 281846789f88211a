/*
 * Collects the resources a PDF document refers to: fonts, patterns, graphics states, XObjects and
 * shadings. Each type sits in its own ResourceMap keyed by the object's key, and writeAll writes
 * them in a fixed order. Fonts, GraphicNode patterns, id-keyed XObjects and kind-keyed images are
 * reused through lookup maps, so the same input returns the same object. Shadings, other patterns,
 * graphics states and createForm forms are new on each call. A static table gives each type's
 * dictionary name and prefix.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.vendor.graphics.export.ExceptionFactory;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.Casts;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.StringBuilderUtils;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.collections.NameIndex;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.collections.ResourceMap;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.drawing.Brush2;

import java.util.HashMap;

public class LookupSubtableList {

    /**
     * Type ids 1 to 5 select a map in getResourceMap and an entry in resourceTypeNames. Any other
     * id throws in getResourceMap.
     */
    private static final int RESOURCE_FONT = 1;
    private static final int RESOURCE_PATTERN = 2;
    private static final int RESOURCE_GRAPHIC_STATES = 3;
    private static final int RESOURCE_XOBJECT = 4;
    private static final int RESOURCE_SHADING = 5;

    public LookupSubtableList(PdfDocument document) {
        this.document = document;
    }

    public int countResources(int resource) throws Exception {
        // An unknown type id throws rather than returning 0.
        return getResourceMap(resource).size();
    }

    public FontInstance getFont(TextFont font, boolean embed, boolean subset) throws Exception {
        // fontType 0 means embedded subset and 1 embedded full. 2 means embedding was asked for
        // but the font data is not embedded, and 3 means no embedding. Example: embed true,
        // embedded data, not subset gives 1.
        int fontType;
        if (embed) {
            if (font.getFontData().isEmbedded()) {
                fontType = font.getFontData().isSubset() ? 0 : 1;
            } else {
                fontType = 2;
            }
        } else {
            fontType = 3;
        }

        // The key carries name, flags, type and both booleans, so fonts differing only in subset
        // get separate instances. Example: name "Name", flags 4, type 1, embed true, subset false
        // gives "Name41TF".
        String key = buildKey(font.getFontName(), font.getFlags(), fontType, embed, subset);

        FontInstance fontObject;
        ResourceMap fonts = getResourceMap(RESOURCE_FONT);
        if ((fontObject = (FontInstance) fonts.get(key)) == null) {
            fontObject = FontInstance.create(document, font.getFontData(), font.getFlags(), fontType, embed, subset);
            fonts.put(key, fontObject);
        }

        return fontObject;
    }

    public Shading getImage(Brush2 brush) throws Exception {
        LinearGradient gradient = Casts.as(brush, LinearGradient.class);
        Object pdfObject = null;
        // Only a LinearGradient yields a shading; any other brush returns null. Each call
        // registers a new Shading with no reuse.
        if (gradient != null) {
            Shading shading = new Shading(document, gradient);
            ResourceMap shadings = getResourceMap(RESOURCE_SHADING);
            shadings.put(shading.getKey(), shading);
            return shading;
        }
        return null;
    }

    public Pattern getPattern(Brush2 brush) throws Exception {
        // GraphicNode brushes are cached by mode and start and end ARGB, so equal brushes share
        // one Pattern. Other brushes get a new Pattern on each call.
        if (brush instanceof GraphicNode) {
            String key = buildColorKey((GraphicNode) brush);
            if (colorPatternsByKey.containsKey(key)) {
                // A cache hit returns without adding anything to the patterns map again.
                return (Pattern) colorPatternsByKey.get(key);
            }

            Pattern pattern = Pattern.create(brush, document);
            ResourceMap patterns = getResourceMap(RESOURCE_PATTERN);
            patterns.put(pattern.getKey(), pattern);
            colorPatternsByKey.put(key, pattern);

            return pattern;
        }

        Pattern pattern = Pattern.create(brush, document);
        ResourceMap patterns = getResourceMap(RESOURCE_PATTERN);
        patterns.put(pattern.getKey(), pattern);
        return pattern;
    }

    public ExtGState createGraphicsState() throws Exception {
        ExtGState item = new ExtGState(document);
        ResourceMap patterns = getResourceMap(RESOURCE_GRAPHIC_STATES);
        patterns.put(item.getKey(), item);

        return item;
    }

    public XObjectForm createForm(PaintBase layerFile) throws Exception {
        ResourceMap portals = getResourceMap(RESOURCE_XOBJECT);

        // Never reused: each call adds a new form under its own key.
        XObjectForm form = new XObjectForm(document, layerFile);
        portals.put(form.getKey(), form);

        return form;
    }

    public XObjectForm getForm(PaintBase layerFile, long elementID) throws Exception {
        ResourceMap portals = getResourceMap(RESOURCE_XOBJECT);
        // Cached by elementID, and layerFile is ignored on a hit. xObjectsById is shared with
        // getImageXObject and findXObject, so an id already stored as a bitmap fails the
        // XObjectForm cast.
        if (!xObjectsById.containsKey(elementID)) {
            XObjectForm form = new XObjectForm(document, layerFile);

            xObjectsById.put(elementID, form);
            portals.put(form.getKey(), form);

            return form;
        } else {
            return (XObjectForm) xObjectsById.get(elementID);
        }
    }

    public RgbColor getImageXObject(FontFile fontFile, boolean useSmask, long bitmapID) throws Exception {
        ResourceMap portals = getResourceMap(RESOURCE_XOBJECT);
        if (!xObjectsById.containsKey(bitmapID)) {
            // Size comes from the font file encoding's width and height. useSmask is passed
            // straight to the new object.
            RgbColor pdfBitmap = new RgbColor(document, fontFile.getEncoding().getWidth(), fontFile.getEncoding().getHeight(), useSmask);
            xObjectsById.put(bitmapID, pdfBitmap);
            portals.put(pdfBitmap.getKey(), pdfBitmap);
            return pdfBitmap;
        } else {
            return (RgbColor) xObjectsById.get(bitmapID);
        }
    }

    public RgbaPixelFormat findXObject(long key) {
        // Returns null when the key is absent. An entry that is not an RgbaPixelFormat fails the
        // cast.
        RgbaPixelFormat pdfBitmap = (RgbaPixelFormat) xObjectsById.get(key);
        return pdfBitmap;
    }

    public RgbColor getImageByHash(ContentElement imageGroup, boolean useGdiPlus) throws Exception {
        ResourceMap portals = getResourceMap(RESOURCE_XOBJECT);
        // Keyed by the content element's kind, in a map separate from the id-keyed XObjects. The
        // object is still registered in the XObject map.
        if (!imagesByHash.containsKey(imageGroup.getKind())) {
            RgbColor pdfBitmap = new RgbColor(document, imageGroup.getPattern().getWidth(), imageGroup.getPattern().getHeight(), useGdiPlus);
            imagesByHash.put(imageGroup.getKind(), pdfBitmap);
            portals.put(pdfBitmap.getKey(), pdfBitmap);
            return pdfBitmap;
        } else {
            return (RgbColor) imagesByHash.get(imageGroup.getKind());
        }
    }

    public RgbColor findImageByIndex(int index) {
        RgbColor pdfBitmap = (RgbColor) imagesByHash.get(index);
        return pdfBitmap;
    }

    public void writeAll(PdfWriter writer) throws Exception {
        // Writes fonts, then shadings, patterns, graphics states and XObjects. Empty types write
        // nothing.
        writeResourceType(RESOURCE_FONT, writer);
        writeResourceType(RESOURCE_SHADING, writer);
        writeResourceType(RESOURCE_PATTERN, writer);
        writeResourceType(RESOURCE_GRAPHIC_STATES, writer);
        writeResourceType(RESOURCE_XOBJECT, writer);
    }

    private void writeResourceType(int resourceID, PdfWriter writer) throws Exception {
        ResourceMap map = getResourceMap(resourceID);
        if (map.size() == 0) {
            return;
        }

        int i = 0;
        for (Object obj : map) {
            // Each map entry is a NameIndex whose value is the PdfObject to write.
            PdfObject pdfObject = (PdfObject) ((NameIndex) obj).getValue();

            pdfObject.writeTo(writer);

            ++i;
            // Flushes after every 100th object, for example after 100 and 200. Any remainder is
            // left for the caller's own flush.
            if (i % 100 == 0) {
                writer.getStream().flush();
            }
        }
    }

    public static String getResourceName(int index) {
        // index must be 1 to 5. Any other index finds no entry, and reading key from the null
        // entry throws NullPointerException.
        return ((NameValuePair) resourceTypeNames.get(index)).key;
    }

    public static String getResourcePrefix(int index) {
        return ((NameValuePair) resourceTypeNames.get(index)).value;
    }

    private static String buildKey(String fontName, int flags, int fontType, boolean symbolic, boolean nonAnsi) {

        // getFont passes embed as symbolic and subset as nonAnsi. Each is appended as T or F after
        // name, flags and type.
        return fontName + flags + fontType + (symbolic ? "T" : "F") + (nonAnsi ? "T" : "F");
    }

    private ResourceMap getResourceMap(int resourceType) throws Exception {
        switch (resourceType) {
            case RESOURCE_FONT:
                return fonts;

            case RESOURCE_PATTERN:
                return patterns;

            case RESOURCE_GRAPHIC_STATES:
                return graphicStates;

            case RESOURCE_XOBJECT:
                return xObjects;

            case RESOURCE_SHADING:
                return shadings;

            default:
                throw ExceptionFactory.create(6, "Unknown resource type.");
        }
    }

    private static String buildColorKey(GraphicNode brush) {
        StringBuilder str = new StringBuilder();
        // The key has the form mode_startArgb_endArgb, so brushes with the same mode and end
        // colours map to one pattern.
        str.append(brush.getGradientMode());
        str.append("_");
        str.append(brush.getStartColor().toArgb());
        str.append("_");
        str.append(brush.getEndColor().toArgb());
        return StringBuilderUtils.build(str);
    }

    private PdfDocument document;
    private ResourceMap fonts = new ResourceMap();
    private ResourceMap patterns = new ResourceMap();
    private ResourceMap graphicStates = new ResourceMap();
    private ResourceMap xObjects = new ResourceMap();
    private ResourceMap shadings = new ResourceMap();
    /**
     * Shared by getForm, getImageXObject and findXObject, keyed by element or bitmap id.
     */
    private HashMap xObjectsById = new HashMap();
    private HashMap imagesByHash = new HashMap();
    private HashMap colorPatternsByKey = new HashMap();
    /**
     * Static and shared by every instance. It is filled once by the static block with each type's
     * name and prefix.
     */
    private static HashMap resourceTypeNames = new HashMap();

    static {
        resourceTypeNames.put(RESOURCE_FONT, new NameValuePair("Font", "F"));
        resourceTypeNames.put(RESOURCE_PATTERN, new NameValuePair("Pattern",
                "P"));
        resourceTypeNames.put(RESOURCE_GRAPHIC_STATES, new NameValuePair(
                "ExtGState", "GS"));
        resourceTypeNames
                .put(RESOURCE_XOBJECT, new NameValuePair("XObject", "X"));
        resourceTypeNames.put(RESOURCE_SHADING, new NameValuePair("Shading",
                "Sh"));
    }

}
