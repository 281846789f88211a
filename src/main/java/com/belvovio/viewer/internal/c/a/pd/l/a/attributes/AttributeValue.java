/*
 * Holds the value of one tagged-structure attribute, limited to the kinds of value its owner
 * attribute permits. The constructor maps the owner to a set of allowed kinds (named value,
 * string, number, array of named values, numeric array) plus an optional required array length. If
 * a PDF object is given, the constructor then parses it into the first allowed kind it fits.
 * Setters check the kind against those flags and clear every slot before storing, so at most one
 * slot holds a value at a time. Getters and hasValue report only slots whose kind is allowed.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.structure.StructureErrorMessage;
import com.belvovio.viewer.internal.c.a.pd.errors.StructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure2.AttributeName;
import com.belvovio.viewer.internal.c.a.pd.tagged.structure.NamedAttributeValue;

public class AttributeValue {
    /**
     * The attribute this value belongs to; fixed at construction, it decides which kinds of value
     * are allowed and is named in every error message.
     */
    private final AttributeName owner;
    /**
     * The has* flags say which kinds the owner allows, not whether a value is present; they are
     * set once in the constructor and not changed afterwards.
     */
    private boolean hasObjectValue;
    private boolean hasStringValue;
    private boolean hasNumberValue;
    private boolean hasObjectArray;
    private boolean hasArrayValue;
    /**
     * Required number of rows in arrayValues; -1 means any length is accepted. Owners that set
     * nothing keep -1, and ColumnGap, ColumnWidths and Headers set it explicitly.
     */
    private int arrayLength = -1;
    private NamedAttributeValue objectValue;
    private String stringValue;
    // Single-element array used as a nullable number holder.
    private Double[] numberValue = new Double[1];
    private NamedAttributeValue[] objectValues;
    /**
     * Numeric array value where each row is a one-element holder, so a position whose PDF element
     * was not a number can stay null; e.g. the PDF array [1 /X 3] parses to {{1.0},{null},{3.0}}.
     */
    private Double[][] arrayValues;

    public final AttributeName getOwner() {
        return owner;
    }

    /**
     * Returns null both when no named value is stored and when the owner does not allow one.
     */
    public final NamedAttributeValue getObjectValue() {
        return hasObjectValue && objectValue != null ? objectValue : null;
    }

    public final String getStringValue() {
        return hasStringValue && stringValue != null ? stringValue : null;
    }

    /**
     * Returns a fresh one-element holder rather than the stored array, so writing into the result
     * never changes this value. With no number it returns {null}, not null, so callers must test
     * element 0.
     */
    public final Double[] getNumberValue() {
        return hasNumberValue && numberValue[0] != null ? new Double[]{numberValue[0]} : new Double[1];
    }

    /**
     * Unlike getNumberValue, this hands out the stored array itself, so changes to its elements
     * are seen by this value.
     */
    public final NamedAttributeValue[] getObjectValues() {
        return hasObjectArray && objectValues != null ? objectValues : null;
    }

    public final Double[][] getArrayValues() {
        return (hasArrayValue && arrayValues != null ? arrayValues : (Double[][]) null);
    }

    /**
     * Two checks run first: the owner must allow a named value, and the value's attribute name
     * must equal the owner's name. Only after both pass are the other slots cleared, so a rejected
     * call leaves the old value in place.
     */
    public final void setObjectValue(NamedAttributeValue value) {
        if (!hasObjectValue) {
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_VALUE_NOT_ALLOWED, owner.getName(), value.getName());
        }
        if (!StringHelper.equals(value.getAttribute().getName(), owner.getName())) {
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_VALUE_NOT_ALLOWED, new Object[]{owner.getName(), value.getName()});
        }

        clearValues();
        objectValue = value;
    }

    /**
     * Rejected for owners without the number kind. On success any named or array value stored
     * earlier is dropped; e.g. for Width, a later setNumberValue(72) replaces a named value.
     */
    public final void setNumberValue(double value) {
        if (!hasNumberValue) {
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_VALUE_NOT_ALLOWED, new Object[]{owner.getName(), "Number"});
        }

        clearValues();
        numberValue = new Double[]{value};
    }

    /**
     * The length check applies only when arrayLength is positive: for Color (3) a four-row array
     * throws ARRAY_SIZE_MISMATCH with "3" in the message, while ColumnWidths (-1) accepts any
     * length. The rows themselves are not inspected, and the array is stored as given.
     */
    public final void setArrayValues(Double[][] values) {
        if (!hasArrayValue) {
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_VALUE_NOT_ALLOWED, new Object[]{owner.getName(), "Array"});
        }
        if ((arrayLength > 0) && (arrayLength != values.length)) {
            throw new StructureException(StructureErrorMessage.ARRAY_SIZE_MISMATCH, new Object[]{IntParser.toString(arrayLength)});
        }

        clearValues();
        arrayValues = values;
    }

    /**
     * Builds four one-element rows in the order lower-left x, lower-left y, upper-right x,
     * upper-right y, and passes them through setArrayValues. It therefore succeeds only for owners
     * that allow arrays with arrayLength 4 or -1; e.g. a rectangle 10,20,110,220 becomes
     * {{10},{20},{110},{220}}, while a Color owner (length 3) throws.
     */
    public final void setRectangle(Rectangle3 rectangle) {
        setArrayValues(new Double[][]{new Double[]{Double.valueOf(rectangle.getLowerLeftX())}, new Double[]{Double.valueOf(rectangle.getLowerLeftY())}, new Double[]{Double.valueOf(rectangle.getUpperRightX())}, new Double[]{Double.valueOf(rectangle.getUpperRightY())}});
    }

    /**
     * True when any allowed slot is non-null. For numbers it checks element 0 of the holder,
     * because the holder array itself is never null.
     */
    public final boolean hasValue() {
        if ((hasObjectValue) && (objectValue != null)) {
            return true;
        }
        if ((hasStringValue) && (stringValue != null)) {
            return true;
        }
        if ((hasNumberValue) && (numberValue[0] != null)) {
            return true;
        }
        if ((hasObjectArray) && (objectValues != null)) {
            return true;
        }
        if ((hasArrayValue) && (arrayValues != null)) {
            return true;
        }
        return false;
    }

    /**
     * Creates an empty value for the owner; the delegated constructor still checks the owner, so
     * an unsupported attribute throws here too.
     */
    public AttributeValue(AttributeName owner) {
        this(owner, (PdfObject) null);
    }

    public AttributeValue(AttributeName owner, PdfObject attributeObject) {
        this.owner = owner;

        // Puts every slot in its empty state, including the one-element number holder, before the
        // kind flags are chosen.
        clearValues();

        // Each branch sets all five flags explicitly, and owners with the same flag pattern behave
        // identically; e.g. Width, Height, LineHeight and GlyphOrientationVertical each accept
        // either a named value or a number.
        if (owner == AttributeName.Placement) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.WritingMode) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if ((owner == AttributeName.BackgroundColor) || (owner == AttributeName.BorderColor) || (owner == AttributeName.Color) || (owner == AttributeName.TextDecorationColor)) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = true;
            arrayLength = 3;
        } else if ((owner == AttributeName.BorderStyle) || (owner == AttributeName.TBorderStyle)) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = true;
            hasArrayValue = false;
            arrayLength = 4;
        } else if (owner == AttributeName.BorderThickness) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = true;
            arrayLength = 4;
        } else if ((owner == AttributeName.Padding) || (owner == AttributeName.TPadding)) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = true;
            arrayLength = 4;
        } else if ((owner == AttributeName.SpaceBefore) || (owner == AttributeName.SpaceAfter) || (owner == AttributeName.StartIndent) || (owner == AttributeName.EndIndent) || (owner == AttributeName.TextIndent)) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.TextAlign) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.BBox) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = true;
            arrayLength = 4;
        } else if (owner == AttributeName.Width) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.Height) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.BlockAlign) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.InlineAlign) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.BaselineShift) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.LineHeight) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.TextDecorationThickness) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.TextDecorationType) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.RubyAlign) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.RubyPosition) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.GlyphOrientationVertical) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.ColumnCount) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if ((owner == AttributeName.ColumnGap) || (owner == AttributeName.ColumnWidths)) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = true;
            arrayLength = -1;
        } else if (owner == AttributeName.ListNumbering) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.Role) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.Checked) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.Desc) {
            hasObjectValue = false;
            hasStringValue = true;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if ((owner == AttributeName.RowSpan) || (owner == AttributeName.ColSpan)) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.Headers) {
            hasObjectValue = false;
            hasStringValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasArrayValue = true;
            arrayLength = -1;
        } else if (owner == AttributeName.Scope) {
            hasObjectValue = true;
            hasStringValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else if (owner == AttributeName.Summary) {
            hasObjectValue = false;
            hasStringValue = true;
            hasNumberValue = false;
            hasObjectArray = false;
            hasArrayValue = false;
        } else {
            // Any owner not listed fails here, before the PDF object is looked at.
            throw new NotSupportedException(StringHelper.format("{0} attribute not implemented", new Object[]{owner.getName()}));
        }


        // With a null object all slots stay empty and hasValue() is false.
        if (attributeObject != null) {
            // Each allowed kind is tried in turn; an object of another type falls through to the next kind.
            PdfName2 ownerNameObject;
            // A name object becomes a named value, looked up by its text for this owner. For
            // owners that allow both named and numeric values, a name lands here and a number
            // falls through to the number branch.
            if (hasObjectValue && (ownerNameObject = attributeObject.asName()) != null) {
                objectValue = NamedAttributeValue.lookup(PdfObjects.toPdfString(ownerNameObject), owner);
            } else {
                EngineReference ownerReference;
                // The string kind is filled from a reference object or from the object itself.
                if (hasStringValue && (ownerReference = attributeObject.asReference()) != null) {
                    stringValue = PdfObjects.toPdfString(ownerReference);
                } else if (hasStringValue) {
                    // Any object, not only a string, is converted to text here, so for an owner
                    // with the string kind every non-null object yields a string value.
                    stringValue = PdfObjects.toPdfString(attributeObject);
                } else {
                    PdfNumber ownerNumber;
                    if (hasNumberValue && (ownerNumber = attributeObject.asNumber()) != null) {
                        numberValue = new Double[]{ownerNumber.doubleValue()};
                    } else {
                        PdfArray valueArray;
                        if (hasObjectArray && (valueArray = attributeObject.asArray()) != null) {
                            // Each element is looked up by its text, so the result has the same
                            // length as the PDF array; that length is not compared with
                            // arrayLength here.
                            objectValues = new NamedAttributeValue[valueArray.size()];
                            for (int i = 0; i < valueArray.size(); i++) {
                                NamedAttributeValue value = NamedAttributeValue.lookup(PdfObjects.toPdfString(valueArray.get(i)), owner);
                                objectValues[i] = value;
                            }
                        } else {
                            PdfArray valuesArray;
                            // A non-array object for an array-only owner, such as a number for
                            // BBox, matches no branch and leaves every slot empty.
                            if (hasArrayValue && (valuesArray = attributeObject.asArray()) != null) {
                                // Allocates one row per PDF element; as with named-value arrays,
                                // the length is not checked against arrayLength here.
                                arrayValues = (Double[][]) (Double[][]) ArrayUtil.castArray(ArrayUtil.createArray(TypeHelper.getArrayType(Double[].class), valuesArray.size()));
                                for (int i = 0; i < valuesArray.size(); i++) {
                                    PdfNumber valueNumber = valuesArray.get(i).asNumber();
                                    // A non-numeric element gives a {null} row instead of failing,
                                    // so the positions of later elements are kept.
                                    arrayValues[i] = (valueNumber != null ? new Double[]{Double.valueOf(valueNumber.doubleValue())} : new Double[1]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets every slot to empty; the number slot becomes {null} rather than null, which hasValue
     * and getNumberValue rely on when they read element 0.
     */
    private void clearValues() {
        objectValue = null;
        stringValue = null;
        numberValue = new Double[1];
        objectValues = null;
        arrayValues = (Double[][]) null;
    }
}
