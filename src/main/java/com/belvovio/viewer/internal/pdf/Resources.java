package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.casting.TypeCast;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.patterns.Pattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pattern.TilingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.PdfContentStreamBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The resources.
 */
public final class Resources {
    /**
     * Wraps one resource dictionary and loads its fonts, images and form XObjects on first use.
     * Instances built for an indirect resource reference are cached in the document under that
     * reference.
     */
    private final static Logger logger = Diagnostics.createLogger(Resources.class.getName());

    private PdfImageCollection imageXObject;

    /**
     * The font resources.
     */
    private FontCollection2 fontResources;

    /**
     * The form XObject collection.
     */
    private PictureBullet formXObject;

    /**
     * Loading of fonts
     */
    private boolean fontLoaded = false;

    /**
     * The image xobject loading state.
     */
    private volatile boolean imageLoaded = false;

    /**
     * is the form object loaded.
     */
    private volatile boolean formLoaded = false;

    /**
     * Lock for loading the form XObjects.
     */
    private final Object formLock = new Object();

    /**
     * Lock for loading the image XObjects.
     */
    private final Object imageLock = new Object();

    /**
     * Lock for loading the font resources.
     */
    private final Object fontLock = new Object();

    /**
     * The unset value.
     */
    private final int unsetValue = -1;

    /**
     * The set value.
     */
    private final int setValue = 1;

    /**
     * The zero value.
     */
    private final int zeroValue = 0;
    /**
     * The override state.
     */
    private int overrideState = zeroValue;
    private Document2 document;

    /**
     * Gets the color space.
     */
    PdfResources getColorSpace() {
        return this.colorSpace;
    }

    /**
     * Set only through setDictionary.
     */
    private PdfReference dictionary;
    /**
     * Marks whether resources was modified.
     */
    boolean modified = false;

    /**
     * Contains resources dictionary..
     */
    PdfDictionary2 resourceDict = null;

    /**
     * Contains resources dictionary..
     *
     * @return resource dictionary..
     */
    PdfDictionary2 getResourceDict() {
        return this.resourceDict;
    }

    //The content operators the resources belong to.
    OperatorCollection contents = null;

    /**
     * Gets the content operators.
     */
    OperatorCollection getContents() {
        return this.contents;
    }

    /**
     * The factory methods set this from the page, form or pattern content when they build a new
     * instance. A cached instance they return keeps its earlier contents.
     */
    void setContents(OperatorCollection value) {
        this.contents = value;
    }

    /**
     * Releases object loaded for form object
     */
    void releaseForm() {
        // Clearing the flag first makes the next getFormXObject rebuild the collection. Flushing
        // before the field is dropped keeps pending form changes.
        this.formLoaded = false;

        if (formXObject != null) {
            formXObject.flush();
            formXObject = null;
        }
    }

    /**
     * Releases object loaded for image object
     */
    public final void releaseImage() {
        // Unlike releaseForm, nothing is flushed; the collection is simply dropped and rebuilt on
        // the next call.
        this.imageLoaded = false;
        this.imageXObject = null;
    }

    /**
     * Releases the loaded form objects.
     */
    void release() {
        releaseForm();
    }

    /**
     * Gets the XObject object.
     */
    public PictureBullet getFormXObject() {
        // A missing XObject entry is added first, so after this call the resource dictionary has
        // one. Forms and images wrap the same XObject dictionary.
        if (!formLoaded) {
            synchronized (formLock) {
                if (!formLoaded) {
                    //No XObject section in dictionary then add it
                    if (!getResourceDict().containsKey("XObject")) {
                        getResourceDict().put("XObject",
                                new PdfDictionary(TypeCast.castTo(getResourceDict(), EngineObjectStore.class)));
                    }
                    if (getResourceDict().containsKey("XObject")) {
                        PdfDictionary2 xObjectDict = getResourceDict().get("XObject").asDictionary();
                        formXObject = new PictureBullet(this, xObjectDict);
                    }
                    formLoaded = true;
                }
            }
        }
        return formXObject;
    }

