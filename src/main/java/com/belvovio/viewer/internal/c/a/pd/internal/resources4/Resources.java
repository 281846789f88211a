package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

/**
 * Resource collections read from a Res element, with id lookups for images, media and fonts that
 * are built on first use.
 */
public class Resources {

    private ColorSpaces[] colorSpaces;
    private CompositeGraphicUnitList[] compositeGraphicUnits;
    private DrawParams[] drawParams;
    private Fonts[] fonts;
    private MultiMediaList[] multiMedias;
    private String baseLoc;

    /**
     * Gets the color space list.
     *
     * @return the list of colorspaces.
     */
    final ColorSpaces[] getColorSpaces() {
        return colorSpaces;
    }

    /**
     * Sets the color space list.
     *
     * @param value The color space array.
     */
    final void setColorSpaces(ColorSpaces[] value) {
        colorSpaces = value;
    }

    /**
     * Gets the composite graphic unit list.
     *
     * @return The list of composite graphic units.
     */
    final CompositeGraphicUnitList[] getCompositeGraphicUnits() {
        return compositeGraphicUnits;
    }

    /**
     * Sets the composite graphic unit list.
     *
     * @param value The array CompositeGraphicUnit.
     */
    final void setCompositeGraphicUnits(CompositeGraphicUnitList[] value) {
        compositeGraphicUnits = value;
    }

    /**
     * Gets the list of DrawParams
     *
     * @return The array of DrawParams.
     */
    final DrawParams[] getDrawParams() {
        return drawParams;
    }

    /**
     * Sets the list of DrawParams
     *
     * @param value The array of DrawParams.
     */
    final void setDrawParams(DrawParams[] value) {
        drawParams = value;
    }

    /**
     * Gets the array of the Fonts.
     *
     * @return The array of Fonts.
     */
    final Fonts[] getFonts() {
        return fonts;
    }

    /**
     * Sets the array of the Fonts.
     *
     * @param value The array of Fonts.
     */
    final void setFonts(Fonts[] value) {
        fonts = value;
    }

    /**
     * Gets the array of the medias
     *
     * @return The medias array.
     */
    final MultiMediaList[] getMultiMedias() {
        return multiMedias;
    }

    /**
     * Sets the array of the medias
     *
     * @param value The medias array.
     */
    final void setMultiMedias(MultiMediaList[] value) {
        multiMedias = value;
    }

    /**
     * Gets The base location.
     *
     * @return the base location.
     */
    public final String getBaseLoc() {
        return baseLoc;
    }

    /**
     * Sets the base location.
     *
     * @param value The base location.
     */
    final void setBaseLoc(String value) {
        baseLoc = value;
    }

    /**
     * Gets a dictionary of the image objects.
     *
     * @return Resources dictionary of the image objects.
     */
    private Dictionary3<Long, DrawParam> imagesById = null;
    /**
     * The dictionary is built on the first call and then cached. Later calls to setDrawParams do
     * not rebuild it.
     */
    final Dictionary3<Long, DrawParam> getImagesById() {
        if (imagesById != null) {
            return imagesById;
        }

        imagesById = new Dictionary3();
        // After fromElement this array is empty rather than null. The null check only matters for
        // an instance whose arrays were never set.
        if (getDrawParams() != null) {
            for (DrawParams dps : getDrawParams()) {
                for (DrawParam dp : dps.getItems()) {
                    // Entries are keyed by object id, so a repeated id leaves a single entry for
                    // that id.
                    imagesById.set_Item(dp.getObjectId(), dp);
                }
            }
        }
        return imagesById;
    }

    /**
     * Finds the image object by id.
     *
     * @param imageResourceId The resource id of the object.
     * @return The DrawParam object or null.
     */
    public final DrawParam findImage(long imageResourceId) {
        DrawParam[] result = new DrawParam[1];
        // The one-element array receives the found value. A miss returns null instead of throwing.
        if (getImagesById().tryGetValue(imageResourceId, result)) {
            return result[0];
        } else {
            return null;
        }
    }

    /**
     * Gets a dictionary of the medias.
     *
     * @return Resources dictionary of the medias.
     */
    private Dictionary3<Long, MediaObject> multiMediasById = null;
    final Dictionary3<Long, MediaObject> getMultiMediasById() {
        if (multiMediasById != null) {
            return multiMediasById;
        }

        multiMediasById = new Dictionary3();
        if (getMultiMedias() != null) {
            for (MultiMediaList mml : getMultiMedias()) {
                // This assumes each list holds a non-null array, which MultiMediaList.read always
                // provides.
                for (MediaObject mo : mml.getMultiMedias()) {
                    multiMediasById.set_Item(mo.getObjectId(), mo);
                }
            }
        }
        return multiMediasById;
    }

