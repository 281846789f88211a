/*
 * Models an HTML input control whose properties mostly read and write attributes, while the
 * current checkedness and value live in their own fields. Those fields are seeded lazily from the
 * "checked" and "value" attributes and then diverge from them. The constructor subscribes onUpdate
 * to attribute changes. Value writes, and changes to "value" or "multiple", pass through
 * sanitizeValue, which dispatches on the type to the date, month, week, time, color and
 * datetime-local validators. Checking an element clears same-named radio inputs in its form, and
 * the node's dirty flags decide whether later attribute changes still move the checkedness.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.html.io.FileCollection;
import com.belvovio.viewer.internal.html.io.IFileList;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * The HTML{input} element represents a typed data field, along with a label,
 * that allows the user to edit the data.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLInputElement")
public class HTMLInputElement extends HTMLElement {

    /**
     * Owning form cache, filled by getForm from the nearest HTMLFormElement ancestor or assigned
     * by setForm; once non-null it is never searched for again.
     */
    private HTMLFormElement form;
    /**
     * Set once the checked field has been seeded from the attribute or written by setChecked; from
     * then on getChecked returns the field, not the attribute.
     */
    private boolean checkedAccessed;
    /**
     * Set once the value field has been seeded from the attribute or written by setValue; from
     * then on getValue returns the field.
     */
    private boolean valueAccessed;
    /**
     * Current checkedness, separate from the "checked" attribute, which only gives the default.
     */
    private boolean checked;
    private boolean dirtyChechedness;
    private boolean argumentParsed = false;
    /**
     * Current value as held after sanitizing; it can differ from the "value" attribute text.
     */
    private String value;
    /**
     * Retrieves the selected files
     */
    private IFileList _files;

    /**
     * Initializes a new instance of the {@link HTMLInputElement} class.
     *
     * @param name     The name of the element.
     * @param document The document reference.
     */
    public HTMLInputElement(QualifiedElementName name, Document2 document) {
        super(name, document);
        // Each element gets its own FileCollection, and getFiles returns that same instance every
        // time.
        _files = new FileCollection();
        // Both dirty flags start cleared, so "checked" attribute changes keep driving the
        // checkedness until setChecked marks it dirty.
        flags.assignFlag(Node.NodeFlags.DIRTY_VALUE_FLAG, false);
        flags.assignFlag(Node.NodeFlags.DIRTY_CHECKEDNESS_FLAG, false);
        // Every attribute change reported by the attribute collection is passed as an Attr to
        // onUpdate.
        getAttributes().subscribe(ActionObserver.of(new Action<Attr>() {
            @Override
            public void invoke(Attr obj) {
                onUpdate(obj);
            }
        }));
    }

    /**
     * Gets or sets the initial value of the control.
     * This value is also the value of the element's value attribute.
     *
     * @return The default value.
     */
    @DOMNameAttribute(name = "defaultValue")
    public String getDefaultValue() {
        // Returns the empty string when the "value" attribute is absent.
        return getAttributeOrDefault("value", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "defaultValue")

    public void setDefaultValue(String value) {
        // Seeds the value field from the attribute as it stands before the write. The later
        // "value" change then reaches onUpdate, which re-sanitizes that already seeded field
        // rather than replacing it with the new attribute text.
        initValueAttribute();
        setAttribute("value", value);
    }

    /**
     * Shows that the element is checked by default.
     *
     * @return The default checked.
     */
    @DOMNameAttribute(name = "defaultChecked")
    public boolean getDefaultChecked() {
        // Only the presence of "checked" counts; its text is ignored.
        return hasAttribute("checked");
    }


    @DOMNameAttribute(name = "defaultChecked")
    public void setDefaultChecked(boolean value) {
        // Seeds the checked field first so getChecked reads the field from now on. While the
        // checkedness is not dirty, onUpdate mirrors the toggled attribute into it.
        initCheckedAttribute();
        toggleAttribute("checked", value);
    }

    /**
     * Retrieves the form that owns this element.
     *
     * @return The form.
     */
    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        // Searches ancestors only while nothing is cached, so a form found once stays cached even
        // if the element moves.
        if (form == null) {
            form = getParentOfType(HTMLFormElement.class);
        }
        return form;
    }

    /**
     * Sets the form that owns this element
     */
    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public void setForm(HTMLFormElement value) {
        // Passing null clears the cache, and the next getForm searches the ancestors again.
        form = value;
    }

    /**
     * Retrieves the selected files
     */
    @DOMNameAttribute(name = "files")
    public IFileList getFiles() {
        return _files;
    }

    /**
     * Gets or sets 'accept'.
     *
     * @return The accept.
     */
    @DOMNameAttribute(name = "accept")
    public String getAccept() {
        return getAttributeOrDefault("accept", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "accept")
    public void setAccept(String value) {
        setAttribute("accept", value);
    }

    /**
     * The access key.
     *
     * @return The access key character..
     */
    @DOMNameAttribute(name = "accessKey")
    public String getAccessKey() {
        // The DOM name accessKey maps to the lowercase "accesskey" attribute.
        return getAttributeOrDefault("accesskey", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "accessKey")
    public void setAccessKey(String value) {
        setAttribute("accesskey", value);
    }

    /**
     * Gets or sets the alignment.
     *
     * @return The alignment.
     */
    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    /**
     * Gets or sets the alternative text.
     *
     * @return The description in case any graphical element cannot be shown.
     */
    @DOMNameAttribute(name = "alt")
    public String getAlt() {
        return getAttributeOrDefault("alt", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "alt")
    public void setAlt(String value) {
        setAttribute("alt", value);
    }

    /**
     * Gets a value indicating whether the element is checked.
     * (For example a checkbox or radio button.)
     *
     * @return Whether or not the element is checked.
     */
    @DOMNameAttribute(name = "checked")
    public boolean getChecked() {
        initCheckedAttribute();
        return checked;
    }


    @DOMNameAttribute(name = "checked")
    public void setChecked(boolean value) {
        flags.assignFlag(Node.NodeFlags.DIRTY_CHECKEDNESS_FLAG, true);
        checked = value;
        checkedAccessed = true;
        if (checked) {
            switchOtherRadioButtonToFalse();
        }
    }

    /**
     * Gets a value indicating whether the element is disabled.
     *
     * @return Whether or not the element is disabled.
     */
    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        return hasAttribute("disabled");
    }


    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value) {
        toggleAttribute("disabled", value);
    }

    /**
     * Gets or sets the list attribute.
     *
     * @return The list attribute.
     */
    @DOMNameAttribute(name = "list")
    public String getList() {
        return getAttributeOrDefault("list", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "list")
    public void setList(String value) {
        setAttribute("list", value);
    }

    /**
     * Gets or sets the maximum length.
     *
     * @return The maximum length.
     */
    @DOMNameAttribute(name = "maxLength")
    public int getMaxLength() {
        // Returns 32767, the largest short value, when maxlength is absent.
        return getAttributeOrDefault("maxlength", (short) 32767);
    }


    @DOMNameAttribute(name = "maxLength")
    public void setMaxLength(int value) {
        setAttribute("maxlength", value);
    }

    /**
     * Gets or sets the name of the element.
     *
     * @return The name.
     */
    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    /**
     * Gets a value indicating whether the element is read-only.
     *
     * @return Whether the value is read only.
     */
    @DOMNameAttribute(name = "readOnly")
    public boolean getReadOnly() {
        return hasAttribute("readonly");
    }


    @DOMNameAttribute(name = "readOnly")
    public void setReadOnly(boolean value) {
        toggleAttribute("readonly", value);
    }

    /**
     * Gets or sets the size.
     *
     * @return The size.
     */
    @DOMNameAttribute(name = "size")
    public int getSize() {
        // Returns 20 when the size attribute is absent.
        return getAttributeOrDefault("size", 20);
    }


    @DOMNameAttribute(name = "size")
    public void setSize(int value) {
        setAttribute("size", value);
    }

    /**
     * Gets or sets the source.
     *
     * @return The source.
     */
    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    /**
     * Gets or sets the tab index.
     *
     * @return The tab index.
     */
    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex() {
        // Returns 0 when tabindex is absent.
        return getAttributeOrDefault("tabindex", 0);
    }


    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(int value) {
        setAttribute("tabindex", value);
    }

    /**
     * Retrieves the type of control.
     *
     * @return The type.
     */
    @DOMNameAttribute(name = "type")
    public String getType() {
        // An absent type reads as "text", so sanitizeValue strips CR and LF from the value of an
        // untyped input.
        return getAttributeOrDefault("type", "text");
    }


    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    /**
     * Gets or sets the use map.
     *
     * @return The use map.
     */
    @DOMNameAttribute(name = "useMap")
    public String getUseMap() {
        return getAttributeOrDefault("usemap", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "useMap")
    public void setUseMap(String value) {
        setAttribute("usemap", value);
    }

    /**
     * Retrieves or sets the value of the control.
     *
     * @return The current value.
     */
    @DOMNameAttribute(name = "value")

    public String getValue() {
        // The first read copies the attribute into the field; later reads return the field even if
        // the attribute changes.
        initValueAttribute();
        return value;
    }


    @DOMNameAttribute(name = "value")

    public void setValue(String value) {
        // The field is written before sanitizing because sanitizeValue reads it back through
        // getValue. Example: type "text" with "a\r\nb" stores "ab"; type "color" with "#FFAA00"
        // stores "#ffaa00", and with "red" stores "#000000".
        this.value = value;
        valueAccessed = true;
        flags.assignFlag(Node.NodeFlags.DIRTY_VALUE_FLAG, true);
        sanitizeValue();
    }

    /**
     * These script-visible methods have empty bodies; calling them changes no state.
     */
    @DOMNameAttribute(name = "blur")
    public void blur() {
    }

    @DOMNameAttribute(name = "focus")
    public void focus() {
    }

    @DOMNameAttribute(name = "select")
    public void select() {
    }

    @DOMNameAttribute(name = "click")
    public void click() {
    }


    /**
     * Runs its copy only once, so later attribute changes reach the field only through onUpdate.
     */
    private void initCheckedAttribute() {
        if (checkedAccessed) {
            return;
        }
        checked = getDefaultChecked();
        checkedAccessed = true;
    }

    /**
     * Reacts to attribute changes by name. For "checked", the checkedness follows the attribute's
     * presence only while the dirty-checkedness flag is clear, and gaining the attribute also
     * clears same-named radios. For "value" and "multiple", the value is marked dirty and
     * re-sanitized. For "name", checked is reset to the attribute's presence regardless of the
     * dirty flag. Any other name is ignored.
     */
    private void onUpdate(Attr attribute) {
        switch (attribute.getName()) {
            case "checked":
                if (!flags.isMarked(Node.NodeFlags.DIRTY_CHECKEDNESS_FLAG) && hasAttribute("checked")) {
                    checked = true;
                    switchOtherRadioButtonToFalse();
                }
                if (!flags.isMarked(Node.NodeFlags.DIRTY_CHECKEDNESS_FLAG) && !hasAttribute("checked")) {
                    checked = false;
                }
                break;

            case "multiple":
            case "value":
                flags.assignFlag(Node.NodeFlags.DIRTY_VALUE_FLAG, true);
                sanitizeValue();
                break;

            case "name":
                // Unlike the "checked" case, this ignores the dirty-checkedness flag and does not
                // clear other radios.
                checked = hasAttribute("checked");
                break;
        }
    }

    /**
     * Does nothing without a form. Otherwise it walks the form's elements and unchecks every radio
     * input, other than this one, whose name matches this element's name after invariant
     * upper-casing, so "Opt" and "OPT" form one group.
     */
    private void switchOtherRadioButtonToFalse() {
        if (getForm() == null) {
            return;
        }
        Iterator iterator = getForm().getElements().iterator();
        try {
            while (iterator.hasNext()) {
                Element element = (Element) iterator.next();
                // Compares the tag name to uppercase "INPUT" exactly; elements whose tag name
                // differs in case are skipped.
                if (!element.getTagName().equals("INPUT")) {
                    continue;
                }
                HTMLInputElement inputElem = TypeHelper.tryCast(element, HTMLInputElement.class);

                if (inputElem != null && "radio".equals(inputElem.getType())) {

                    if (inputElem.getName() != null &&
                            StringHelper.equals(StringHelper.toUpperInvariant(inputElem.getName()),
                                    StringHelper.toUpperInvariant(getName())) && !this.equals(inputElem)) {
                        // setChecked(false) also marks that element's checkedness dirty, so its
                        // own "checked" attribute no longer moves it. Since false is passed, the
                        // sweep does not recurse.
                        inputElem.setChecked(false);
                    }
                }
            }
        } finally {
            // Disposes the iterator even when the loop throws, whenever it implements Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * Seeds the value from the attribute only on first use, so the attribute's later edits don't
     * overwrite a value already set.
     */
    private void initValueAttribute() {
        if (valueAccessed) {
            return;
        }
        value = getDefaultValue();
        valueAccessed = true;
    }

    /**
     * Rewrites the value field according to the current type; types not listed leave it unchanged.
     * getValue may seed the field from the attribute first, so sanitizing works even before any
     * value read.
     */
    private void sanitizeValue() {
        switch (getType()) {
            case "email":
                if (hasAttribute("multiple")) {
                    // With "multiple", each comma-separated address is trimmed and rejoined, so "
                    // a , b " becomes "a,b".
                    String[] sv = StringHelper.split(getValue(), new String[]{","}, 1);
                    for (int i = 0; i < sv.length; i++) {
                        sv[i] = StringHelper.trim(sv[i]);
                    }
                    value = StringHelper.join(",", sv);
                } else {
                    // A single address loses every CR and LF character and is then trimmed at both
                    // ends.
                    value = StringHelper.trim(StringHelper.replace(StringHelper.replace(getValue(), "\r", StringHelper.EMPTY), "\n", StringHelper.EMPTY));
                }
                break;
            case "url":
                value = StringHelper.trim(StringHelper.replace(StringHelper.replace(getValue(), "\r", StringHelper.EMPTY), "\n", StringHelper.EMPTY));
                break;
            case "text":
            case "search":
            case "tel":
            case "password":
                // Text-like types only lose CR and LF; surrounding spaces are kept.
                value = StringHelper.replace(StringHelper.replace(getValue(), "\r", StringHelper.EMPTY), "\n", StringHelper.EMPTY);
                break;
            case "date":
                // Invalid date, month, week or time strings are cleared to the empty string rather
                // than kept.
                if (!checkValidDate(getValue())) {
                    value = StringHelper.EMPTY;
                }
                break;
            case "month":
                if (!checkValidMonth(getValue())) {
                    value = StringHelper.EMPTY;
                }
                break;
            case "week":
                if (!checkValidWeek(getValue())) {
                    value = StringHelper.EMPTY;

                }
                break;
            case "time":
                if (!checkValidTime(getValue())) {
                    value = StringHelper.EMPTY;
                }
                break;
            case "color":
                if (!checkValidColor(getValue())) {
                    // An invalid color falls back to "#000000"; a valid one is lower-cased.
                    value = "#000000";
                } else {
                    value = StringHelper.toLowerInvariant(getValue());
                }
                break;

            case "datetime-local":
                if (!checkValidDateTimeLocal(getValue())) {
                    value = StringHelper.EMPTY;
                } else {
                    value = getValue();
                }
                break;
        }
    }


    /**
     * Needs the split on 'T' to give at least two parts, the date part first and the time part
     * second; with fewer parts it returns false.
     */
    private boolean checkValidDateTimeLocal(String s) {

        String[] dates = StringHelper.split(s, new char[]{'T'}, (short) 1);
        if (dates.length < 2) {
            return false;
        }
        if (!checkValidDate(dates[0]) && !checkValidTime(dates[1])) {
            return false;

        }
        return true;
    }

    /**
     * Accepts exactly seven characters: '#' followed by six hex digits. "#1a2B3c" passes, while
     * "#abc" fails on length.
     */
    private boolean checkValidColor(String b) {
        if (b.length() != 7) {

            return false;
        }
        if (b.charAt(0) != '#') {
            return false;
        }
        for (int i = 1; i < 7; i++) {
            if (!ParseErrors.isHexDigit(b.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps tryParseTime and keeps only the success flag; the parsed parts are discarded.
     */
    private boolean checkValidTime(String b) {
        int hours = 0;
        int minutes = 0;
        float seconds = 0.0f;
        int[] hours4 = {hours};
        int[] minutes4 = {minutes};
        float[] seconds4 = {seconds};
        boolean result;
        result = tryParseTime(b, hours4, minutes4, seconds4);
        hours = hours4[0];
        minutes = minutes4[0];
        seconds = seconds4[0];
        return result;
    }

    /**
     * Accepts hh:mm, hh:mm:ss or hh:mm:ss followed by a fraction, with at most 12 characters. Once
     * returnValue turns true, each later step guarded by !returnValue is skipped, yet the final
     * float parse always runs. Example: "09:30:15.250" gives ss=15 and ms=250, then "15.250" is
     * parsed into second, giving 15.25.
     */
    private boolean tryParseTime(String time, int[] hour, int[] minute, float[] second) {
        boolean returnValue = false;

        // Outputs are zeroed first, so a false result leaves them at zero.
        hour[0] = 0;
        minute[0] = 0;
        second[0] = 0;

        int l = time.length();

        // Quick check: shortest time as hh:mm
        if (l < 5) {
            return false;
        }

        // Extract hour
        int hh = 0;
        int[] hh2 = {hh};
        // StringHelper.substring takes a start and a length here, so (0, 2) reads the two hour
        // digits.
        boolean cond1 = !IntParser.tryParse(StringHelper.substring(time, 0, 2), hh2);
        hh = hh2[0];
        if (cond1) {
            return false;
        }

        // Hours must fall in 0–23.
        if (hh < 0 || hh > 23) {
            return false;
        }

        // Check delimiter
        if (time.charAt(2) != ':') {
            return false;
        }

        // Extract minutes
        int mm = 0;
        int[] mm2 = {mm};
        cond1 = !IntParser.tryParse(StringHelper.substring(time, 3, 2), mm2);
        mm = mm2[0];
        if (cond1) {
            return false;
        }

        if (mm < 0 || mm > 59) {
            return false;
        }

        // A length of exactly 5 completes the hh:mm form.
        if (l == 5) // time ends with hour:minute
        {
            returnValue = true;
            // Assign timepart
            hour[0] = hh;
            minute[0] = mm;
        }

        // Check next delimiter
        if (!returnValue && time.charAt(5) != ':') {
            return false;
        }

        // Long enough for seconds?
        int ss = 0;
        int[] ss2 = {ss};
        // Seconds need at least eight characters and two digits at index 6.
        cond1 = !returnValue && (l < 8 || !IntParser.tryParse(StringHelper.substring(time, 6, 2), ss2));
        ss = ss2[0];
        if (cond1) {
            return false;
        }

        if (!returnValue && (ss < 0 || ss > 59)) {
            return false;
        }

        // A length of exactly 8 completes the hh:mm:ss form.
        if (!returnValue && l == 8) // time ends with hour:min:sec
        {
            second[0] = ss;
            returnValue = true;
        }

        // Check next delimiter
        if (!returnValue && time.charAt(8) != '.') {
            return false;
        }

        int ms = 0;
        int[] ms2 = {ms};
        cond1 = !returnValue && !IntParser.tryParse(StringHelper.substring(time, 9), ms2);
        ms = ms2[0];
        if (cond1) {
            return false;
        }

        // The 12-character cap allows up to three fraction digits.
        if (!returnValue && (l > 12)) {
            return false;
        }

        // Rebuilds "seconds.fraction" and parses it with the invariant culture into second. For
        // hh:mm this is "0.0", and for hh:mm:ss it is, for example, "15.0".
        if (!FloatHelper.tryParse(StringHelper.concat(new String[]{IntParser.format(ss), ".",
                IntParser.format(ms)}), 167, CultureInfo2.getInvariantCulture(), second)) {
            return false;
        }

        return true;

    }

    /**
     * Any string DateTime.tryParse accepts passes at once. Otherwise the string must be ten
     * characters in yyyy-mm-dd shape, with a valid yyyy-mm prefix, '-' at index 7 and a day from 1
     * to daysInMonth of that year and month. For example, a day of 31 in a month of 30 days is
     * rejected.
     */
    private boolean checkValidDate(String b) {

        DateTime dateTime = new DateTime();
        DateTime[] dateTime1 = {dateTime};
        boolean result = false;
        result = DateTime.tryParse(b, dateTime1);
        dateTime1[0].copyTo(dateTime);
        if (result) {
            return true;

        }
        if (b.length() != 10) {
            return false;
        }
        int rYears = 0;
        int rMonths = 0;
        int[] rYears4 = {rYears};
        int[] rMonths4 = {rMonths};
        // The month check also yields the year and month that daysInMonth needs for the day limit.
        boolean isValidMonth = checkValidMonth(StringHelper.substring(b, 0, 7), rYears4, rMonths4);
        rYears = rYears4[0];
        rMonths = rMonths4[0];
        if (isValidMonth) {

            if (b.charAt(7) != '-') {
                return false;
            }
            int rDays = 0;
            int[] rDays4 = {rDays};

            boolean cond2 = !IntParser.tryParse(StringHelper.substring(b, 8, 2), rDays4);
            rDays = rDays4[0];
            if (cond2) {
                return false;
            }
            // Zero or negative days fail the lower bound.
            return rDays > 0 && rDays <= DateTime.daysInMonth(rYears, rMonths);

        } else {
            return false;

        }
    }

    /**
     * Accepts yyyy-Www: exactly eight characters, year 1–9999, '-' then an uppercase 'W', and a
     * two-digit week from 1 to the number of weeks getWeeksInYear reports for that year.
     */
    private boolean checkValidWeek(String b) {
        if (b.length() != 8) {
            return false;
        }
        int rYears = 0;
        int[] rYears4 = {rYears};
        boolean cond = !IntParser.tryParse(StringHelper.substring(b, 0, 4), rYears4);
        rYears = rYears4[0];
        if (cond) {
            return false;
        }
        if (rYears <= 0 || rYears > 9999) {
            return false;
        }

        if (b.charAt(4) != '-') {
            return false;
        }
        if (b.charAt(5) != 'W') {
            return false;
        }

        int rWeeks = 0;
        int[] rWeeks4 = {rWeeks};
        boolean cond2 = !IntParser.tryParse(StringHelper.substring(b, 6, 2), rWeeks4);
        rWeeks = rWeeks4[0];
        if (cond2) {
            return false;
        }
        int maxWeek = getWeeksInYear(rYears);
        return rWeeks >= 1 && rWeeks <= maxWeek;
    }

    /**
     * Uses the week number of 31 December under the current culture's calendar, week rule and
     * first day of week. The limit therefore depends on the current culture and can be 52 or 53.
     */
    private int getWeeksInYear(int year) {
        DateTimeFormatInfo dfi = DateTimeFormatInfo.getCurrentInfo();
        DateTime d = new DateTime(year, 12, 31);
        return dfi.getCalendar().getWeekOfYear(d.toNativeDate(), dfi.getCalendarWeekRule(), dfi.getFirstDayOfWeek());
    }

    /**
     * Convenience form that validates and drops the parsed year and month.
     */
    private boolean checkValidMonth(String b) {
        int rYears = 0;
        int rMonths = 0;
        int[] rYears4 = {rYears};
        int[] rMonths4 = {rMonths};
        boolean isValidMonth = checkValidMonth(b, rYears4, rMonths4);
        rYears = rYears4[0];
        rMonths = rMonths4[0];
        return isValidMonth;
    }

    /**
     * Accepts yyyy-mm: exactly seven characters, year 1–9999, '-' at index 4, month 1–12. The
     * outputs are zeroed first, but a year parsed before a later failure stays in rYears, so
     * callers should use them only when the result is true.
     */
    private boolean checkValidMonth(String b, int[] rYears, int[] rMonths) {
        rYears[0] = 0;
        rMonths[0] = 0;

        if (b.length() != 7) {
            return false;
        }

        // The parsed year goes straight into rYears[0].
        if (!IntParser.tryParse(StringHelper.substring(b, 0, 4), rYears)) {

            return false;

        }
        if (rYears[0] <= 0 || rYears[0] > 9999) {
            return false;
        }
        if (b.charAt(4) != '-') {
            return false;
        }
        if (!IntParser.tryParse(StringHelper.substring(b, 5, 2), rMonths)) {
            return false;
        }
        return rMonths[0] >= 1 && rMonths[0] <= 12;

    }

}
