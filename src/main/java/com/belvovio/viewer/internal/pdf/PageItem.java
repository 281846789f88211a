/*
 * Wraps the widget annotation of a form field and keeps its field flags, default appearance and
 * appearance stream in step with the PDF dictionary. Flag changes made before the annotation
 * object exists are held in flags14 and written as Ff by the constructor or by initDictionary.
 * Setting a default appearance resolves its font against the AcroForm resources, writes DA to the
 * field and its kids, and then refreshes the appearance. Regenerating the normal appearance goes
 * through buildAppearance, which finds or creates the stream, sets its rotation matrix and BBox,
 * and clears it before new operators are appended.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.signature.SignatureReference;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * <p>
 * Base class for form field widgets.
 * </p>
 */
public class PageItem extends AnnotationBase {
    /**
     * Shared by all instances; used only to log the null failure in resolveFontName before it is
     * turned into a FontNotFoundException.
     */
    private static final Logger logger2 = Diagnostics.createLogger(PageItem.class.getName());
    /**
     * <p>
     * Field flags kept until the annotation object is created.
     * </p>
     */
    protected int flags14;
    /**
     * <p>
     * current widget state dictionary.
     * </p>
     */
    private ObjectDictionary widgetState;
    
    /**
     * Gets the current widget state dictionary.
     */
    public ObjectDictionary getWidgetState() {
        return widgetState;
    }
    
    /**
     * Sets the Highlight value of the field.
     */
    public void setHighlightMode(int value) {
        // ElementCode turns the numeric mode into the PDF name stored under H.
        getDictionary().set("H", new PdfName(ElementCode.toName(value)));
    }
    
    /**
     * Gets the parent field.
     */
    public FormField getParentField() {
        // Built lazily from the Parent reference with no document and then cached; setParentField
        // can set it first to skip this lookup.
        if (parentField == null) {
            parentField = TypeHelper.cast(FormField.create(TypeHelper.cast(getDictionary().get("Parent"), PdfReference.class), (Document2) null), FormField.class);
        }
        return parentField;
    }
    
    /**
     * Sets the parent field.
     */
    final void setParentField(FormField value) {
        parentField = value;
    }
    
    private FormField parentField;