    /**
     * The imageXObject property.
     */
    public PdfImageCollection getImageXObject() {
        if (!imageLoaded) {
            synchronized (imageLock) {
                if (!imageLoaded) {
                    //No XObject section in dictionary then add it
                    if (!getResourceDict().containsKey("XObject")) {
                        getResourceDict().put("XObject",
                                new PdfDictionary(TypeCast.castTo(getResourceDict(), EngineObjectStore.class)));
                    }
                    if (getResourceDict().containsKey("XObject")) {
                        PdfDictionary2 xObjectDict = getResourceDict().get("XObject").asDictionary();
                        imageXObject = new PdfImageCollection(this, xObjectDict);
                    }
                    imageLoaded = true;
                }
            }
        }
        return imageXObject;
    }

    /**
     * Gets the font resource group. If there is no font dictionary and createCopy is set, a new one is added.
     */
    public FontCollection2 ensureFontResources(boolean createCopy) {
        // Clearing fontLoaded makes getFontResources rebuild rather than return a collection made
        // before the Font entry existed.
        if (!getResourceDict().containsKey("Font") && createCopy) {
            PdfDictionary dict = new PdfDictionary(TypeCast.castTo(getResourceDict(), EngineObjectStore.class));
            getResourceDict().put("Font", dict);

            //Update font resources of this resource to sync dictionary
            fontLoaded = false;
        }
        return getFontResources();
    }

    /**
     * Gets the font resource group
     */
    public FontCollection2 getFontResources() {
        // A cached collection is returned only when it exists and fontLoaded is true. This needs a
        // non-null resourceDict, which the constructor does not guarantee.
        synchronized (fontLock) {
            if (fontResources != null && fontLoaded) {
                return fontResources;
            }
            if (resourceDict.containsKey("Font")) {
                //Try to load all available fonts in resources
                try {
                    new Diagnostics.Stopwatch();
                    fontResources = new FontCollection2(getColorSpace());
                    fontLoaded = true;
                } catch (RuntimeException exception) {
                    // A load failure is logged and passed on. fontResources keeps its earlier
                    // value, which may be null, and fontLoaded stays false.
                    logger.log(Level.INFO, "Exception occur", exception);
                    ByteStreamHelper.handle(exception);
                }
            } else {
                // When modified, an empty Font dictionary and a fresh collection are created.
                // fontLoaded stays false, so the next call rebuilds through the Font branch.
                // Unmodified resources without Font return the current value, possibly null.
                if (modified) {
                    PdfDictionary dict = new PdfDictionary(TypeCast.castTo(getResourceDict(), EngineObjectStore.class));
                    getResourceDict().put("Font", dict);

                    //Update font resources of this resource to sync dictionary
                    fontResources = new FontCollection2(colorSpace);
                    fontLoaded = false;
                }
            }
            return fontResources;
        }
    }


    Document2 getOwner() {
        return this.document;
    }

    /**
     * Initializes a new instance of the Resources class.
     *
     * @param document   The document.
     * @param dictionary The dictionary.
     */
    private Resources(Document2 document,
                      PdfDictionary2 dictionary) {
        // For a null dictionary, the color space and document stay unset, so getOwner returns
        // null.
        this.resourceDict = dictionary;
        if (resourceDict == null) {
            return;
        }

        setColorSpace(PdfObjectFactory.createResourceSet(dictionary));
        this.document = document;
    }

