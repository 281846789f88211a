/*
 * Reads one 3D view dictionary into fields and writes changed settings back into that same
 * dictionary. Each setter stores the value and then replaces the matching entry in viewDict. The
 * constructor resolves each setting from the view's own entries first, then from the parent
 * binding's scene view, then from a fixed default. The ownOnly flag skips the parent step and
 * writes back less.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;

/**
 * Class 3D View Dictionary
 */
public class View3D2 {
    
    /**
     * Store used to create every new PDF object that this class puts into viewDict.
     */
    private EngineObjectStore document;
    
    /**
     * Taken from the IN entry, or a generated id when IN is absent. ViewCollection.findViewByName
     * matches against it.
     */
    String name;
    
    private String externalName;
    
    /**
     * Supplies the fallback scene view through getScene. ViewCollection.addView overwrites it with
     * the annotation's owner.
     */
    Model3DBinding parent;
    
    PdfReference page;
    
    boolean dirty;
    
    /**
     * The live dictionary. Setters and readExternalName change it in place.
     */
    PdfDictionary2 viewDict;

    private LightingScheme lightingScheme;
    
    private RenderMode2 renderMode;
    
    private Matrix3x4 cameraToWorld;
    
    private double cameraOffset;
    
    private PdfColor background;
    
    private ViewList3D sceneAnnotation;

    public LightingScheme getLightingScheme() {
        return this.lightingScheme;
    }

    /**
     * Replaces LS with a fresh 3DLightingScheme dictionary built from value. The value must be
     * non-null, because getType is called on it.
     */
    public void setLightingScheme(LightingScheme value) {
        this.lightingScheme = value;

        PdfDictionary dict = new PdfDictionary(this.document);
        // EnumHelper maps the scheme's integer type to a ViewTheme constant, and that constant
        // becomes the Subtype name.
        dict.set("Subtype", new PdfName(EnumHelper.<ViewTheme>fromValue(ViewTheme.class, this.lightingScheme.getType())));
        dict.set("Type", new PdfName("3DLightingScheme"));
        viewDict.set("LS", dict);
    }

    public RenderMode2 getRenderMode() {
        return this.renderMode;
    }

    /**
     * Replaces RM with a new 3DRenderMode dictionary. Colour arrays are written as the name
     * DeviceRGB followed by the first three components. For example, components {0.2, 0.4, 0.6}
     * become [/DeviceRGB 0.2 0.4 0.6]. That layout matches RenderMode2, which reads elements 1 to
     * 3.
     */
    public void setRenderMode(RenderMode2 value) {
        this.renderMode = value;

        PdfDictionary dict = new PdfDictionary(this.document);
        dict.set("Subtype", new PdfName(EnumHelper.<RenderMode3>fromValue(RenderMode3.class, this.renderMode.getType())));
        dict.set("Type", new PdfName("3DRenderMode"));

        if (this.renderMode.ambientColor != null)
        {
            PdfArray arr = new PdfArrayWrapper(this.document);
            arr.add(new PdfName("DeviceRGB"));
            arr.add(new PdfReal(this.renderMode.ambientColor.getComponents()[0]));
            arr.add(new PdfReal(this.renderMode.ambientColor.getComponents()[1]));
            arr.add(new PdfReal(this.renderMode.ambientColor.getComponents()[2]));

            dict.set("AC", arr);
        }

        // A faceColor that is a PdfColor is written as an array, and the string "BG" as a name.
        // Any other object leaves FC out.
        if (this.renderMode.faceColor != null)
        {
            if (TypeHelper.isInstance(this.renderMode.faceColor, PdfColor.class))
            {
                PdfColor col = (PdfColor)this.renderMode.faceColor;
                PdfArray arr = new PdfArrayWrapper(this.document);
                arr.add(new PdfName("DeviceRGB"));
                arr.add(new PdfReal(col.getComponents()[0]));
                arr.add(new PdfReal(col.getComponents()[1]));
                arr.add(new PdfReal(col.getComponents()[2]));

                dict.set("FC", arr);
            }
            else if ("BG".equals(this.renderMode.faceColor))
                dict.set("FC", new PdfName("BG"));
        }

        // O and CV are always written, even when they still hold RenderMode2's defaults of 0.5 and
        // 45.
        dict.set("O", new PdfReal(this.renderMode.opacity));
        dict.set("CV", new PdfReal(this.renderMode.cutoffValue));

        viewDict.set("RM", dict);
    }

