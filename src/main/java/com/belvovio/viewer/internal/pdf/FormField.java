/*
 * Models a form field that can hold child fields and widgets, reading and writing its name, value
 * and appearance entries in the field's PDF dictionary, or in plain Java fields while no
 * annotation object exists. The static create method inspects a dictionary's FT entry, flags,
 * parent and kids to pick the concrete field class. Kids are held as ResourceInfo entries in a
 * list, with a name cache and a set of object numbers that addEntry and removeEntriesByNumber keep
 * in step with the Kids array. Setting a value writes V, refreshes appearances, updates XFA data
 * in static forms and passes the value on to a linked field. Calculation scripts from the C
 * additional action run through a JavaScript engine, with a guard flag against re-entry.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsEvaluationException;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JavaScriptEngine;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsEngineException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encodings;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.AbstractPdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.LogHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a field which is a parent for others.
 */
public class FormField extends FormFieldAnnotation implements Cloneable, Iterable<FormFieldAnnotation> {

    /**
     * Shared logger; runCalculation writes script engine and evaluation failures to it at INFO
     * level.
     */
    private static final Logger LOGGER = LogHelper.createLogger(FormField.class.getName());

    private Object lock = new Object();
    private String partialName;
    private String alternateName;
    private String mappingName;
    /**
     * Re-entry guard for runCalculation: false while a calculation script is running, and reset in
     * a finally block so an exception cannot leave it false.
     */
    private boolean scriptIdle = true;

    /**
     * Cached value: the only storage while there is no annotation object, and otherwise the last
     * value that was set or calculated, which getValue prefers when a calculate action exists.
     */
    String value;
    private String unusedText = null;
    /**
     * Field that receives every value set on this one; linkTo forwards further links along this
     * chain instead of replacing the target.
     */
    private FormField linkedField = null;
    private PropertyMap xfaBinding = null;

    private boolean flagValue = false;

    /**
     * Per-thread settings: each thread sees its own value, filled with a default by the getter on
     * first read and cleared by resetThreadLocals.
     */
    private static final ThreadLocal<Boolean> threadFlag = new ThreadLocal<Boolean>();
    private static final ThreadLocal<Double> maximalFontSize = new ThreadLocal<Double>();
    private static final ThreadLocal<Double> minimalFontSize = new ThreadLocal<Double>();

    /**
     * Child entries in the same order as the Kids array; getFieldAtInternal indexes this list, and
     * the iterator walks it.
     */
    private GenericList<ResourceInfo> kids;
    /**
     * Maps a partial name to the kid entry that findField or getFieldAtInternal found for it, so
     * later lookups skip the linear scan.
     */
    private LookupDictionary<String, ResourceInfo> fieldCache;
    /**
     * Numbers taken from the first element of each kid's getDimensions(), kept alongside kids and
     * removed together with them by removeEntriesByNumber.
     */
    private HashSet<Integer> objectNumbers;
    /**
     * Set by create when a dictionary looks like a radio group but not all of its kids are radio
     * widgets, so a plain FormField is returned instead of a RadioButtonField.
     */
    private boolean isParentField;

    /**
     * Removes this thread's thread flag and font-size limits, so the next getter call installs the
     * defaults again (true, 12.0 and -1).
     */
    static void resetThreadLocals() {
        threadFlag.remove();
        maximalFontSize.remove();
        minimalFontSize.remove();
    }

    /**
     * Compares with the value returned by getValue, so a calculate action may run first; two null
     * values count as equal if StringHelper.areEqual treats them so.
     */
    boolean valueEquals(String newValue) {
        return StringHelper.areEqual(this.getValue(), newValue);
    }

    /**
     * Returns the value unchanged; setValueInternal writes the result of this method into the XFA
     * data for static forms.
     */
    protected String formatValue(String valueToFormat) {
        return valueToFormat;
    }

    /**
     * Gets the partial field name.
     */
    public String getPartialName() {
        // Without an annotation object the name lives only in the Java field; writeFieldValues
        // later copies it into the T entry once the dictionary is built.
        if (this.getAnnotationObject() == null) {
            return this.partialName;
        } else {
            return ByteStreamHelper.getText(getDictionary(), "T");
        }
    }

    /**
     * Sets the partial field name.
     */
    public void setPartialName(String value) {
        // With an annotation object the T entry is replaced right away, and the Java field is not
        // touched, so it may hold an older value.
        if (this.getAnnotationObject() == null) {
            this.partialName = value;
        } else {
            getDictionary().set("T", new PdfString(this.getAnnotationObject(), value));
        }
    }

    /**
     * Gets the alternate name of the field.
     */
    public String getAlternateName() {
        // Same split as the partial name: the Java field before the dictionary exists, the TU
        // entry afterwards.
        if (this.getAnnotationObject() == null) {
            return this.alternateName;
        } else {
            return ByteStreamHelper.getText(getDictionary(), "TU");
        }
    }

    /**
     * Sets the alternate name of the field.
     */
    public void setAlternateName(String value) {
        if (this.getAnnotationObject() == null) {
            this.alternateName = value;
        } else {
            getDictionary().set("TU", new PdfString(this.getAnnotationObject(), value));
        }
    }

    /**
     * Sets the mapping name used when exporting field values.
     */
    public void setMappingName(String value) {
        // The mapping name goes into TM, or into the Java field until initDictionary writes it.
        if (this.getAnnotationObject() == null) {
            this.mappingName = value;
        } else {
            getDictionary().set("TM", new PdfString(this.getAnnotationObject(), value));
        }
    }

    /**
     * Only string and number script results become field values; objects, booleans and undefined
     * results are dropped.
     */
    private boolean isSimpleType(String typeName) {
        return "string".equals(typeName) || "number".equals(typeName);
    }

    /**
     * Builds a fresh engine for the document, prefixes the script with a stub AFMakeNumber that
     * calls Number() and with an empty event object, then returns the result as text. For example,
     * the script "AFMakeNumber('3') + 4" gives the number 7 and so returns its string form, while
     * a script that fails to evaluate, or gives null or a non-simple type, returns null.
     */
    private String evaluateScript(String expression) {
        JavaScriptEngine engine = JavaScriptAction.createEngine(document);
        JsValue result = null;

        String scriptContent = StringHelper.concat(new String[]{"function AFMakeNumber(value) { return Number(value); }\nvar event = new Object();", expression});

        try {
            result = engine.evaluate(scriptContent);
        } catch (JsEvaluationException ex) {
            result = null;
        }

        if (result != null && result.getRawValue() != null) {
            if (isSimpleType(result.getTypeName())) {
                return result.toString();
            }
        }

        return null;
    }