    /**
     * Gets the resources of the page, using the document cache.
     */
    static Resources fromPage(Page2 page) {
        // Locking on the document makes the cache lookup and the later cache insert one step per
        // document.
        synchronized (page.document) {
            Resources resources = null;

            // Find the node that holds the Resources entry
            PdfPage pageNode = TypeCast.castTo(page.getPageObject().getResources(), PdfPage.class);

            // Resources may be inherited, so the owner can be an ancestor node. Its reference is
            // the cache key unless the Resources entry is itself indirect.
            PdfObject owner = pageNode.findAttributeOwner("Resources");
            PdfReference resourceRef = owner.asIndirect();
            PdfObject resourceObj = owner.asDictionary().get("Resources");
            if (resourceObj.isIndirect()) {
                resourceRef = resourceObj.asIndirect();
            }

            if (resourceRef != null) {
                Resources obj = page.document.getCached(resourceRef);
                if (obj != null) {
                    return obj;
                }
            }
            resources = new Resources(page.document,
                    resourceObj.asDictionary());
            resources.setContents(page.getContents());

            // Cache the new resources for the reference
            if (resourceRef != null) {
                // The instance is cached, and the page resources registered, only when there is a
                // reference. Otherwise every call builds a new instance.
                page.document.cache(resourceRef, resources);
                TypeCast.castTo(page.getPageObject().getDictionary(), PdfContentStreamBuilder.class)
                        .add(new PageResources(resourceObj.asDictionary()));
            }

            return resources;

        }
    }

    /**
     * Releases page resources.
     */
    static void releasePageResources(Page2 page) {

        // Acts only when the page's own dictionary has Resources, not inherited ones. The key
        // follows the same rule as fromPage, so it may be null.
        PdfObject owner = TypeCast.castTo(page.getPageObject(), PdfObject.class);
        // Release resources
        if (owner.asDictionary().containsKey("Resources")) {
            PdfObject resourceObj = owner.asDictionary().get("Resources");

            PdfReference resourceRef = null;
            if (owner.asIndirect() != null) {
                resourceRef = owner.asIndirect();
            }
            if (resourceObj.asIndirect() != null) {
                resourceRef = resourceObj.asIndirect();
            }
            if (page.document != null)
                page.document.removeKey(resourceRef);
            page.clearResources();
        }
    }

    /**
     * Creates resources for the specified document.
     *
     * @param document  The document.
     * @param resources The resource dictionary.
     * @return the resources.
     */
    static Resources create(Document2 document,
                            PdfResources resources) {
        return new Resources(document, resources);
    }

    /**
     * Gets the default resources (DR) of the acro form.
     *
     * @param acroForm The acro form.
     * @return the resources, or null if there are none.
     */
    public static Resources fromAcroForm(AcroFormFields acroForm) {
        // get resources or create new one
        Resources result = null;

        PdfObject resourceObj = null;
        // Reads DR from the catalog's AcroForm. The result is null when there is no AcroForm or no
        // DR. A direct DR is not cached, so each call returns a new instance.
        if (acroForm.document.getTrailer().getRoot().getAcroForm() != null) {
            resourceObj = acroForm.document.getTrailer().getRoot().getAcroForm().get("DR");
        }

        // check cache for reference
        if (resourceObj != null && resourceObj.isIndirect()) {
            result = ((PdfDocument2) acroForm.document).getCached(resourceObj.asIndirect());
            if (result != null) {
                return result;
            }
        }
        // create new instance of resources
        if (resourceObj != null) {
            result = new Resources(acroForm.document, resourceObj.asDictionary());
            if (resourceObj.isIndirect()) {
                ((PdfDocument2) acroForm.document).cache(resourceObj.asIndirect(), result);
            }
        }
        return result;
    }

    static Resources fromForm(AppearanceStream form) {
        PdfObject temp = form.pdfObject.asStream().get("Resources");
        // A form without Resources gets a new one with empty XObject and Font dictionaries.
        if (temp == null) {
            temp = createResources(form);
        }

        // Check cache Resources is reference
        if (temp.isIndirect() && form.document != null) {
            Resources obj = ((PdfDocument) form.document).getCached(
                    temp.asIndirect());
            if (obj != null) {
                return obj;
            }
        }

        // Import resource dictionary
        PdfDictionary2 resDict = temp.asDictionary();
        // An entry that is not a dictionary is rebuilt: through the reference when indirect,
        // otherwise replaced directly.
        if (resDict == null) {
            if (temp.isIndirect()) {
                temp.asIndirect().setValue(createResources(form));
            } else {
                temp = createResources(form);
            }
            resDict = temp.asDictionary();
        }

        // Create resources dictionary
        Resources res = new Resources(form.document, resDict);
        res.setContents(form.getContents());

        // Add this to cached if indirect
        if (temp.isIndirect() && form.document != null) {
            ((PdfDocument) form.document).cache(temp.asIndirect(), res);
        }
        return res;
    }