    /**
     * Finds the media object by id.
     *
     * @param videoId The resource id of the media.
     * @return The MediaObject or null.
     */
    public final MediaObject findMultiMedia(long videoId) {
        MediaObject[] result = new MediaObject[1];
        if (getMultiMediasById().tryGetValue(videoId, result)) {
            return result[0];
        } else {
            return null;
        }
    }

    /**
     * Gets a dictionary of the Fonts.
     *
     * @return Resources dictionary of the Fonts.
     */
    private Dictionary3<Long, Font2> fontsById = null;
    /**
     * The cached dictionary itself is returned, so every caller shares the same instance.
     */
    public final Dictionary3<Long, Font2> getFontsById() {
        if (fontsById != null) {
            return fontsById;
        }

        fontsById = new Dictionary3();
        if (getFonts() != null) {
            for (Fonts fs : getFonts()) {
                for (Font2 font : fs.getItems()) {
                    fontsById.set_Item(font.getFontId(), font);
                }
            }
        }
        return fontsById;
    }

    /**
     * Loads the resource data from the located document.
     *
     * @param contextName The context name.
     * @param resPath     The path to the resource.
     * @param resources   Further arguments passed to the lookup.
     * @return The Resources read, or null if the document is not found.
     */
    public static Resources load(DocumentSource contextName, String resPath, String... resources) {
        // A handle that cannot be located gives null rather than an exception.
        DocumentHandle documentHandle = GeometryUtils.locate(contextName, resPath, resources);
        if (documentHandle == null) {
            return null;
        }

        // The finally block disposes the stream whether readStream returns normally or throws.
        DataStream stream = documentHandle.openStream();
        try {
            return readStream(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Read the data from the XmlDocument.
     *
     * @param inputStream a Stream reading document
     * @return the Resources data from the XmlDocument.
     */
    static Resources readStream(Stream inputStream) {
        XmlDocument2 xd = new XmlDocument2();
        // The whole document is loaded before any nodes are scanned.
        xd.load(inputStream);
        Iterator iterator = xd.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xn = (XmlNode2) iterator.next();
                // Only the first top-level Res node is read and any others are ignored. With no
                // Res node the method returns null.
                if (StringHelper.equals(xn.getName(), "Res", (short) 5)) {
                    return fromElement(xn);
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Read the data from the XmlDocument.
     *
     * @param xe a XmlDocument root element.
     * @return the Resources data from the XmlDocument.
     */
    static Resources fromElement(XmlNode2 xe) {
        Resources res = new Resources();
        // Collections are read before BaseLoc. The two steps are independent and set different
        // fields.
        readCollections(xe, res);
        readBaseLoc(xe, res);
        return res;
    }

    private static void readCollections(XmlNode2 xe, Resources res) {
        // Each collection element may appear several times. Every occurrence becomes one array
        // entry, in document order.
        GenericList<ColorSpaces> agrColorSpaces = new GenericList();
        GenericList<CompositeGraphicUnitList> agrCompositeGraphicUnits = new GenericList();
        GenericList<DrawParams> agrDrawParams = new GenericList();
        GenericList<Fonts> agrFonts = new GenericList();
        GenericList<MultiMediaList> agrMultiMedias = new GenericList();
        Iterator iterator = xe.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xn = (XmlNode2) iterator.next();
                if (StringHelper.equals(xn.getName(), "ColorSpaces", (short) 5)) {
                    agrColorSpaces.addItem(ColorSpaces.parse(xn));
                } else if (StringHelper.equals(xn.getName(), "CompositeGraphicUnits", (short) 5)) {
                    agrCompositeGraphicUnits.addItem(CompositeGraphicUnitList.read(xn));
                } else if (StringHelper.equals(xn.getName(), "DrawParams", (short) 5)) {
                    agrDrawParams.addItem(DrawParams.parse(xn));
                } else if (StringHelper.equals(xn.getName(), "Fonts", (short) 5)) {
                    agrFonts.addItem(Fonts.parse(xn));
                } else if (StringHelper.equals(xn.getName(), "MultiMedias", (short) 5)) {
                    agrMultiMedias.addItem(MultiMediaList.read(xn));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // All five arrays are always set, and they are empty rather than null when an element is
        // absent. The id lookups rely on this.
        res.setColorSpaces(agrColorSpaces.toArray(new ColorSpaces[0]));
        res.setCompositeGraphicUnits(agrCompositeGraphicUnits.toArray(new CompositeGraphicUnitList[0]));
        res.setDrawParams(agrDrawParams.toArray(new DrawParams[0]));
        res.setFonts(agrFonts.toArray(new Fonts[0]));
        res.setMultiMedias(agrMultiMedias.toArray(new MultiMediaList[0]));
    }

    private static void readBaseLoc(XmlNode2 xe, Resources res) {
        Iterator iterator = xe.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                // Without a BaseLoc attribute, baseLoc stays null. If the attribute repeats, the
                // last value wins.
                if (StringHelper.equals(attr.getName(), "BaseLoc", (short) 5)) {
                    res.setBaseLoc(attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