    public void setCameraToWorld(Matrix3x4 value) {
        this.cameraToWorld = value;
        // The value must be non-null. toDrawingMatrix turns it into the array stored under C2W.
        PdfArray arr = value.toDrawingMatrix(this.document);
        viewDict.set("C2W", arr);
    }

    public void setCameraOffset(double value) {
        this.cameraOffset = value;
        viewDict.set("CO", new PdfReal(value));

    }

    /**
     * Unlike the RM arrays, C holds only the three components with no colour-space name, which is
     * why readBackground reads indices 0 to 2. EA is set to true on every call.
     */
    public void setBackground(PdfColor value) {
        this.background = value;
        PdfDictionary2 bgDict = new PdfDictionary(this.document);
        PdfArrayWrapper background = new PdfArrayWrapper(this.document);
        background.add((PdfObject) new PdfReal(TypeHelper.cast(value, PdfColor.class).getComponents()[0]));
        background.add((PdfObject) new PdfReal(TypeHelper.cast(value, PdfColor.class).getComponents()[1]));
        background.add((PdfObject) new PdfReal(TypeHelper.cast(value, PdfColor.class).getComponents()[2]));
        bgDict.set("C", background);
        bgDict.set("Type", new PdfName("3DBG"));
        bgDict.set("EA", new PdfBooleanObject(true));
        viewDict.set("BG", bgDict);
    }

    View3D2(PdfObject annotation, Document2 doc, Model3DBinding parent)
    {
    	// Passes false, so missing settings are inherited from the parent's scene view.
    	this(annotation, doc, parent, false);
    }

    /**
     * Creates an instance of 3D view dictionary from a given dictionary.
     *
     * @param annotation The annotation dictionary.
     * @param doc        The document the annotation belongs to.
     * @param parent     The 3D model binding.
     * @param ownOnly    Whether only this view's own entries are read, without falling back to the parent's view.
     */
    View3D2(PdfObject annotation, Document2 doc, Model3DBinding parent, boolean ownOnly) {
    	
        // Keeps cameraToWorld non-null when C2W is absent or ownOnly is true.
        this.cameraToWorld = new Matrix3x4();
    	
        // The store must be set before readExternalName, which may create a PdfString, and before
        // the setters below run.
        document = doc.getTrailer().getRoot();

        this.parent = parent;
        this.viewDict = annotation.asDictionary();

        // This may insert an XN entry into viewDict.
        this.externalName = this.readExternalName(this.viewDict);
        this.name = this.readIntent(this.viewDict);
        
        // Going through the setters means LS and RM are always rewritten, even when their values
        // came from the parent or from the defaults. C2W and CO are written only if already
        // present.
        if (!ownOnly)
        {
            this.setLightingScheme(this.readLightingScheme(this.viewDict, false));
            this.setRenderMode(this.readRenderMode(this.viewDict, false));

            if (this.viewDict.getOrDefault("C2W") != null)
            {
                PdfArray mat = this.viewDict.getOrDefault("C2W").asArray();
                this.setCameraToWorld(new Matrix3x4(mat));
            }

            if (this.viewDict.getOrDefault("CO") != null)
                this.setCameraOffset(this.viewDict.getOrDefault("CO").asNumber().toDouble());

            PdfColor bgColor = this.readBackground(this.viewDict, false);
            if (bgColor != null)
                this.setBackground(bgColor);
        }
        else
        {
            // Direct assignment leaves LS and RM untouched. The background still goes through
            // setBackground. If BG is absent, readBackground returns black here, so a BG entry
            // holding black gets written.
            this.lightingScheme = this.readLightingScheme(this.viewDict, true);
            this.renderMode = this.readRenderMode(this.viewDict, true);
            PdfColor bgColor = this.readBackground(this.viewDict, true);
            if (bgColor != null)
                this.setBackground(bgColor);
        }

        // Built last, once this view is fully set up, because ViewList3D receives this instance.
        this.sceneAnnotation = readSceneAnnotation(doc, this.viewDict);
    }

    /**
     * Returns the string form of XN. When XN is missing, it stores "Default" under XN and returns
     * it.
     */
    private String readExternalName(PdfDictionary2 viewDict) {
        if (viewDict.containsKey("XN"))
            return viewDict.getOrDefault("XN").toString();
        else
        {
            String defaultExtName = "Default";
            viewDict.put(new PdfName("XN"), new PdfString(this.document, defaultExtName));
            return defaultExtName;
        }
    }

