/*
 * Lets form scripts work with a document. registerFunctions declares the methods and the numPages
 * and event properties that scripts can see. callFunction dispatches each call by the name's
 * position in functionIds: number and percent formatting, field lookup, SUM/PRD sums over named
 * fields, page count, and adding or removing fields on the host's AcroForm. Field lookups go
 * through resolveField, which turns a lookup exception into a null result. The formatting branches
 * and the event property read formData and the two formatters, which only the two-argument
 * constructor sets.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.PropertyDefinerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

import java.util.logging.Level;
import java.util.logging.Logger;

class DocumentHandler extends PropertyDefinerBase {
    private static final Logger logger = Diagnostics.createLogger(DocumentHandler.class.getName());
    private Document2 documentHost;
    private PropertyValueHolder formData = null;
    private NumberFormatter2 numberFormatter;
    private PercentFormatter percentFormatter;
    /**
     * The switch in callFunction uses each name's position in this list (AFNumber_Format is 0,
     * removeField 8, SUM 9, PRD 10), so inserting or reordering names changes which branch runs.
     * SUM and PRD are looked up only as the operation argument of AFSimple_Calculate.
     */
    private static final NameIndex functionIds = new NameIndex("AFNumber_Format", "AFPercent_Format", "AFParseDateEx", "AFSimple_Calculate", "getField", "addField", "get_numPages", "get_event", "removeField", "SUM", "PRD");

    /**
     * Stores only the host; with this constructor formData and both formatters stay null.
     */
    public DocumentHandler(Document2 documentHost) {
        this.documentHost = documentHost;
    }

    public DocumentHandler(Document2 documentHost, PropertyValueHolder formData) {
        this.documentHost = documentHost;
        this.formData = formData;
        this.numberFormatter = new NumberFormatter2();
        this.percentFormatter = new PercentFormatter();
    }

    /**
     * The names declared here are what scripts can reach; dispatch then goes through functionIds,
     * so a call gets a branch only when its name is in that list too.
     */
    @Override // com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.PropertyDefinerBase
    public void registerFunctions() {
        defineMethod("addField");
        defineMethod("getField");
        defineProperty("numPages", 1);
        defineMethod("removeField");
        defineMethod("AFSimple_Calculate");
        defineMethod("AFParseDateEx");
        defineProperty("event", 1);
        defineMethod("AFNumber_Format");
        defineMethod("AFPercent_Format");
        defineMethod("AFDate_FormatEx");
    }

    /**
     * Keeps the AcroForm result only if it is a FormField. Any RuntimeException is logged at INFO,
     * passed to ByteStreamHelper.reportError and ends as a null return, so callers treat a failed
     * lookup like a missing field.
     */
    private FormField resolveField(String name) {
        FormField field = null;
        try {
            field = TypeHelper.tryCast(this.documentHost.getAcroForm().getField2(name), FormField.class);
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            ByteStreamHelper.reportError(e);
        }
        return field;
    }

    @Override // com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.PropertyDefinerBase
    protected JsValue callFunction(String name, JsValue self, JsValue[] parameters) {
        FormField field = null;
        Object obj = null;
        switch (functionIds.indexOf(name)) {
            // Reads parameters 0, 1, 2, 4 and 5 (the last is true only when it equals the string
            // "true") and formats the current value of the formData source.
            case 0:
                return toStringValue(this.numberFormatter.formatNumber(parameters[0].toInt(), parameters[1].toInt(), parameters[2].toInt(), parameters[4].toString(), "true".equals(parameters[5].toString()), this.formData.getSource().getValue()));
            case 1:
                // The percent-symbol flag is optional and stays false when fewer than three
                // arguments are passed.
                boolean percentSymbol = false;
                if (parameters.length >= 3) {
                    percentSymbol = "true".equals(parameters[2].toString());
                }
                return toStringValue(this.percentFormatter.formatPercent(parameters[0].toInt(), parameters[1].toInt(), percentSymbol, this.formData.getSource().getValue()));
            case 2:
                return toStringValue("");
            case 3:
                // Parameter 1 gives both the loop count (its toInt value) and the field names (its
                // items). The total starts at 0 for sums and at 1 for PRD, so an empty product
                // stays neutral.
                String function = parameters[0].toString();
                int arrayCount = parameters[1].toInt();
                double result = 0.0d;
                if ("PRD".equals(function)) {
                    result = 1.0d;
                }
                // Cleared by the first resolved field with a non-null value, even one that then
                // fails to parse, so null is returned only when no named field yields a value.
                boolean emptyFields = true;
                for (int i = 0; i < arrayCount; i++) {
                    FormField field2 = resolveField(parameters[1].getItem(toValue(i)).toString());
                    if (field2 != null) {
                        String fieldvalue = Node4.getValue(field2);
                        if (fieldvalue != null) {
                            // Commas become dots before the invariant-culture parse, so "3,5"
                            // reads as 3.5. PRD over fields holding "2" and "3,5" gives 1 × 2 ×
                            // 3.5 = 7; values that still fail to parse are skipped.
                            String fieldvalue2 = StringHelper.replace(fieldvalue, ",", ".");
                            double dval = 0.0d;
                            emptyFields = false;
                            double[] dblarg = {0.0d};
                            boolean success = DoubleHelper.tryParse(fieldvalue2, 32, CultureInfo2.getInvariantCulture(), dblarg);
                            double v = dblarg[0];
                            if (success) {
                                // An operation name other than SUM or PRD matches neither case, so
                                // the total keeps its start value.
                                switch (functionIds.indexOf(function)) {
                                    case 9:
                                        result += v;
                                        break;
                                    case 10:
                                        result *= v;
                                        break;
                                }
                            }
                        }
                    }
                }
                if (emptyFields) {
                    return toObjectValue(null);
                }
                return toValue(result);
            case 4:
                String name2 = parameters[0].toString();
                FormField value = resolveField(name2);
                return toValue(value, ObjectHelper.typeOf(value));
            case 5:
                String name3 = parameters[0].toString();
                String type = parameters[1].toString();
                // The page index is zero-based; both the page lookup and AcroForm.addField receive
                // PageIndex + 1.
                int PageIndex = parameters[2].toInt();
                GenericList<Object> rectList = new GenericList<>();
                double[] rect = new double[4];
                // Copies at most four numbers from parameter 3 into the box; entries not supplied
                // stay 0.0.
                int i2 = 0;
                for (int i3 = 0; i3 < parameters[3].toNumber() && i2 < rect.length; i3++) {
                    int i4 = i2;
                    i2++;
                    rect[i4] = parameters[3].getItem(toValue(i3)).toNumber();
                }
                Page2 pg = this.documentHost.getMetadata().getPage(PageIndex + 1);
                Rectangle3 bbox = new Rectangle3(rect[0], rect[1], rect[2], rect[3]);
                // Each recognised type string picks a widget class; any other string leaves field
                // null, and the call returns undefined without touching the form.
                if ("text".equals(type)) {
                    field = new TextFormField(pg, bbox);
                } else if ("button".equals(type)) {
                    field = new ButtonAppearance(pg, bbox);
                } else if ("combobox".equals(type)) {
                    field = new TextFieldWidget(pg, bbox);
                } else if ("listbox".equals(type)) {
                    field = new ChoiceWidgetAnnotation(pg, bbox);
                } else if ("radiobutton".equals(type)) {
                    field = new RadioButtonField(pg, bbox);
                } else if ("signature".equals(type)) {
                    field = new SignatureField(pg, bbox);
                }
                if (field != null) {
                    field.setPartialName(name3);
                    this.documentHost.getAcroForm().addField(field, PageIndex + 1);
                    return toValue(field, ObjectHelper.typeOf(field));
                }
                return undefinedValue();
            case 6:
                // numPages is the size of the host's page metadata.
                return toValue(this.documentHost.getMetadata().size());
            case 7:
                // The event property hands scripts the formData holder itself.
                return toValue(this.formData, ObjectHelper.typeOf(this.formData));
            case 8:
                // Looks up with findField directly rather than resolveField, so exceptions from it
                // reach the caller; a name that matches no FormField is ignored.
                String fieldname = parameters[0].toString();
                FormField field3 = TypeHelper.tryCast(this.documentHost.getAcroForm().findField(fieldname), FormField.class);
                if (field3 != null) {
                    this.documentHost.getAcroForm().removeField(field3);
                    break;
                }
                break;
        }
        return undefinedValue();
    }
}