    /**
     * Returns the resource key under which the font is found or registered, and marks the font as
     * not embedded. The form's Resources are used if present, otherwise its default resources; if
     * neither exists the result is null.
     */
    private String resolveFontName(Font2 font) {
        font.setEmbedded(false);
        String result = null;
        PageResources pageResources = document.getAcroForm().getResources();
        if (pageResources == null) {
            pageResources = document.getAcroForm().getDefaultResources();
        }
        if (pageResources != null) {
            Iterator<String> iterator = pageResources.getFontResources().getFontDictionary().getFontNames().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Font2 existingFont = pageResources.getFontResources().getFont(key);
                try {
                    // Fonts are matched by descriptor name only, so the first key whose font has
                    // the same name wins.
                    if (font.getDescriptor().getName().equals(existingFont.getDescriptor().getName())) {
                        result = key;
                        break;
                    }                }
                catch (NullPointerException e1) {
                    logger2.log(java.util.logging.Level.INFO, "Exception occur", e1);
                    // A font or descriptor without a name surfaces here as a null failure, which
                    // is reported as a missing font.
                    throw new FontNotFoundException("Font " + font.getDescriptor().getName() + " is not found. Use the FontRepository.addLocalFontPath(path) to add a path to needed font.");
                }
            }            if (result == null) {
                // The one-element array lets addFont pass back the key it picked for the newly
                // added font.
                String[] s = new String[]
                        {result};
                pageResources.getFontResources().addFont(font, s);
                result = s[0];
                
            }
        }
        return result;
    }
    
    /**
     * <p>
     * Default appearance of the field. If no Default appearance set in field then it gets the Default appearance from Parent.
     * </p>
     */
    private TextAppearance defaultAppearance = null;
    
    /**
     * Gets the Default appearance of the field.The priority of default appearance assigning is as follows: First priority is assigning from Field's dictionary(which is set)(if field dictionary
     * contains Default appearance value) Second priority is assigning from kids(which contain value),and the last priority is to assign from it's parent (field).
     */
    public TextAppearance getDefaultAppearance() {
        // The result is cached until setDefaultAppearance clears it. The branches are exclusive:
        // if Kids is present, only the first kid is read and Parent is never consulted, even when
        // that kid has no DA.
        if (defaultAppearance == null) {
            if (getDictionary().containsKey("DA")) {
                defaultAppearance = new TextAppearance(getDictionary().get("DA"));
            }
            else if (getDictionary().containsKey("Kids")) {
                if (getDictionary().get("Kids").isArray()) {
                    PdfArray kids = getDictionary().get("Kids").asArray();
                    if (kids.size25() > 0) {
                        PdfObject child = kids.get(0);
                        
                        if (child.isReference()) {
                            child = TypeHelper.cast(child.getReference().resolveObject(), PdfObject.class);
                        }
                        if (child.isDictionary() && child.asDictionary().containsKey("DA")) {
                            defaultAppearance = new TextAppearance(child.asDictionary().get("DA"));
                        }
                    }
                }
            }
            else if (getDictionary().containsKey("Parent")) {
                PdfObject parent;
                if (getDictionary().get("Parent").isReference()) {
                    parent = getDictionary().get("Parent").getReference().getObject();
                }
                else {
                    parent = getDictionary().get("Parent");
                }
                if (parent.isDictionary()) {
                    PdfDictionary2 parentDict = parent.asDictionary();
                    if (parentDict.containsKey("DA")) {
                        defaultAppearance = new TextAppearance(parentDict.get("DA"));
                    }
                }
            }
            // When no DA is found anywhere, the appearance is built from the field's own
            // dictionary so callers never get null.
            if (defaultAppearance == null) {
                defaultAppearance = new TextAppearance(getDictionary());
            }
        }
        
        return defaultAppearance;
    }
    
    /**
     * Sets the Default appearance of the field(sets default appearance in field's dictionary,and sets that default appearance to all it's kid's dictionary).
     */
    public void setDefaultAppearance(TextAppearance value) {
        // A font object without a name is first matched or added to the form resources so the DA
        // string can refer to it by key.
        if (value.getFontName() == null && value.getFont() != null) {
            value.setFontName(resolveFontName(value.getFont()));
        }
        PdfObject da = value.toStream(TypeHelper.cast(getDictionary(), EngineObjectStore.class));
        getDictionary().set("DA", da);
        // Clearing the cache makes the next getDefaultAppearance re-read DA from the dictionary.
        defaultAppearance = null;
        if (getDictionary().containsKey("Kids") && getDictionary().get("Kids").isArray()) {
            for (PdfObject kid : getDictionary().get("Kids").asArray()) {
                PdfDictionary2 kidDict;
                if (kid.isReference()) {
                    kidDict = TypeHelper.cast(kid.getReference().resolveObject(), PdfObject.class).asDictionary();
                }
                else {
                    kidDict = kid.asDictionary();
                }
                // Every kid gets the same DA object, so the field and its widgets stay consistent.
                kidDict.set("DA", da);
            }
        }
        // Runs last so the new DA is already in the field and every kid when the appearance is
        // rebuilt.
        refreshAppearance();
    }
    
    /**
     * Sets the ReadOnly flag of this FormField(1 bit).
     */
    public void setReadOnly(boolean value) {
        setFlag(1, value);
    }
    
    /**
     * Sets the Required flag of this FormField(2 bit).
     */
    public void setRequired(boolean value) {
        setFlag(2, value);
    }
    
    /**
     * <p>
     * Exportable flag of this FormField(3 bit).
     * </p>
     */
    public boolean getExportable() {
        // Bit 4 is stored inverted: set means not exportable. For example, Ff = 4 gives false and
        // Ff = 0 gives true.
        if (getAnnotationObject() == null) {
            return (flags14 & 4) == 0;
        }
        else {
            return (readFlags(getAnnotationObject()) & 4) == 0;
        }
    }
    
    /**
     * Sets the Exportable flag of this FormField(3 bit).
     */
    public void setExportable(boolean value) {
        // The inversion matches getExportable: exportable true clears bit 4.
        setFlag(4, !value);
    }
    
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Widget;
    }
    
    /**
     * <p>
     * Returns if the field has a signature signed by an DocMDP transform
     * </p>
     */
    final boolean hasDocMdpSignature() {
        // Only signature fields that have a handler with a signature list are checked; a single
        // signature whose transform method is DocMDP is enough to return true.
        SignatureField sigField = TypeHelper.cast(this, SignatureField.class);
        if (sigField != null) {
            if (sigField.getHandler() != null && sigField.getHandler().getSignatures() != null) {
                
                for (SignatureReference signature : sigField.getHandler().getSignatures()) {
                    if (StringHelper.isEqual(signature.getTransformMethod().toString(), "DocMDP")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * <p>
     * Creates the field from an existing annotation object.
     * </p>
     */
    PageItem(PdfReference dict, Document2 document) {
        super(dict, document);
        // Flags set on this object before the call are copied into Ff below.
        widgetState = new ObjectDictionary(getAnnotationObject());
        if (flags14 != 0) {
            getDictionary().put("Ff", new PdfReal(flags14));
        }
    }
    
    PageItem(CategoryCache page, DoubleRect rect) {
        super(page, rect);
    }
    
    PageItem() {
    }
    
    @Override
    void initDictionary(EngineObjectStore store, DoubleRect rect) {
        // The base dictionary must exist before Subtype, Ff and the widget state can be added to
        // it.
        super.initDictionary(store, rect);
        getDictionary().put("Subtype", new PdfName("Widget"));
        if (flags14 != 0) {
            getDictionary().put("Ff", new PdfReal(flags14));
        }
        widgetState = new ObjectDictionary(getAnnotationObject());
    }
    
    /**
     * A missing Ff entry reads as 0.
     */
    static int readFlags(PdfObject dict) {
        PdfDictionary2 fields = dict.asDictionary();
        return ByteStreamHelper.getIntValue(fields, "Ff", 0);
    }
    
    void setFlag(int flag, boolean value) {
        // With a dictionary, the stored Ff is updated; for example, clearing flag 4 from Ff = 5
        // gives 5 & ~4 = 1. Before that, the same bit operation is applied to flags14.
        if (getAnnotationObject() != null) {
            // only when annotation object is created
            int flags = ByteStreamHelper.getIntValue(getDictionary(), (String) "Ff", 0);
            getDictionary().set("Ff", value ? new PdfReal(flags | flag) : new PdfReal(flags & (~flag)));
        }
        else {
            flags14 = value ? flags14 | flag : flags14 & ~flag;
        }
    }
    
    @Override
    AppearanceStream buildAppearance(String value, AnnotationBase annotation) {
        // Returns the appearance stream for the state named by value, ready to be filled. An
        // existing stream stamped with another annotation's object id is dropped, and an unstamped
        // one is claimed, so a stream generated for an earlier annotation is not reused.
        NestedStringDictionary stream = annotation.getAppearance();
        
        // clear appearance info if it was created after annotation
        PdfReference appearanceRef = null;
        if (getDictionary().containsKey("AP") && getDictionary().get("AP").asDictionary() != null && getDictionary().get("AP").asDictionary().containsKey(value)) {
            appearanceRef = getDictionary().get("AP").asDictionary().get(value).getReference();
        }
        if (appearanceRef != null) {
            if (appearanceRef.asDictionary().containsKey("__aspose_annotation")) {
                if (appearanceRef.asDictionary().get("__aspose_annotation").asNumber().getValue() != getAnnotationObject().getObjectId()) {
                    getDictionary().get("AP").asDictionary().remove(value);
                }
            }
            else {
                appearanceRef.asDictionary().set("__aspose_annotation", new PdfReal(getAnnotationObject().getObjectId()));
            }
        }
        
        // If no usable stream remains, a new one is made with Helvetica under Helv, stored, and
        // stamped with this annotation's object id.
        AppearanceStream contents = stream.getItem(value);
        if (contents == null) {
            contents = AppearanceStream.create(getAnnotationObject());
            contents.getResources().getFontResources().add("Helv", "Helvetica");
            
            // necessary to determine old generated object when annotation was created before field
            stream.setItem(value, contents);
            annotation.getDictionary().get("AP").asDictionary().get(value).getReference().asDictionary().set("__aspose_annotation", new PdfReal(getAnnotationObject().getObjectId()));
        }
        
        // rotate the appearance and move its bounding box to the origin
        Matrix2 matrix = Matrix2.rotation(Matrix2.quarterTurnAngle(annotation.getAppearanceBuilder().getRotation()));
        DoubleRect bbox = matrix.transformRect(new DoubleRect(0, 0, annotation.getRect().getWidth(), annotation.getRect().getHeight()));
        
        // The translation moves the turned box's lower-left corner to (0, 0), so the BBox below
        // starts at the origin.
        matrix.setE(-bbox.getLowerLeftX());
        matrix.setF(-bbox.getLowerLeftY());
        contents.setMatrix(matrix);
        
        // set bbox
        contents.setBBox(new DoubleRect(0, 0, bbox.getWidth(), bbox.getHeight()));
        
        // Clear contents
        clearContents(contents.getContents());
        return contents;
    }
    
    @Override
    void clearContents(OperatorCollection content) {
        content.clear();
    }
    
    @Override
    void regenerateAppearance(AnnotationBase annotation) {
        // Nothing is written when appearance generation is turned off for this field or is not
        // needed.
        if (skipAppearance) {
            return;
        }


        if (!isAppearanceRequired()) {
            return;
        }

        // generate text state etc
        AppearanceStream stream = buildAppearance("N", annotation);

        // write info into stream
        PdfDocument.beginRender();
        try
        {
            OperatorCollection contents = stream.getContents();
            contents.appendRange(createAppearanceOperators(new AnnotationBase.AppearanceKey("N"), annotation));
        }
        finally
        {
            PdfDocument.endRender();
        }
    }
    
    @Override
    Color2 getBackgroundColor() {
        // The result is none unless a background color with a non-zero alpha is set.
        Color2 result = Color2.EMPTY.getNone();
        if (getAppearanceBuilder() != null) {
            if (getAppearanceBuilder().getBackground() != null && (getAppearanceBuilder().getBackground().getAlpha() & 0xFF) != 0) {
                result = Color2.fromColor(getAppearanceBuilder().getBackground());
            }
        }
        return result;
    }
    
    /**
     * <p>
     * Returns the name of the first appearance state that is not the Off state.
     * </p>
     */
    public final String getOnState() {
        // Returns the text after the last dot of the first key that does not end in .Off; for
        // example, a key N.Yes gives Yes. If there are no states or all of them are Off, the
        // result is empty.
        if (getAppearanceStates() == null) {
            return StringHelper.EMPTY;
        }
        Iterator iterator = getAppearanceStates().getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!StringHelper.endsWith(key, StringHelper.format(".{0}", new Object[]{"Off"}))) {
                return StringHelper.substring(key, StringHelper.lastIndexOf(key, '.') + 1);
            }
        }
        return StringHelper.EMPTY;
    }
    
}