    /**
     * A view without IN gets a name from ByteSource.nextId instead of sharing a fixed one.
     */
    private String readIntent(PdfDictionary2 viewDict) {
        if (viewDict.getOrDefault("IN") != null) 
        	return viewDict.getOrDefault("IN").toString();
        else
        	return ByteSource.nextId().toString();
    }

    /**
     * Uses the LS Subtype if present. If LS is absent and ownOnly is false, it uses the parent
     * scene's scheme when that scene and its scheme are non-null. Otherwise it returns HEADLAMP.
     * If LS exists but has no Subtype, the result is HEADLAMP without consulting the parent.
     */
    private LightingScheme readLightingScheme(PdfDictionary2 viewDict, boolean ownOnly) {
        // Read the defaults
        LightingScheme defaultScheme = LightingScheme.HEADLAMP;

        // Read the value
        if (viewDict.getOrDefault("LS") != null)
        {
            PdfObject scheme = viewDict.getOrDefault("LS").asDictionary().getOrDefault("Subtype");
            if (scheme != null)
                return new LightingScheme(scheme.asName().getValue());
        }
        else if (!ownOnly)
        {
            // Get values from the default view
            View3D2 parentView = this.parent.getScene();
            // This needs a non-null parent whenever LS is absent and ownOnly is false.
            if (parentView != null && parentView.getLightingScheme() != null)
                return this.parent.getScene().getLightingScheme();
        }

        // Supply the default
        return defaultScheme;
    }

    /**
     * Order is own RM, then the parent scene's RM, then SOLID. The parent's dictionary is parsed
     * again, so this view gets its own RenderMode2 instance rather than sharing the parent's.
     */
    private RenderMode2 readRenderMode(PdfDictionary2 viewDict, boolean ownOnly) {
        // RenderMode default
        RenderMode2 defaultMode = RenderMode2.SOLID;

        // RenderMode value
        if (viewDict.getOrDefault("RM") != null)
            return new RenderMode2(viewDict.getOrDefault("RM").asDictionary());
        else if (!ownOnly)
        {
            View3D2 parentView = this.parent.getScene();
            if (parentView != null && parentView.viewDict.getOrDefault("RM") != null)
                return new RenderMode2(parentView.viewDict.getOrDefault("RM").asDictionary());
        }

        // Supply default
        return defaultMode;
    }

    /**
     * A BG entry with C [0 0.5 1] gives the colour (0, 0.5, 1). A BG entry without C gives black.
     * A C that is not an array gives null, and the constructor then skips setBackground. Only when
     * BG is absent does the parent scene's BG apply, under the same rules.
     */
    private PdfColor readBackground(PdfDictionary2 viewDict, boolean ownOnly) {
        // Background default
        PdfColor defaultBackground = PdfColor.blackColor();

        // Background value
        if (viewDict.getOrDefault("BG") != null)
        {
            if (viewDict.getOrDefault("BG").asDictionary().getOrDefault("C") != null)
            {
                PdfArray col = viewDict.getOrDefault("BG").asDictionary().getOrDefault("C").asArray();
                if (col != null)
                    return new PdfColor(new double[] { col.get(0).asNumber().toDouble(), col.get(1).asNumber().toDouble(), col.get(2).asNumber().toDouble() });
                else
                    return null;
            }
            else
                return defaultBackground;
        }

        // A parent scene with no BG, or a BG with no C, also gives black.
        if (!ownOnly && this.parent.getScene() != null)
        {
            PdfObject defBackground = this.parent.getScene().viewDict.getOrDefault("BG");
            if (defBackground != null && defBackground.asDictionary().getOrDefault("C") != null)
            {
                PdfArray col = defBackground.asDictionary().getOrDefault("C").asArray();
                if (col != null)
                    return new PdfColor(new double[] { col.get(0).asNumber().toDouble(), col.get(1).asNumber().toDouble(), col.get(2).asNumber().toDouble() });
                else
                    return null;
            }
            else
                return defaultBackground;
        }

        // Supply default
        return defaultBackground;
    }

    /**
     * With no SA entry, an empty ViewList3D is still created, so sceneAnnotation is never null.
     */
    private ViewList3D readSceneAnnotation(Document2 doc, PdfDictionary2 viewDict) {
        if (viewDict.getOrDefault("SA") != null)
            return new ViewList3D(doc, this, viewDict.getOrDefault("SA").asArray());
        else
            return new ViewList3D(doc, this);
    }
}