    /**
     * Runs the field's calculate script and stores its result as the new value. It returns true
     * only when the script gave a simple value that differs from the cached value. A second call
     * made while a script is still running returns false at once, because scriptIdle is false.
     */
    public boolean runCalculation() {
        boolean isChanged = false;
        if (!scriptIdle) {
            return isChanged;
        }

        scriptIdle = false;
        try {
            // Without widget state there is no additional action to read, so nothing is
            // calculated.
            if (this.getWidgetState() == null) {
                return false;
            }

            if (this.getWidgetState().getAdditionalAction("C") != null) {

                PdfAction action = this.getWidgetState().getAdditionalAction("C");
                // A C action with no JS entry carries no script, so the value is left as it is.
                if (action == null || !action.getDictionary().containsKey("JS")) {
                    return isChanged;
                }

                // The field has a calculation script, execute it
                String script = null;
                PdfObject js = action.getDictionary().get("JS");
                // The JS entry may be a text string or a stream; the string form is tried first.
                if (js.toPdfString() != null) {
                    script = js.toPdfString().getText();
                } else if (js.toStream() != null) {
                    // The decoded stream is rewound and copied into memory in 1024-byte chunks, so
                    // the whole script is read however long it is.
                    Stream jsStream = js.toStream().getStreamData().getDecodedStream();
                    MemoryStream2 memStream = new MemoryStream2();
                    jsStream.seek(0L, 0);
                    byte[] buffer = new byte[1024];
                    int readCnt = 0;
                    while ((readCnt = jsStream.read(buffer, 0, ArrayHelper.wrap(buffer).getLength())) > 0) {
                        memStream.write(buffer, 0, readCnt);
                    }

                    byte[] encodedData = memStream.toArray();
                    // A FE FF byte order mark selects a UTF-16 decoding
                    if (TypeHelper.convert(encodedData[0], 6) == 0xfe &&
                        TypeHelper.convert(encodedData[1], 6) == 0xff) {
                        byte[] newEncodedData = new byte[encodedData.length - 2];
                        System.arraycopy(encodedData, 2, newEncodedData, 0, newEncodedData.length);
                        // After the two mark bytes are removed, a leading zero byte selects the
                        // big-endian decoder and any other byte selects the other Unicode decoder.
                        if (TypeHelper.convert(newEncodedData[0], 6) == 0) {
                            script = Encoding2.getBigEndianUnicode().getString(newEncodedData);
                        } else {
                            script = Encoding2.getUnicode().getString(newEncodedData);
                        }

                    } else {
                        // Without the FE FF mark, the bytes are decoded with the default encoding.
                        script = Encodings.getDefault().getString(memStream.toArray());
                    }
                }

                // An empty or whitespace-only script leaves the value as it is and reports no
                // change.
                if (script == null || StringHelper.trim(script).length() <= 0) {
                    return isChanged;
                }

                try {
                    String newVal = this.evaluateScript(script);
                    if (newVal != null) {
                        // The result is compared with the cached field itself rather than with
                        // getValue(), and the value is stored only when it differs, so an
                        // unchanged result does not rewrite V or redraw the appearance.
                        if (!StringHelper.areEqual(value, newVal)) {
                            isChanged = true;
                            this.setValueInternal(newVal);
                        }
                    }

                } catch (JsEngineException ex) {
                    // On an engine failure only the cached field is cleared to an empty string;
                    // the V entry and appearance are not rewritten here.
                    LOGGER.log(Level.INFO, "Exception occur", ex);
                    value = "";
                } catch (JsEvaluationException ex) {
                    LOGGER.log(Level.INFO, "Exception occur", ex);
                    value = "";
                }
            }
        } finally {
            scriptIdle = true;
        }
        return isChanged;
    }

    /**
     * Counts any C additional action as a calculation, whether or not it has a JS entry; getValue
     * and setValue use this to pick their path.
     */
    boolean hasJavaScriptAction() {
        if (this.getWidgetState() == null) {
            return false;
        }

        if (this.getWidgetState().getAdditionalAction("C") != null) {
            return true;
        }

        return false;
    }

    /**
     * Removes given kid.
     */
    final void removeKid(AnnotationBase kid) {
        // Scans the Kids array for a reference with the kid's object number, removes the first
        // match from both the array and the kids list, then breaks, so the loop does not go on
        // over the array it has just changed.
        PdfArray xArray = getDictionary().get("Kids").toArray();
        for (PdfObject pdfObject : xArray) {
            int num = pdfObject.toReference().getObjectNumber();
            if (num == kid.getAnnotationObject().getObjectNumber()) {
                //Remove the object.
                xArray.remove(pdfObject);

                //Remove the reference that was pointing to that object.
                removeEntriesByNumber(num);
                //Stop the enumeration.
                break;
            }
        }
    }

    /**
     * Gets the field value.
     */
    public String getValue() {
        // Before the dictionary exists, the cached value is returned unchanged.
        if (this.getAnnotationObject() == null) {
            return this.value;
        } else {
            // For fields with a calculate action, the cached or freshly calculated value takes
            // priority over V; if the calculation leaves it null, V is read as usual.
            if (hasJavaScriptAction()) {
                if (value == null) {
                    runCalculation();
                }

                if (value != null) {
                    return this.value;
                }
            }

            // V is read as text first and, when that gives null, as a name, so a radio value
            // stored as /On comes back as its name text.
            String v = ByteStreamHelper.getText(getDictionary(), "V");
            if (v == null) {
                return ByteStreamHelper.getNameText(getDictionary(), "V");
            }
            return v;
        }
    }

    /**
     * Sets the field value.
     */
    public void setValue(String value) {
        // The value is always written; the form-wide refresh runs only when there is no calculate
        // action and the AcroForm is enabled.
        this.setValueInternal(value);

        if (!hasJavaScriptAction()) {
            if (document != null && document.getAcroForm().isEnabled()) {
                document.getAcroForm().refreshFields();
            }
        }
    }

    /**
     * Returns fields amount.
     */
    public int size() {
        // kids can be null after the no-argument constructor, so this reports 0 instead of
        // failing.
        if (kids == null) {
            return 0;
        }
        return kids.size();
    }

