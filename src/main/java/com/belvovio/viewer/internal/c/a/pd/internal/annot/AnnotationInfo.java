/*
 * Builds an annotation description from an XML element: parse creates an empty instance, copies
 * the Remark, Parameters and Appearance child elements into it, and then reads the element's
 * attributes, matching each one by name. Creator and Subtype are stored as given. ID, LastModDate
 * and the four flag attributes go through tryParse and are stored only when parsing succeeds, so a
 * bad value leaves the field as it was. Optional scalar values live in one-slot arrays whose
 * single element stays null until set, which lets callers tell an absent value from false or zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annot;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class AnnotationInfo {
    private String remark;
    /**
     * Null until a Parameters child is seen; an empty Parameters element yields a zero-length
     * array instead.
     */
    private AnnotationName[] parameters;
    private PageObjects appearance;
    /**
     * One-slot holder, like the Boolean and DateTime arrays below: the array itself is never
     * replaced, and a null element means the ID attribute was missing or did not parse as a 64-bit
     * integer.
     */
    private Long[] idValue = new Long[1];
    /**
     * Keeps 0 when no Type attribute matches a known name, which is also the code parseType gives
     * to Link.
     */
    private int type;
    private String creator;
    private DateTime[] lastModified = new DateTime[1];
    private Boolean[] visible = new Boolean[1];
    private String subtype;
    private Boolean[] print = new Boolean[1];
    private Boolean[] noZoom = new Boolean[1];
    private Boolean[] noRotate = new Boolean[1];
    private Boolean[] readOnly = new Boolean[1];

    final String getRemark() {
        return this.remark;
    }

    final void setRemark(String value) {
        this.remark = value;
    }

    final AnnotationName[] getParameters() {
        return this.parameters;
    }

    final void setParameters(AnnotationName[] value) {
        this.parameters = value;
    }

    public final PageObjects getAppearance() {
        return this.appearance;
    }

    final void setAppearance(PageObjects value) {
        this.appearance = value;
    }

    /**
     * Returns the holder array itself, so a caller that keeps it sees later setId calls.
     */
    final Long[] getId() {
        return this.idValue;
    }

    /**
     * Copies only the first element into the existing holder; the argument must have at least one
     * element, and any further elements are ignored.
     */
    final void setId(Long[] value) {
        this.idValue[0] = value[0];
    }

    public final int getType() {
        return this.type;
    }

    final void setType(int value) {
        this.type = value;
    }

    final String getCreator() {
        return this.creator;
    }

    final void setCreator(String value) {
        this.creator = value;
    }

    final DateTime[] getLastModified() {
        return this.lastModified;
    }

    final void setLastModified(DateTime[] value) {
        this.lastModified[0] = value[0];
    }

    final Boolean[] getVisible() {
        return this.visible;
    }

    final void setVisible(Boolean[] value) {
        this.visible[0] = value[0];
    }

    final String getSubtype() {
        return this.subtype;
    }

    final void setSubtype(String value) {
        this.subtype = value;
    }

    final Boolean[] getPrint() {
        return this.print;
    }

    final void setPrint(Boolean[] value) {
        this.print[0] = value[0];
    }

    final Boolean[] getNoZoom() {
        return this.noZoom;
    }

    final void setNoZoom(Boolean[] value) {
        this.noZoom[0] = value[0];
    }

    final Boolean[] getNoRotate() {
        return this.noRotate;
    }

    final void setNoRotate(Boolean[] value) {
        this.noRotate[0] = value[0];
    }

    final Boolean[] getReadOnly() {
        return this.readOnly;
    }

    final void setReadOnly(Boolean[] value) {
        this.readOnly[0] = value[0];
    }

    /**
     * Children are read before attributes; the two passes set different fields, so neither
     * overwrites the other.
     */
    static AnnotationInfo parse(XmlNode2 node) {
        AnnotationInfo annotationInfo = new AnnotationInfo();
        parseChildren(node, annotationInfo);
        parseAttributes(node, annotationInfo);
        return annotationInfo;
    }

    private static void parseChildren(XmlNode2 xmlNode2, AnnotationInfo annotationInfo) {
        // The iterator is disposed in the finally block when it implements Disposable, whether the
        // loop ends normally or by an exception.
        Iterator it = xmlNode2.getChildNodes().iterator();
        try {
            while (it.hasNext()) {
                XmlNode2 child = (XmlNode2) it.next();
                // Unrecognised child names are skipped, and a repeated child replaces the value
                // stored for the earlier one.
                if (StringExtensions.equals(child.getName(), "Remark", (short) 5)) {
                    annotationInfo.setRemark(child.getInnerText());
                } else if (StringExtensions.equals(child.getName(), "Parameters", (short) 5)) {
                    // Each child of Parameters becomes one AnnotationName, kept in document order;
                    // with three children the array has three entries.
                    GenericList list = new GenericList();
                    Iterator it2 = child.getChildNodes().iterator();
                    try {
                        while (it2.hasNext()) {
                            list.addItem(AnnotationName.parse((XmlNode2) it2.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                    annotationInfo.setParameters((AnnotationName[]) list.toArray(new AnnotationName[0]));
                } else if (StringExtensions.equals(child.getName(), "Appearance", (short) 5)) {
                    annotationInfo.setAppearance(PageObjects.parse(child));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Maps Link, Path, Highlight, Stamp and Watermark to 0 through 4; any other value leaves the
     * current type untouched.
     */
    private static void parseType(AnnotationInfo annotationInfo, XmlAttribute2 xmlAttribute2) {
        if (StringExtensions.equals(xmlAttribute2.getValue(), "Link", (short) 5)) {
            annotationInfo.setType(0);
        } else if (StringExtensions.equals(xmlAttribute2.getValue(), "Path", (short) 5)) {
            annotationInfo.setType(1);
        } else if (StringExtensions.equals(xmlAttribute2.getValue(), "Highlight", (short) 5)) {
            annotationInfo.setType(2);
        } else if (StringExtensions.equals(xmlAttribute2.getValue(), "Stamp", (short) 5)) {
            annotationInfo.setType(3);
        } else if (StringExtensions.equals(xmlAttribute2.getValue(), "Watermark", (short) 5)) {
            annotationInfo.setType(4);
        }
    }

    private static void parseAttributes(XmlNode2 xmlNode2, AnnotationInfo annotationInfo) {
        Iterator it = xmlNode2.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute2 xmlAttribute2 = (XmlAttribute2) it.next();
                // A repeated attribute overwrites the earlier value only if its own value parses.
                if (StringExtensions.equals(xmlAttribute2.getName(), "ID", (short) 5)) {
                    // tryParse reports success through its return value and writes the number into
                    // the one-slot array, so the number is read only after the call; "42" stores
                    // 42, while "abc" stores nothing.
                    long[] idResult = {0};
                    boolean parsed = Int64Formatter.tryParse(xmlAttribute2.getValue(), idResult);
                    long id = idResult[0];
                    if (parsed) {
                        annotationInfo.setId(new Long[]{Long.valueOf(id)});
                    }
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "Type", (short) 5)) {
                    parseType(annotationInfo, xmlAttribute2);
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "Creator", (short) 5)) {
                    annotationInfo.setCreator(xmlAttribute2.getValue());
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "LastModDate", (short) 5)) {
                    // date exists before the call so that the value tryParse leaves in the holder
                    // can be carried into it through cloneTo; only a successful parse reaches the
                    // field.
                    DateTime date = new DateTime();
                    DateTime[] dateTimeArr = {date};
                    boolean parsed = DateTime.tryParse(xmlAttribute2.getValue(), dateTimeArr);
                    dateTimeArr[0].cloneTo(date);
                    if (parsed) {
                        annotationInfo.setLastModified(new DateTime[]{date});
                    }
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "Visible", (short) 5)) {
                    int i = 0;
                    // The same pattern repeats for Print, NoZoom, NoRotate and ReadOnly: text that
                    // parses as a boolean is boxed into a new one-slot array and copied into that
                    // field's holder, and any other text leaves the holder unchanged.
                    boolean[] result = {false};
                    boolean parsed = BooleanUtil.tryParse(xmlAttribute2.getValue(), result);
                    boolean value = result[0];
                    if (parsed) {
                        annotationInfo.setVisible(new Boolean[]{Boolean.valueOf(value)});
                    }
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "Subtype", (short) 5)) {
                    // Subtype is kept as raw text, unlike Type, which is reduced to a number.
                    annotationInfo.setSubtype(xmlAttribute2.getValue());
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "Print", (short) 5)) {
                    int i = 0;
                    boolean[] result = {false};
                    boolean parsed = BooleanUtil.tryParse(xmlAttribute2.getValue(), result);
                    boolean value = result[0];
                    if (parsed) {
                        annotationInfo.setPrint(new Boolean[]{Boolean.valueOf(value)});
                    }
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "NoZoom", (short) 5)) {
                    int i = 0;
                    boolean[] result = {false};
                    boolean parsed = BooleanUtil.tryParse(xmlAttribute2.getValue(), result);
                    boolean value = result[0];
                    if (parsed) {
                        annotationInfo.setNoZoom(new Boolean[]{Boolean.valueOf(value)});
                    }
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "NoRotate", (short) 5)) {
                    int i = 0;
                    boolean[] result = {false};
                    boolean parsed = BooleanUtil.tryParse(xmlAttribute2.getValue(), result);
                    boolean value = result[0];
                    if (parsed) {
                        annotationInfo.setNoRotate(new Boolean[]{Boolean.valueOf(value)});
                    }
                } else if (StringExtensions.equals(xmlAttribute2.getName(), "ReadOnly", (short) 5)) {
                    int i = 0;
                    boolean[] result = {false};
                    boolean parsed = BooleanUtil.tryParse(xmlAttribute2.getValue(), result);
                    boolean value = result[0];
                    if (parsed) {
                        annotationInfo.setReadOnly(new Boolean[]{Boolean.valueOf(value)});
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