    /**
     * Creates the resources.
     */
    private static PdfObject createResources(AppearanceStream form) {
        PdfObject resources = new PdfDictionary(TypeCast.castTo(form.pdfObject, EngineObjectStore.class));
        form.pdfObject.asStream().put("Resources", resources);

        PdfDictionary xObjects = new PdfDictionary(TypeCast.castTo(form.pdfObject, EngineObjectStore.class));
        PdfDictionary fonts = new PdfDictionary(TypeCast.castTo(form.pdfObject, EngineObjectStore.class));

        resources.asDictionary().put("XObject", xObjects);
        resources.asDictionary().put("Font", fonts);
        return resources;
    }

    /**
     * Removes the form resources from the cache and disposes the form.
     */
    static void disposeForm(AppearanceStream form) {
        // The cache entry is removed before disposal, so a later fromForm does not return an
        // instance tied to the disposed form.
        PdfObject temp = form.pdfObject.asStream().get("Resources");
        if (temp != null && temp.asIndirect() != null) {
            // Check cache Resources is reference
            if (form.document != null) {
                ((PdfDocument2) form.document).removeKey(temp.asIndirect());
            }
        }
        form.dispose();
    }

    /**
     * Gets the resources of the tiling pattern.
     */
    static Resources fromPattern(TilingPattern pattern) {
        PdfObject pdfResources = pattern.getPatternDictionary().get("Resources");
        // The instance is cached only when Resources is indirect and an owner document exists.
        // Without an owner context, the instance has a null document.
        boolean isPattern = (pdfResources != null && pdfResources.isIndirect());
        boolean isParent = (pattern.getOwnerContext() != null && pattern.getOwnerContext().getDocument() != null);
        // Check cache Resources is reference
        if (isPattern && isParent) {
            Resources obj = ((PdfDocument2) pattern.getOwnerContext().getDocument()).getCached(
                    pdfResources.asIndirect());
            if (obj != null) {
                return obj;
            }
        }

        // Create resources dictionary
        Resources res = (pattern.getOwnerContext() != null) ? new Resources(pattern.getOwnerContext().getDocument(),
                pattern.getResources2()) : new Resources(null, pattern.getResources2());

        res.setContents(pattern.getContents());

        // Add this to cached if indirect
        if (isPattern && isParent) {
            ((PdfDocument2) pattern.getOwnerContext().getDocument()).cache(
                    pdfResources.asIndirect(), res);
        }
        return res;
    }

    /**
     * overrideState starts at 0, so 0 means never set, 1 means true and -1 means false.
     */
    void setOverride(boolean value) {
        this.overrideState = value ? setValue : unsetValue;
    }

    void setDictionary(PdfReference value) {
        this.dictionary = value;
    }

    /**
     * Contains color space.
     */
    private PdfResources colorSpace;

    /**
     * Sets the color space.
     */
    public void setColorSpace(PdfResources value) {
        this.colorSpace = value;
    }

    /**
     * Flushes the form.
     */
    public final void flushForm() {
        // Flushes only an already loaded collection. Calling getFormXObject without the flag would
        // load one just to flush it.
        if (formLoaded) {
            getFormXObject().flush();
        }
    }

    /**
     * Gets the pattern by name
     */
    final Pattern getPattern(String name) {
        // Returns null for a null or empty name, a missing or non-dictionary Pattern entry, or an
        // unknown name. The entry is resolved through its indirect reference.
        if (!StringHelper.isNullOrEmpty(name) && resourceDict.containsKey("Pattern")) {
            PdfDictionary2 dict = resourceDict.get("Pattern").asDictionary();
            if (dict != null && dict.containsKey(name)) {
                return TypeCast.castTo(
                        PdfObjectFactory.createPattern(dict.get(name).asIndirect()), Pattern.class);
            }
            return null;
        }
        return null;
    }
}