    /**
     * A radio widget here is a Btn dictionary with the radio flag (1 << 15) set and no Kids of its
     * own; a missing FT, another field type or an existing Kids array all give false.
     */
    private static boolean isRadioWidget(PdfDictionary2 widgetDictionary) {
        if (widgetDictionary.containsKey("FT")) {
            if ("Btn".equals(widgetDictionary.get("FT").toName().toString())
                    && ((readFlags(widgetDictionary) & (1 << 15)) != 0)) {
                return !widgetDictionary.containsKey("Kids");
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only if Kids exists, has at least one entry, and each entry is a dictionary that passes
     * isRadioWidget; the first other kind of kid returns false at once, so an empty Kids array
     * also gives false.
     */
    private static boolean allKidsAreRadio(PdfDictionary2 parentDictionary) {
        if (parentDictionary.containsKey("Kids")) {
            PdfArray kids = parentDictionary.get("Kids").toArray();
            int radioKids = 0;
            for (PdfObject kid : kids) {
                if (kid.toDictionary() != null && isRadioWidget(kid.toDictionary())) {
                    radioKids += 1;
                } else {
                    return false;
                }
            }

            if (radioKids > 0 && radioKids == kids.count()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Picks the concrete field class from the dictionary. Radio groups are checked first, then the
     * field type taken from FT or inherited from the parent. Buttons split by the pushbutton (1 <<
     * 16) and radio (1 << 15) flags, text fields by flags 1 << 13, 1 << 20 and 1 << 25 or a PMD
     * entry, and choice fields by the combo flag (1 << 17). A null or null-valued reference, or a
     * dictionary matching no case, returns null.
     */
    static FormFieldAnnotation create(final PdfReference reference, final Document2 document) {
        if (reference == null || reference.isNull()) {
            return null;
        }

        PdfDictionary2 objectDictionary = reference.toDictionary();
        if (objectDictionary == null) {
            return null;
        }

        // Check if current annotation contains radio-group.
        if (isRadioGroup(objectDictionary)) {
            // Check whether all kids are radios.
            if (allKidsAreRadio(objectDictionary)) {
                // Every kid is a kid-less radio widget, so the whole group is handled as one radio
                // button field.
                return new RadioButtonField(reference, document);
            } else {
                // A group that mixes radio widgets with other kids stays a plain container field,
                // marked through isParentField.
                FormField nonAcroField = new FormField(reference, document);
                nonAcroField.isParentField = true;
                return nonAcroField;
            }
        }

        // Read the parent's field type and flags.
        PdfDictionary2 parentDict = null;
        String parentFieldType = null;
        int parentFlags = 0;

        // The parent's FT and flags are read only when the Parent entry resolves to a dictionary;
        // otherwise parentFieldType stays null and parentFlags stays 0.
        if (objectDictionary.containsKey("Parent") && objectDictionary.get("Parent").toDictionary() != null) {

            parentDict = objectDictionary.get("Parent").toReference().resolve().toDictionary();

            if (parentDict.containsKey("FT")) {
                parentFieldType = parentDict.get("FT").toName().getName();
                parentFlags = readFlags(parentDict);
            }
        }

        // FT is taken from the dictionary itself, or inherited from the parent only when this
        // dictionary has a T entry and the parent lacks the radio flag, so unnamed widgets of a
        // radio parent do not inherit Btn.
        PdfObject ft = null;
        if (objectDictionary.containsKey("FT")) {
            ft = objectDictionary.getOrDefault("FT");
        } else if (parentDict != null && parentDict.containsKey("FT") && objectDictionary.containsKey("T") && (readFlags(parentDict) & (1 << 15)) == 0)
        {
            ft = parentDict.getOrDefault("FT");
        }

        if (ft != null) {
            // A non-name FT cannot be matched to any type, so it is rejected with an exception
            // instead of returning null.
            if (!ft.isName()) {
                throw new ArgumentException("An attempt to create field using invalid dictionary.");
            }

            String typeName = ft.toName().getName();
            if ("Btn".equals(typeName)) {
                // The pushbutton flag is tested before the radio flag, so a dictionary carrying
                // both becomes a ButtonAppearance.
                if ((readFlags(reference) & (1 << 16)) != 0) {
                    return new ButtonAppearance(reference, document);
                } else if ((readFlags(reference) & (1 << 15)) != 0) {
                    // A kid-less radio widget whose parent is a radio group becomes a checkbox annotation.
                    if (!objectDictionary.containsKey("Kids") && parentDict != null
                            && isRadioGroup(parentDict) && allKidsAreRadio(parentDict.toDictionary())
                            && isRadioWidget(objectDictionary)) {
                        return new CheckboxAnnotation(reference, document);
                    } else
                        return new RadioButtonField(reference, document);
                } else {
                    // A Btn field with neither the pushbutton nor the radio flag is a check box.
                    return new CheckBoxField(reference, document);
                }
            } else if ("Tx".equals(typeName)) {
                // The first matching flag wins: 1 << 13, then 1 << 20, then 1 << 25, then a PMD
                // entry; a text field with none of these becomes a TextFormField.
                if ((readFlags(reference) & (1 << 13)) != 0) {
                    return new IntMap(reference, document);
                } else if ((readFlags(reference) & (1 << 20)) != 0) {
                    return new Decoder(reference, document);
                } else if ((readFlags(reference) & (1 << 25)) != 0) {
                    return new TextFieldAppearance(reference, document);
                } else if (objectDictionary.containsKey("PMD")) {
                    return new NormalAppearanceAction(reference, document);
                }
                return new TextFormField(reference, document);
            } else if ("Ch".equals(typeName)) {
                // A choice field with the combo flag becomes a TextFieldWidget, and any other
                // choice field a ChoiceWidgetAnnotation.
                if ((readFlags(reference) & (1 << 17)) != 0) {
                    return new TextFieldWidget(reference, document);
                }
                return new ChoiceWidgetAnnotation(reference, document);
            } else if ("Sig".equals(typeName)) {
                return new SignatureField(reference, document);
            }
        } else if ("Btn".equals(parentFieldType) && (parentFlags & (1 << 15)) != 0) {
            // With no own or inherited FT, a widget under a radio button parent is turned into a
            // CheckboxAnnotation.
            return new CheckboxAnnotation(reference, document);

            // Without a field type, fall back to a plain widget annotation.
        } else {
            // Any remaining dictionary becomes a generic field annotation only if its Subtype is
            // Widget; all other kinds fall through to null.
            PdfObject subtype = objectDictionary.getOrDefault("Subtype");
            if (subtype != null && subtype.isName() && "Widget".equals(subtype.toName().getName())) {
                return new FormFieldAnnotation(reference, document);
            }
        }

        return null;
    }

    /**
     * Initializes a new instance of the {@link FormField} class for internal use.
     */
    FormField(PdfReference valueReference, Document2 document) {
        // Kids entries are read once here; only references become ResourceInfo entries, and direct
        // objects in the array are skipped by addKid. The cast to PdfDocument means the document
        // passed in must be of that type.
        super(valueReference, document);
        this.document = document;
        this.kids = new GenericList<ResourceInfo>();
        this.objectNumbers = new HashSet<Integer>();

        if (valueReference.toDictionary().containsKey("Kids") && valueReference.toDictionary().get("Kids").isArray()) {
            for (PdfObject kid : (PdfArray) valueReference.toDictionary().get("Kids")) {
                addKid((PdfDocument) document, kid);
            }
        }
        // The name cache is created after the kids are loaded and starts empty; it fills only
        // through lookups.
        this.fieldCache = new LookupDictionary<String, ResourceInfo>();
    }

    /**
     * Wraps a referenced kid with this field as its parent; a kid that is not a reference adds
     * nothing.
     */
    private void addKid(PdfDocument doc, PdfObject kid) {
        ResourceInfo resource;
        if (kid.toReference() != null) {
            resource = new ResourceInfo(kid.toReference(), doc, this);
            this.addEntry(resource);
        }
    }

    /**
     * Creates the collections on demand, because the no-argument constructor leaves them null. The
     * object number set gets an entry only when the first element of getDimensions() is non-null.
     */
    private void addEntry(ResourceInfo resource) {
        if (this.kids == null) {
            this.kids = new GenericList<ResourceInfo>();
        }

        if (this.objectNumbers == null) {
            this.objectNumbers = new HashSet<Integer>();
        }

        this.kids.addItem(resource);
        if (resource.getDimensions()[0] != null) {
            this.objectNumbers.add(resource.getDimensions()[0]);
        }
    }

    /**
     * Registers an already built field as a kid entry without touching the Kids array; addKidField
     * updates the array first.
     */
    private void addChild(FormFieldAnnotation form_field) {
        this.addEntry(new ResourceInfo(form_field, (PdfDocument) this.document));
    }

    /**
     * Returns iterator based on forms collection.
     */
    @Override
    public Iterator<FormFieldAnnotation> iterator() {
        // Iteration goes through the kids list rather than the Kids array, so entries added
        // straight to the array are not seen here.
        return new AcroFormFields.FieldIterator(document, kids);
    }

    // Gets a field with a given name.
    private FormFieldAnnotation getFieldByName(String partialName) {
        // An empty name stands for this field itself, so getField2("") returns this.
        if (StringHelper.areEqual(partialName, StringHelper.EMPTY)) {
            return this;
        }

        PdfDocument.verifyFieldCount((PdfDocument2) this.document, fieldCache.size());

        FormFieldAnnotation res;
        // The document is copied onto the result so the returned field can reach the form and
        // pages.
        res = AcroFormFields.findField(partialName, fieldCache, this, (PdfDocument) this.document);

        if (res != null) res.document = this.document;
        return res;
    }

    // Gets a field with a given 1-based index.
    private FormFieldAnnotation getFieldAtInternal(int index) {
        // Indexes are 1-based: getFieldAt(1) returns kids entry 0, and both 0 and size() + 1
        // throw.
        if (index <= 0 || index > this.size()) {
            throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the fields count.");
        }

        PdfDocument.verifyFieldIndex(this.getDictionary(), index);

        // The kid object is created on first access; container kids that have a type name are put
        // into the name cache for later lookups.
        ResourceInfo newInfo = this.kids.get_Item(index - 1);
        FormFieldAnnotation newField = newInfo.getOrCreateResource();
        if (TypeHelper.isInstance(newField, FormField.class) && newInfo.getTypeName() != null) {
            fieldCache.setValue(newInfo.getTypeName(), newInfo);
        }

        newField.document = this.document;

        return newField;
    }

    /**
     * Initialize annotations dictionary.
     */
    @Override
    void initDictionary(EngineObjectStore store, Rectangle3 rect) {
        // The base class builds the dictionary first, so the names and value held in Java fields
        // can then be copied into it.
        super.initDictionary(store, rect);
        writeFieldValues(store);
    }

    /**
     * Copies the Java-side name, alternate name, mapping name and value into T, TU, TM and V,
     * skipping any that are null.
     */
    void writeFieldValues(EngineObjectStore store) {
        if (this.partialName != null) {
            getDictionary().put("T", new PdfString(store, this.partialName));
        }
        if (this.alternateName != null) {
            getDictionary().put("TU", new PdfString(store, this.alternateName));
        }
        if (this.mappingName != null) {
            getDictionary().put("TM", new PdfString(store, this.mappingName));
        }
        if (this.value != null) {
            // A value starting with '/' is written as a name object.
            if (this.value.length() > 0 && this.value.charAt(0) == '/') {
                // The leading slash is dropped, so the value "/Off" is stored as the name Off
                // rather than as the text "/Off".
                getDictionary().put("V", new PdfName(StringHelper.substringFrom(this.value, 1)));
            } else {
                getDictionary().put("V", new PdfString(store, this.value));
            }
        }
    }

    // For internal use.
    FormField() {
    }

    /**
     * Initializes a new instance of the {@link FormField} class for internal use.
     */
    FormField(Page2 page, Rectangle3 rect) {
        // Delegates with fromDocument set to false, so the new field is not registered with the
        // AcroForm.
        this(page, rect, false);
    }

    /**
     * Initializes a new instance of the {@link FormField} class for internal use.
     */
    FormField(Page2 page, Rectangle3 rect, boolean fromDocument) {
        // All three collections start empty here, unlike the reference constructor, which fills
        // kids from the Kids array.
        super(page, rect);

        this.kids = new GenericList<ResourceInfo>();
        this.fieldCache = new LookupDictionary<String, ResourceInfo>();
        this.objectNumbers = new HashSet<Integer>();

        if (fromDocument) {
            // Only fields built on behalf of the document are reported to the AcroForm as widgets
            // created on a page.
            page.document.getAcroForm().addWidgetCreatedOnPage(this);
        }
    }

    /**
     * Flattens the field and all its kids into the document pages.
     */
    @Override
    public void flatten() {
        // A field without a page gets one from its page index; an index of 0 means no page was
        // found, so the page stays unset.
        if (getPage() == null) {
            int pageIndex = getPageIndex();
            if (pageIndex > 0) {
                this.setPage(document.getMetadata().get(pageIndex));
            }
        }

        // Each kid gets a page in the same way and is flattened before the field itself.
        for (FormFieldAnnotation field : this) {
            if (field.getPage() == null) {
                int pageIndex = computePageIndex(field);
                if (pageIndex > 0) {
                    field.setPage(document.getMetadata().get(pageIndex));
                }
            }
            field.flatten();
        }

        // When the page is still unknown and the document has several pages, each page is searched
        // for a field annotation whose T equals this field's partial name; a one-page document
        // simply uses page 1.
        if (getPage() == null) {
            if (document.getMetadata().size() != 1) {
                for (Page2 page : document.getMetadata()) {
                    // The inner break stops at the first match on a page, and the check after the
                    // loop stops the page scan once a page was set.
                    for (Iterator it = page.getAnnotations().iterator(); it.hasNext(); ) {
                        AnnotationBase annotation = (AnnotationBase) it.next();
                        if (TypeHelper.isInstance(annotation, FormFieldAnnotation.class)) {
                            // The page holds a field annotation whose 'T' entry equals this field's partial name.
                            if (annotation.getDictionary().containsKey("T") &&
                                    StringHelper.areEqual(annotation.getDictionary().get("T").toPdfString().getText(), getPartialName())) {
                                setPage(page);
                                break;
                            }
                        }
                    }

                    if (getPage() != null) {
                        break;
                    }
                }
            } else {
                setPage(document.getMetadata().get(1));
            }
        }
        // The field is flattened first and then taken out of the AcroForm, so flattening still has
        // its dictionary to read.
        super.flatten();
        document.getAcroForm().removeField(this);
    }

    /**
     * Gets a kid field by its name.
     */
    public FormFieldAnnotation getField2(String partialName) {
        // Looks up a direct kid by partial name through the shared field search; dotted names are
        // not split here.
        return getFieldByName(partialName);
    }

    public FormFieldAnnotation getFieldAt(int index) {
        // Public 1-based access to kids; see getFieldAtInternal for range checks and caching.
        return getFieldAtInternal(index);
    }

    // Determine whether a reference points to a widget annotation
    private static boolean isWidgetAnnotation(PdfReference candidate) {
        // Returns false when the reference does not lead to a dictionary, and otherwise checks for
        // Subtype /Widget.
        PdfDictionary2 ikkleDict = candidate.toDictionary();
        if (ikkleDict == null) {
            return false;
        }
        PdfObject subtype = ikkleDict.getOrDefault("Subtype");
        return subtype != null && subtype.isName() && "Widget".equals(subtype.toName().getName());
    }

    /**
     * Decides whether a dictionary is a group of radio-style kids. A Kids array is required; a
     * dictionary without FT counts as a group as long as its kids are an array. A typed dictionary
     * with empty Kids is not a group, and a typed one is a group only when its first kid is a
     * reference that is either not a widget, or a widget with both its own FT and a T entry.
     */
    private static boolean isRadioGroup(PdfDictionary2 candidateDict) {
        PdfDictionary2 group = candidateDict.toDictionary();

        PdfObject kidsObj = group.getOrDefault("Kids");
        // Radio button fields must have kids.
        if (kidsObj == null) {
            return false;
        }
        if (!kidsObj.isArray()) {
            return false;
        }
        if (kidsObj.toArray().count() == 0 && group.getOrDefault("FT") != null) {
            return false;
        }

        // If a group dict doesn't have a type.
        if (group.getOrDefault("FT") == null) {
            return true;
        }

        PdfReference firstKid = TypeHelper.tryCast(kidsObj.toArray().get(0), PdfReference.class);
        // The && binds tighter than ||, so the last two tests apply only to the widget case: a
        // non-widget first kid alone is enough.
        return firstKid != null && (!isWidgetAnnotation(firstKid) || (firstKid.toDictionary().getOrDefault("FT") != null) &&
                firstKid.toDictionary().containsKey("T"));
    }

    // Finds a kid field by partial name and caches it.
    FormFieldAnnotation findField(String partialName) {
        // A cached name is resolved straight from its entry; otherwise kids are scanned in order
        // and the first FormField whose partial name matches is cached and returned. Plain widget
        // kids are never matched, and an unknown name returns null without caching anything.
        FormFieldAnnotation res = null;
        if (!fieldCache.containsKey(partialName)) {
            for (ResourceInfo info : this.kids) {
                FormField formField = TypeHelper.tryCast(info.getOrCreateResource(), FormField.class);
                if (formField != null && StringHelper.areEqual(formField.getPartialName(), partialName)) {
                    res = formField;
                    fieldCache.setValue(partialName, info);
                    break;
                }
            }
        } else {
            res = fieldCache.getValue(partialName).getOrCreateResource();
        }
        return res;
    }

    /**
     * Kids is created as an empty array when missing; the new field's object is added to the array
     * and then to the kids list, so both stay aligned.
     */
    void addKidField(FormFieldAnnotation newField) {
        if (!this.getDictionary().containsKey("Kids")) {
            this.getDictionary().put("Kids", new PdfArrayWrapper(this.getDictionary()));
        }
        this.getDictionary().get("Kids").toArray().add(newField.getAnnotationObject());
        this.addChild(newField);
    }

    /**
     * Removes a field by its dotted name, one level per call. For "a.b.c", pos2 is 1, so firstPart
     * is "a" and lastPart is the 3 characters from index 2, "b.c"; the call then recurses into "a"
     * with "b.c". A name without a dot is removed from the cache, the Kids array and the kids
     * list, and the removed field or null is returned.
     */
    FormFieldAnnotation removeField(String fullName) {
        String firstPart = fullName;
        String lastPart = StringHelper.EMPTY;

        // Split off the first name part.
        int pos2 = StringHelper.indexOf(fullName, '.');
        if (pos2 != -1) {
            firstPart = StringHelper.substring(fullName, 0, pos2);
            lastPart = StringHelper.substring(fullName, pos2 + 1, (fullName.length() - pos2 - 1));
        }

        FormFieldAnnotation top = findField(firstPart);
        FormFieldAnnotation res = null;
        if (StringHelper.areEqual(lastPart, StringHelper.EMPTY)) {
            fieldCache.removeItemByKey(firstPart);
            if (top != null) {
                this.getDictionary().get("Kids").toArray().remove((PdfObject) top.getAnnotationObject());
                removeEntriesByNumber(top.getAnnotationObject().getObjectNumber());
            }
            res = top;
        } else if (TypeHelper.isInstance(top, FormField.class)) {
            // Descends only into container fields; when the first part names a plain widget, or
            // nothing, and more parts follow, the result is null.
            res = ((FormField) top).removeField(lastPart);
        }

        return res;
    }

    /**
     * Drops the number from the set and every kids entry whose first getDimensions() element
     * equals it, so several entries with the same number are all removed.
     */
    private void removeEntriesByNumber(int objectNumber) {
        this.objectNumbers.remove(objectNumber);
        this.kids.removeAll(new Predicate() {
            public boolean matches(ResourceInfo i) {
                return i.getDimensions()[0] != null && i.getDimensions()[0].intValue() == objectNumber;
            }

            @Override
            public boolean invoke(Object o) {
                return this.matches((ResourceInfo) o);
            }
        });
    }

    /**
     * Sets the field value.
     */
    void setValueInternal(String value) {
        // The cached value is set even without an annotation object; the dictionary, appearance,
        // XFA data and linked field are updated only when one exists.
        this.value = value;
        if (this.getAnnotationObject() != null) {
            if (value != null) {
                AbstractPdfObject objVal;
                boolean containsNonAsciiChars = false;
                for (int i = 0; i < value.length(); i++) {
                    // Any character below 0x20 or above 0x7F counts, so a newline in "a\nb" or the
                    // é in "café" both pick the other PdfString constructor.
                    if (value.charAt(i) < 0x20 || value.charAt(i) > 0x7F) {
                        containsNonAsciiChars = true;
                        break;
                    }
                }

                // Radio button values are names, other values are strings.
                if (TypeHelper.isInstance(this, RadioButtonField.class)) {
                    // The type check comes first, so radio values are always stored as names,
                    // whatever their characters.
                    objVal = new PdfName(value);
                } else if (containsNonAsciiChars) {
                    objVal = new PdfString(TypeHelper.tryCast(getAnnotationObject(), EngineObjectStore.class), value, 6);
                } else {
                    objVal = new PdfString(TypeHelper.tryCast(getAnnotationObject(), EngineObjectStore.class), value, false);
                }
                getDictionary().set("V", objVal);
            } else {
                // A null value removes V instead of storing an empty string.
                if (getDictionary().containsKey("V")) {
                    getDictionary().remove("V");
                }
            }

            // The appearance is redrawn right after V changes, so it shows the new value.
            this.refreshAppearance();

            // For XFA-forms set XML data into XFA data tree
            if (this.document != null && this.document.getAcroForm().getFormType() == RenderMode.Static) {
                // The XFA entry for the full name is written only when it differs from getValue(),
                // passed through formatValue first.
                if (!this.valueEquals(this.document.getAcroForm().getXfa().get_Item(this.getFullName()))) {
                    this.document.getAcroForm().getXfa().set_Item(this.getFullName(), this.formatValue(value));
                }

                // Remove the field node's 'none' data binding.
                XmlNode2 dataNode = this.document.getAcroForm().getXfa().getFieldNode(this.getFullName());
                if (dataNode != null) {
                    // A bind node matching none would keep the field out of the data, so it is
                    // removed once a value has been set.
                    XmlNode2 bindNode = dataNode.selectSingleNode("tpl:bind[@match='none']", this.document.getAcroForm().getXfa().getXPathContext());
                    if (bindNode != null) {
                        dataNode.removeChild(bindNode);
                    }
                }
            }

            // Apply linked field if it exists
            if (linkedField != null) {
                // The linked field receives the raw value through its public setter, so its own
                // links and form refresh follow too.
                this.linkedField.setValue(value);
            }

        }
    }

    /**
     * Refreshes annotations appearance.
     */
    @Override
    public void refreshAppearance() {
        // With no dictionary there is nothing to draw, so the call does nothing.
        if (getDictionary() == null) {
            return;
        }

        // A field with Kids redraws each child's widget and never its own; a kid-less field is its
        // own widget.
        if (this.getDictionary().containsKey("Kids")) {
            for (FormFieldAnnotation child : this) {
                regenerateAppearance((AnnotationBase) child);
            }
        } else {
            this.regenerateAppearance((AnnotationBase) this);
        }
    }

    /**
     * Make a link between fields.
     */
    void linkTo(FormField targetField) {
        // Linking a field to itself is ignored. When a link already exists, the new target is
        // handed down the chain: after A.linkTo(B) and then A.linkTo(C), B is linked to C, so a
        // value set on A reaches B and then C.
        if (targetField == this) {
            return;
        }

        if (this.linkedField == null) {
            this.linkedField = targetField;
        } else {
            this.linkedField.linkTo(targetField);
        }
    }

    /**
     * Gets the index of the page on which the field is located.
     */
    @Override
    public int getPageIndex() {
        // An index of 0 means the field is on no page, so the kids are asked in turn and the first
        // positive index is used.
        int index = computePageIndex(this);
        if (index == 0) {
            if (this.size() > 0) {
                for (FormFieldAnnotation field : this) {
                    index = field.getPageIndex();
                    if (index > 0) {
                        break;
                    }
                }
            }
        }
        return index;
    }

    // Computes a rectangle enclosing the field's widgets that lie on the given page (0 means all pages).
    private Rectangle3 computeBounds(int untilIndex) {
        // Takes the first matching kid's rectangle as the start and widens it with each later one.
        // For kids (10,10,50,30) and (40,5,90,20) the result is (10,5,90,30). Kids without Rect
        // are skipped, and when none match, the result is (0,0,0,0).
        double minX = 0.0;
        double minY = 0.0;
        double maxX = 0.0;
        double maxY = 0.0;

        boolean isFirstWidget = true;
        for (FormFieldAnnotation child : this) {
            if (child.getDictionary().containsKey("Rect") && (untilIndex == 0 || child.getPageIndex() == untilIndex)) {
                Rectangle3 childRect = child.getRect();
                if (isFirstWidget) {
                    minX = childRect.getLowerLeftX();
                    minY = childRect.getLowerLeftY();
                    maxX = childRect.getUpperRightX();
                    maxY = childRect.getUpperRightY();
                    isFirstWidget = false;
                } else {
                    minX = MathHelper.min(minX, childRect.getLowerLeftX());
                    minY = MathHelper.min(minY, childRect.getLowerLeftY());
                    maxX = MathHelper.max(maxX, childRect.getUpperRightX());
                    maxY = MathHelper.max(maxY, childRect.getUpperRightY());
                }
            }
        }
        return new Rectangle3(minX, minY, maxX, maxY);
    }

    /**
     * Returns the field's rectangle. Without a Rect entry, the rectangle
     * encloses all of the field's widgets.
     */
    @Override
    public Rectangle3 getRect() {
        // A missing dictionary or an explicit Rect leaves the base rectangle as it is; only a
        // Rect-less field with kids takes the union of all its widgets across every page.
        if (getDictionary() == null) {
            return super.getRect();
        } else if (getDictionary().containsKey("Rect")) {
            return super.getRect();
        } else if (this.size() > 0) {
            return this.computeBounds(0);
        } else {
            return super.getRect();
        }
    }

    @Override
    public void setRect(Rectangle3 rect) {
        // The base class stores the new rectangle before any appearance or XFA update reads it.
        super.setRect(rect);

        if (this.document != null) {
            int index = computePageIndex(this);

            // Standard forms only redraw the appearance; static XFA forms also move the matching
            // template node and flatten the page again.
            if (this.document.getAcroForm().getFormType() == RenderMode.Standard) {
                this.refreshAppearance();
            }

            // For XFA-forms move appropriate XFA-node
            if (this.document.getAcroForm().getFormType() == RenderMode.Static) {
                XmlNode2 dataNode = this.document.getAcroForm().getXfa().getFieldNode(this.getFullName());

                if (dataNode != null) {
                    Page2 page = this.document.getMetadata().get(index);

                    DoublePoint offset = this.document.getAcroForm().getXfa().getContentAreaOffset(page);

                    XfaFormHandler.CaptionInfo caption = new XfaFormHandler.CaptionInfo(page, dataNode);

                    // PDF coordinates start at the bottom left, while the XFA node is placed from
                    // the top left of the content area. For rect (100,200,250,230), offset
                    // (20,30), caption reserve 10 and page height 792: x = 70, w = 160, h = 30 and
                    // y = 792 - 230 - 30 = 532, written as "70px", "160px", "30px" and "532px".
                    double rectX = rect.getLowerLeftX() - offset.getX() - caption.getReserve();
                    double rectW = rect.getUpperRightX() - rect.getLowerLeftX() + caption.getReserve();
                    double rectH = rect.getUpperRightY() - rect.getLowerLeftY();
                    double rectY = page.getMediaBox().getHeight() - (rect.getLowerLeftY() + offset.getY()) - rectH;

                    dataNode.getAttributes().getNamedItem("x").setValue(StringHelper.concat(new String[]{DoubleHelper.format(rectX, "#.###", CultureInfo2.getInvariantCulture()), "px"}));
                    dataNode.getAttributes().getNamedItem("y").setValue(StringHelper.concat(new String[]{DoubleHelper.format(rectY, "#.###", CultureInfo2.getInvariantCulture()), "px"}));
                    dataNode.getAttributes().getNamedItem("w").setValue(StringHelper.concat(new String[]{DoubleHelper.format(rectW, "#.###", CultureInfo2.getInvariantCulture()), "px"}));
                    dataNode.getAttributes().getNamedItem("h").setValue(StringHelper.concat(new String[]{DoubleHelper.format(rectH, "#.###", CultureInfo2.getInvariantCulture()), "px"}));
                }
                // The static page is flattened again after the node moves.
                this.document.getAcroForm().flattenStaticPage(index);
            }
        }
    }

    // Makes a deep copy of an object and all its descendants.
    private PdfObject copyPdfObject(PdfObject objectToCopy) {
        // A reference becomes a new indirect object with a newly allocated number, holding a copy
        // of the resolved object, so the copy shares no indirect objects with the source.
        if (objectToCopy.toReference() != null) {
            return new IndirectObject(TypeHelper.tryCast(objectToCopy, EngineObjectStore.class), TypeHelper.tryCast(objectToCopy, EngineObjectStore.class).getRegistry().allocateObjectNumber(), 0, copyPdfObject((PdfObject) TypeHelper.tryCast(objectToCopy.toReference().resolve(), PdfObject.class)));
        }

        if (objectToCopy.toStream() != null) {
            // A stream is copied from its encoded bytes, keeping the source filter taken from
            // Filter, or the filter for code 0 when there is none, so the data is not decoded and
            // encoded again.
            Array2 newObject = new LazyStream((EngineObjectStore) TypeHelper.tryCast(objectToCopy, EngineObjectStore.class));
            StreamFilter filter;
            if (objectToCopy.toStream().containsKey("Filter")) {
                filter = FilterFactory.fromEntry(objectToCopy.toStream().get("Filter"));
            } else {
                filter = FilterFactory.fromCode(0);
            }

            PdfDictionary targetDictionary = new PdfDictionary((EngineObjectStore) TypeHelper.tryCast(objectToCopy, EngineObjectStore.class));
            Stream stream = objectToCopy.toStream().getStreamData().getEncodedStream();

            newObject.getStreamData().setEncodedData(filter, targetDictionary, stream);

            Iterator iterator = objectToCopy.toStream().getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Resources are copied by ObjectCopier rather than by this recursion; every other
                // stream entry, Filter included, is copied by this method.
                if ("Resources".equals(key)) {
                    newObject.set(key, new ObjectCopier(TypeHelper.tryCast(objectToCopy, EngineObjectStore.class)).copyObject(objectToCopy.toStream().get(key)));
                } else {
                    newObject.set(key, copyPdfObject(objectToCopy.toStream().get(key)));
                }
            }

            return newObject;
        }

        if (objectToCopy.toDictionary() != null) {
            PdfDictionary2 newDict = new PdfDictionary((EngineObjectStore) TypeHelper.tryCast(objectToCopy, EngineObjectStore.class));
            Iterator iterator = objectToCopy.toDictionary().getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                newDict.set(key, copyPdfObject(objectToCopy.toDictionary().get(key)));
            }
            return newDict;
        }

        if (objectToCopy.toArray() != null) {
            PdfArray newArray = new PdfArrayWrapper((EngineObjectStore) TypeHelper.tryCast(objectToCopy, EngineObjectStore.class));
            for (PdfObject obj : objectToCopy.toArray()) {
                newArray.add(copyPdfObject(obj));
            }
            return newArray;
        }

        // Values that are not references, streams, dictionaries or arrays are returned as they
        // are, so the copy shares those objects with the source.
        return objectToCopy;
    }

    /**
     * Moves the field's widget into a new kid and adds it to the page's annotations.
     */
    final void addToPage() {

        // Without a P entry the field has no page to put a widget on, so nothing changes.
        if (!this.getDictionary().containsKey("P")) {
            return;
        }

        // Create widget annotation using the field's rectangle.
        PdfReference pdfReference = this.createWidget(this.getRect());

        // Add a link between created widget annotation and page's Annots array.
        pdfReference.toDictionary().set("P", this.getDictionary().get("P"));

        // The page is read from the field's own P entry, the same entry just copied into the new
        // widget.
        PdfDictionary2 dictionary = this.getDictionary().get("P").toDictionary();

        // A page without Annots gets a new indirect empty array before the widget is added.
        if (!dictionary.containsKey("Annots")) {
            IndirectObject ao = new IndirectObject(this.getDictionary(), this.getDictionary().getRegistry().allocateObjectNumber(), 0, new PdfArrayWrapper(this.getDictionary()));
            dictionary.set("Annots", ao);
        }

        PdfArray annots = dictionary.get("Annots").toArray();

        // If the page already lists the field itself, that entry is swapped for the new widget, so
        // the page does not show both; otherwise the widget is appended.
        int kidIndex = this.indexOfKid(annots, this);
        if (kidIndex != -1) {
            annots.set(kidIndex, pdfReference);
        } else {
            annots.add(pdfReference);
        }

        // Remove moved annotation properties.
        this.getDictionary().remove("P");
        // With P and Rect removed, the field keeps only field data, and its position lives in the
        // new kid widget.
        this.getDictionary().remove("Rect");
    }

    // Gets the index in the array of the reference to the given annotation.
    private int indexOfKid(PdfArray array, AnnotationBase annotation) {
        // Matches on object number only, ignoring array entries that are not references; -1 means
        // no match.
        int resultIndex = -1;
        for (int i = 0; i < array.count(); i++) {
            if (array.get(i).toReference() != null) {
                if (array.get(i).toReference().getObjectNumber() == annotation.getAnnotationObject().getObjectNumber()) {
                    resultIndex = i;
                    break;
                }
            }
        }
        return resultIndex;
    }

    // Creates a new widget object for the field.
    PdfReference createWidget(Rectangle3 rect) {
        // Settings come from the first kid when Kids holds at least one entry, otherwise from the
        // field's own dictionary, which still acts as a widget.
        PdfDictionary2 widget = this.getDictionary();
        if (this.getDictionary().containsKey("Kids") && this.getDictionary().get("Kids").toArray() != null
                && this.getDictionary().get("Kids").toArray().count() > 0) {
            widget = this.getDictionary().get("Kids").toArray().get(0).toDictionary();
        }

        // Create the new kid.
        PdfDictionary dict = new PdfDictionary((EngineObjectStore) TypeHelper.tryCast(this.getDictionary(), EngineObjectStore.class));
        // The widget gets a fresh object number and copies F, and MK and AS when present; Parent
        // points back to this field.
        PdfReference kiddo = new IndirectObject(this.getDictionary(), this.getDictionary().getRegistry().allocateObjectNumber(), 0, dict);
        kiddo.toDictionary().set("F", widget.get("F"));
        if (widget.containsKey("MK")) {
            kiddo.toDictionary().set("MK", widget.get("MK"));
        }

        kiddo.toDictionary().set("Parent", this.getAnnotationObject());
        kiddo.toDictionary().set("Subtype", new PdfName("Widget"));
        kiddo.toDictionary().set("Type", new PdfName("Annot"));

        if (widget.containsKey("AS")) {
            kiddo.toDictionary().set("AS", widget.get("AS"));
        }

        // Rect is written as four reals in lower-left x, lower-left y, upper-right x, upper-right
        // y order.
        kiddo.toDictionary().set("Rect", new PdfArrayWrapper(TypeHelper.tryCast(this.getDictionary(), EngineObjectStore.class), new PdfObject[]{new PdfReal(rect.getLowerLeftX()), new PdfReal(rect.getLowerLeftY()), new PdfReal(rect.getUpperRightX()), new PdfReal(rect.getUpperRightY())}));

        if (!this.getDictionary().containsKey("Kids")) {
            this.getDictionary().set("Kids", new PdfArrayWrapper((EngineObjectStore) TypeHelper.tryCast(this.getDictionary(), EngineObjectStore.class)));
        }

        // Deep-copy the widget's 'AP' entry into the new kid and drop the field's own 'AP'.
        if (widget.containsKey("AP")) {
            // AP is copied in depth so the kid owns its own streams; the field's own AP is then
            // removed, so only the widget draws.
            kiddo.toDictionary().set("AP", copyPdfObject(widget.get("AP")));
        }
        if (this.getDictionary().containsKey("AP")) {
            this.getDictionary().remove("AP");
        }

        // The kid goes into both the Kids array and the kids list so the two stay aligned.
        this.getDictionary().get("Kids").toArray().add(kiddo);
        addKid((PdfDocument) document, kiddo);
        return kiddo;
    }

    // Returns a shallow copy of this field.
    FormField getRootField() {
        // The copy is shallow, so it shares its kids list, name cache and dictionary with this
        // field.
        return (FormField) this.shallowClone();
    }

    public boolean getFlagValue() {
        return flagValue;
    }

    public void setFlagValue(boolean value) {
        flagValue = value;
    }

    public static synchronized boolean getThreadFlag() {
        // A thread that has not set the flag reads true.
        if (threadFlag.get() == null) {
            threadFlag.set(Boolean.TRUE);
        }
        return threadFlag.get().booleanValue();
    }

    public static synchronized void setThreadFlag(boolean value) {
        threadFlag.set(value);
    }

    public static synchronized double getMaximalFontSize() {
        if (maximalFontSize.get() == null) {
            // A thread that has not set a maximum reads 12.0.
            maximalFontSize.set(12.0);
        }
        return maximalFontSize.get().doubleValue();
    }

    public static synchronized void setMaximalFontSize(double value) {
        // Accepts any positive size, or -1 within 0.0001 as a special value. For example, 0 and -2
        // throw, while -1.00005 is accepted and stored as given.
        if (!ByteStreamHelper.areClose(value, -1.0D, 0.0001) && Double.compare(value, 0.0D) <= 0) {
            throw new ArgumentException(StringHelper.format("{0} font size should be greater then zero or equal to -1 (but assigned {1}).", new Object[]{"Maximal", value}));
        }

        maximalFontSize.set(value);
    }

    public static double getMinimalFontSize() {
        if (minimalFontSize.get() == null) {
            // A thread that has not set a minimum reads -1.
            minimalFontSize.set(new Double(-1.0D));
        }

        return minimalFontSize.get().doubleValue();
    }

    public static void setMinimalFontSize(double value) {
        // Same rule as the maximum: positive, or -1 within 0.0001; values such as 0 or -0.5 throw.
        if (!ByteStreamHelper.areClose(value, -1.0D, 0.0001D) && value <= 0.0D) {
            throw new ArgumentException(StringHelper.format("{0} font size should be greater then zero or equal to -1 (but assigned {1}).", new Object[]{"Minimal", value}));
        }
        minimalFontSize.set(new Double(value));
    }

    @Override
    boolean isAppearanceRequired() {
        // The field asks for an appearance only while a regeneration is in progress.
        return this.isRegenerating();
    }

    String getMkEntry(String key) {
        // Returns null when there is no MK entry or it is not a dictionary; otherwise returns the
        // text of the key, which may itself be null.
        String result = null;
        PdfDictionary2 mk = null;
        if (this.getDictionary().containsKey("MK")) {
            // Read the entry from the MK dictionary.
            mk = TypeHelper.tryCast(this.getDictionary().get("MK"), PdfDictionary2.class);
            if (mk != null) {
                result = ByteStreamHelper.getText(mk, key);
            }
        }

        return result;
    }

    /**
     * Records the value under the given key in the appearance characteristics dictionary of the field and of all its kids.
     */
    static void setCharacteristic(AnnotationBase field, String key, String value) {
        // MK is created empty when missing, then the key is set as a string; for container fields
        // the same is done on every kid, recursing through nested containers.
        if (!field.getDictionary().containsKey("MK")) {
            PdfDictionary mk = new PdfDictionary((EngineObjectStore) TypeHelper.tryCast(field.getDictionary(), EngineObjectStore.class));
            field.getDictionary().put("MK", mk);
        }

        field.getDictionary().get("MK").toDictionary().set(key, new PdfString(field.getDictionary(), value));

        if (TypeHelper.isInstance(field, FormField.class)) {
            for (FormFieldAnnotation widget : TypeHelper.tryCast(field, FormField.class)) {
                setCharacteristic(widget, key, value);
            }
        }
    }

    /**
     * Records the value under the given key in the appearance characteristics dictionary of all widgets belonging to the field.
     */
    void setAppearanceCharacteristic(String key, String value) {
        // Starts the recursive update at this field, so the field and all widgets below it get the
        // same entry.
        setCharacteristic(this, key, value);
    }

    Object shallowClone() {
        // The class implements Cloneable, so the checked exception is wrapped as
        // IllegalStateException rather than declared.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Exposes Object.clone under the protected modifier; like shallowClone, it copies fields
        // without copying their contents.
        return super.clone();
    }
}
