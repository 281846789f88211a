/*
 * Wraps an HTMLInputElement in a form-facing object whose accessors read and write the element's
 * attributes directly. The only state it keeps is a cached data list wrapper. The type attribute
 * string is turned into an InputElementType integer through gStringSwitchMap, and a matching
 * switch turns it back. Every typed getter or setter, and addFile, first compares that integer
 * with the type it expects and throws NotSupportedException3 on a mismatch. Typed accessors
 * convert between the raw value string and DateTime, TimeSpan2, Color2, Url or float. Checkbox and
 * radio accessors work on the checked flag, and file inputs receive files read fully into memory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.io.File;
import com.belvovio.viewer.internal.html.io.FileCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UriHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ColorTranslator;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.Iterator;

/**
 * Each type-specific accessor recomputes the type from the attribute on every call through
 * checkIsValidType. Changing the type attribute, through setType or directly on the element,
 * therefore changes at once which accessors work. A mismatched call fails before the value is read
 * or written.
 */
public class InputElement extends FormElement<HTMLInputElement> {
    /**
     * Maps the type attribute values to their switch indices.
     */
    private static final StringSwitchMap gStringSwitchMap = new StringSwitchMap("hidden", "text", "search", "tel", "url",
            "email", "password", "date", "month", "week", "time", "datetime-local", "number", "range", "color",
            "checkbox", "radio", "file", "submit", "image", "reset", "button");

    /**
     * Initializes a new instance of the InputElement class.
     */
    public InputElement(HTMLInputElement inputElement) {
        super(inputElement, 1);
    }

    /**
     * Gets a value of the name attribute.
     */
    @Override
    public String getName() {
        // Name and id go straight to the wrapped element with nothing stored here, so changes made
        // through this class and on the element are seen by both.
        return this.getHtmlElement().getName();
    }

    /**
     * Sets a value of the name attribute.
     */
    @Override
    public void setName(String value) {
        this.getHtmlElement().setName(value);
    }

    /**
     * Gets a value of the id attribute.
     */
    @Override
    public String getId() {
        return this.getHtmlElement().getId_Rename_Namesake();
    }

    /**
     * Sets a value of the id attribute.
     */
    @Override
    public void setId(String value) {
        this.getHtmlElement().setId_Rename_Namesake(value);
    }

    /**
     * Cached data list element referenced by the list attribute.
     */
    private DataListElement _list;

    /**
     * On every call, resolves the list attribute as an element id in the owner document of the
     * element's form, wraps the found element in a new DataListElement and stores it in _list. If
     * the attribute is null or empty, or no element has that id, the lookup is skipped and _list
     * is returned as it stands, which is null until a lookup has succeeded. The found element is
     * cast to HTMLDataListElement, so an element of another kind under that id raises
     * ClassCastException.
     */
    public DataListElement getList() {
        if (!StringHelper.isNullOrEmpty(this.getHtmlElement().getList())) {
            if (this.getHtmlElement().getForm().getOwnerDocument().getElementById(
                    this.getHtmlElement().getList()) != null) {
                this._list = new DataListElement((HTMLDataListElement) this.getHtmlElement().getForm()
                                                                           .getOwnerDocument().getElementById(
                        this.getHtmlElement().getList()));
            }
        }
        return this._list;
    }

    private void setList(DataListElement value) {
    }

    /**
     * Gets a value of the value attribute.
     * <p>
     * It's default way to get/set value of the input element.
     * If you want to get/set specific value according to the current type of the input element
     * use concrete methods such as GetXXXValue
     */
    @Override
    public String getValue() {
        // Returns the raw value string with no type check, so it works for every input type,
        // unlike the typed accessors below.
        return this.getHtmlElement().getValue();
    }

    /**
     * Sets a value of the value attribute.
     * <p>
     * It's default way to get/set value of the input element.
     * If you want to get/set specific value according to the current type of the input element
     * use concrete methods such as SetXXXValue
     */
    @Override
    public void setValue(String value) {
        // Stores the string unchanged and without checking it against the current type. A number
        // input can therefore hold text here that getNumberValue later has to parse.
        this.getHtmlElement().setValue(value);
    }

    /**
     * Get a type of current input element.
     */
    public int getType() {
        // Maps the type attribute through inputElementTypeToEnum. A string whose map index falls
        // outside 0 to 21 yields 0, which matches no InputElementType constant, so every typed
        // accessor then throws.
        return inputElementTypeToEnum(this.getHtmlElement().getType());
    }

    /**
     * Set a type of current input element.
     */
    public void setType(int value) {
        // A value outside the 22 constants is written as StringHelper.Empty, a string that
        // gStringSwitchMap does not list.
        this.getHtmlElement().setType(inputElementTypeToString(value));
    }

    /**
     * Get an url value of the current input element.
     */
    public Url getUrlValue() {
        // This guard is repeated in every typed accessor. The current type must equal the expected
        // constant. Otherwise NotSupportedException3 is thrown, with the current type's name from
        // EnumHelper.getName in the message.
        if (!this.checkIsValidType(InputElementType.Url)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // A new Url is built from the raw string on every call; no parsed form is cached.
            return new Url(this.getHtmlElement().getValue());
        }
    }

    /**
     * Set an url value of the current input element.
     */
    public void setUrlValue(Url value) {
        if (!this.checkIsValidType(InputElementType.Url)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // value.toString() is written as-is, so a null value throws NullPointerException here,
            // after the type check has passed.
            this.getHtmlElement().setValue(value.toString());
        }
    }

    /**
     * Get an email value of the current input element.
     */
    public String getEmailValue() {
        if (!this.checkIsValidType(InputElementType.Email)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // The email string is returned as stored; no address syntax is checked in either
            // direction.
            return this.getHtmlElement().getValue();
        }
    }

    /**
     * Set an email value of the current input element.
     */
    public void setEmailValue(String value) {
        if (!this.checkIsValidType(InputElementType.Email)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            this.getHtmlElement().setValue(value);
        }
    }

    /**
     * Get a password value of the current input element.
     */
    public String getPasswordValue() {
        if (!this.checkIsValidType(InputElementType.Password)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Returns the stored password text unchanged; nothing is masked or transformed here.
            return this.getHtmlElement().getValue();
        }
    }

    /**
     * Set a password value of the current input element.
     */
    public void setPasswordValue(String value) {
        if (!this.checkIsValidType(InputElementType.Password)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            this.getHtmlElement().setValue(value);
        }
    }

    /**
     * Get a date value of the current input element.
     */
    public DateTime getDateValue() {
        if (!this.checkIsValidType(InputElementType.Date)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Nothing here catches exceptions, so DateTime.parse alone decides the outcome for a
            // value it cannot read.
            return DateTime.parse(this.getHtmlElement().getValue());
        }
    }

    /**
     * Set a date value of the current input element.
     */
    public void setDateValue(DateTime value) {
        if (!this.checkIsValidType(InputElementType.Date)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Only year, month and day are written, with four, two and two digits, so the time of
            // day in value is dropped.
            this.getHtmlElement().setValue(value.toString("yyyy-MM-dd"));
        }
    }

    /**
     * Get a month value of the current input element.
     */
    public DateTime getMonthValue() {
        if (!this.checkIsValidType(InputElementType.Month)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Parsed the same way as getDateValue, with no month-specific handling.
            return DateTime.parse(this.getHtmlElement().getValue());
        }
    }

    /**
     * Set a month value of the current input element.
     */
    public void setMonthValue(DateTime value) {
        if (!this.checkIsValidType(InputElementType.Month)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Only year and month are written, so the day and time in value are dropped. Reading
            // back gives whatever DateTime.parse makes of that year-month string.
            this.getHtmlElement().setValue(value.toString("yyyy-MM"));
        }
    }

    /**
     * Get a week value of the current input element.
     */
    public String getWeekValue() {
        if (!this.checkIsValidType(InputElementType.Week)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Week values stay raw strings in both directions; nothing parses or formats them.
            return this.getHtmlElement().getValue();
        }
    }

    /**
     * Set a week value of the current input element.
     */
    public void setWeekValue(String value) {
        if (!this.checkIsValidType(InputElementType.Week)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            this.getHtmlElement().setValue(value);
        }
    }

    /**
     * Gets a time value of current input element.
     * at format: "HH:mm:ss.fff"
     */
    public TimeSpan2 getTimeValue() {
        if (!this.checkIsValidType(InputElementType.Time)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // tryParse hands back its result through a one-slot array. The local instance goes
            // into the slot, and the parsed value is copied back into it with cloneTo.
            TimeSpan2 timeValue = new TimeSpan2();

            TimeSpan2[] refResult = new TimeSpan2[] { timeValue };
            // result is true when parsing failed, not when it succeeded.
            boolean result = !TimeSpan2.tryParse(this.getHtmlElement().getValue(), refResult);
            refResult[0].cloneTo(timeValue);
            // A value that tryParse rejects gives TimeSpan2.Zero instead of an exception.
            if (result) {
                return TimeSpan2.Zero;
            }
            return timeValue;
        }
    }

    /**
     * Sets a time value to current input element.
     */
    public void setTimeValue(TimeSpan2 value) {
        if (!this.checkIsValidType(InputElementType.Time)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Hours and minutes always appear. Seconds are added when seconds or milliseconds are
            // nonzero, and milliseconds only when nonzero. For example, 9 h 5 min gives 09:05, 9 h
            // 5 min 7 s gives 09:05:07, and 9 h 5 min 0 s 250 ms gives 09:05:00.250.
            String format = "{0:D2}:{1:D2}";
            if (value.getMilliseconds() != 0) {
                // Checked before seconds, so nonzero milliseconds also bring in the seconds field
                // even when seconds are zero.
                format = StringHelper.concat(new String[] { format, ":{2:D2}.{3:D3}" });
            } else if (value.getSeconds() != 0) {
                format = StringHelper.concat(new String[] { format, ":{2:D2}" });
            }

            this.getHtmlElement().setValue(
                    StringHelper.format(format, new Object[] { value.getHours(),
                            value.getMinutes(),
                            value.getSeconds(),
                            value.getMilliseconds() }));
        }
    }

    /**
     * Gets a LocalDateTime value of current input element.
     */
    public DateTime getDateTimeLocalValue() {
        if (!this.checkIsValidType(InputElementType.LocalDateTime)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Parsed with the same DateTime.parse as the date and month getters.
            return DateTime.parse(this.getHtmlElement().getValue());
        }
    }

    /**
     * Sets a LocalDateTime value to current input element.
     */
    public void setDateTimeLocalValue(DateTime value) {
        if (!this.checkIsValidType(InputElementType.LocalDateTime)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of this instance.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Date and time are written in one pattern, joined by T and followed by fractional
            // seconds.
            this.getHtmlElement().setValue(value.toString("yyyy-MM-ddTHH:mm:ss.FFF"));
        }
    }

    /**
     * Gets a number value of the input element.
     */
    public float getNumberValue() {
        if (!this.checkIsValidType(InputElementType.Number)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // tryParse writes into a one-slot array that starts at 0.0f. Its boolean result is not
            // looked at, so the method returns whatever the slot holds afterwards.
            float floatValue = 0.0f;

            float[] refResult = new float[] { floatValue };
            // The invariant number format makes parsing independent of the current locale,
            // matching setNumberValue.
            FloatHelper.tryParse(this.getHtmlElement().getValue(),
                    511, NumberFormatInfo2.getInvariantInfo(),
                    refResult);
            floatValue = refResult[0];
            return floatValue;
        }
    }

    /**
     * Sets a number value to input element.
     */
    public void setNumberValue(float value) {
        if (!this.checkIsValidType(InputElementType.Number)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Formatted with the same invariant info as the getter, so getter and setter agree on
            // the decimal separator whatever the locale.
            this.getHtmlElement().setValue(FloatHelper.toString(value, NumberFormatInfo2.getInvariantInfo()));
        }
    }

    /**
     * Gets a color value of the input element.
     * at format: "#rrggbb"
     */
    public Color2 getColorValue() {
        if (!this.checkIsValidType(InputElementType.Color)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Any RuntimeException from ColorTranslator.fromHtml becomes Color2.getEmpty(), so
            // callers get an empty color instead of an exception.
            try {
                return ColorTranslator.fromHtml(this.getValue());
            } catch (RuntimeException ex) {
                return Color2.getEmpty();
            }

        }
    }

    /**
     * Sets a color value to the input element.
     * at format: "#rrggbb"
     */
    public void setColorValue(Color2 value) {
        if (!this.checkIsValidType(InputElementType.Color)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Builds # followed by red, green and blue as two hex digits each; alpha is not
            // written. For example, R 255, G 128 and B 0 give #FF8000.
            TextBuilder colorString = new TextBuilder("#");
            colorString.append(Convert2.toString(value.getR(), "X2"));
            colorString.append(Convert2.toString(value.getG(), "X2"));
            colorString.append(Convert2.toString(value.getB(), "X2"));

            this.getHtmlElement().setValue(colorString.toString());
        }
    }

    /**
     * Gets a checkbox value of the input element.
     */
    public boolean getCheckboxValue() {
        if (!this.checkIsValidType(InputElementType.Checkbox)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // State comes from the checked flag, not the value attribute, which getValue still
            // returns.
            return this.getHtmlElement().getChecked();
        }
    }

    /**
     * Sets a checkbox value to the input element.
     */
    public void setCheckboxValue(boolean value) {
        if (!this.checkIsValidType(InputElementType.Checkbox)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Only this element's checked flag changes; other checkboxes keep their state, unlike
            // in setRadioValue.
            this.getHtmlElement().setChecked(value);
        }
    }

    /**
     * Gets a boolean value of the input element.
     */
    public boolean getRadioValue() {
        if (!this.checkIsValidType(InputElementType.Radio)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // Reads the same checked flag as getCheckboxValue, but guarded for the radio type.
            return this.getHtmlElement().getChecked();
        }
    }

    /**
     * Sets a boolean value to input element.
     */
    public void setRadioValue(boolean value) {
        if (!this.checkIsValidType(InputElementType.Radio)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // This element's flag is set first because the loop below gives every other group
            // member the opposite of this element's checked state.
            this.getHtmlElement().setChecked(value);
            // The other radio buttons of the same group get the opposite state.
            Iterator iterator = this.getHtmlElement().getForm().getElements().iterator();
            // Example: radios A, B and C share a name. setRadioValue(true) on A unchecks B and C,
            // while setRadioValue(false) on A checks both B and C.
            try {
                while (iterator.hasNext()) {
                    // Only HTMLInputElement entries of the owning form are considered.
                    Object next = iterator.next();
                    if (!(next instanceof HTMLInputElement)) {
                        continue;
                    }
                    HTMLInputElement element = (HTMLInputElement) next;
                    // Group membership needs the literal type string radio, a non-null name and a
                    // name equal to this element's, compared by StringHelper.equals with the
                    // comparison argument given.
                    if ("radio".equals(element.getType()) && element.getName() != null) {
                        if (StringHelper.equals(element.getName(), this.getHtmlElement().getName(),
                                (short) 5)) {
                            // This element is skipped so that its own state, set above, is not
                            // flipped.
                            if (!this.getHtmlElement().equals(element)) {
                                element.setChecked(!this.getHtmlElement().getChecked());
                            }
                        }
                    }
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable, even if a
                // setChecked call throws.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Add file into the file collection of the input element.
     *
     * @param uri the location of the file
     */
    public void addFile(String uri) {
        if (!this.checkIsValidType(InputElementType.File)) {
            throw new NotSupportedException3(
                    StringHelper.format(
                            "This method is not compatible to '{0}' type of current instance, please use corresponding getter or " +
                                    "direct access via 'value' property.",
                            new Object[] { EnumHelper.getName(InputElementType.class, this
                                    .getType()) }));
        } else {
            // The same uri string is parsed as a Url only to derive the file name, and is opened
            // as a path by File2.openRead.
            Url url = new Url(uri);
            FileStream2 stream = File2.openRead(uri);
            try {
                MemoryStream2 memory = new MemoryStream2();
                try {
                    // Copies the stream in 16384-byte chunks until read returns zero or less. The
                    // whole file is held in memory before the File is created.
                    byte[] buffer = new byte[16384];
                    int bytesRead;
                    while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                        memory.write(buffer, 0, bytesRead);
                    }

                    memory.flush();
                    // The File gets the bytes from memory.toArray() and the name from
                    // UriHelper.getFileName. It is then appended to the element's files, cast to
                    // FileCollection.
                    File file = new File(memory.toArray(),
                            UriHelper.getFileName(url));
                    ((FileCollection) this.getHtmlElement().getFiles()).addItem(file);
                } finally {
                    // The memory stream is disposed before the outer finally disposes the file
                    // stream, so both are released even if reading or adding fails.
                    if (memory != null) {
                        memory.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Turns an InputElementType constant into the attribute string and is the inverse of
     * inputElementTypeToEnum for the 22 known values.
     */
    private String inputElementTypeToString(int inputType) {
        switch (inputType) {
            case InputElementType.Hidden:
                return "hidden";
            case InputElementType.Text:
                return "text";
            case InputElementType.Search:
                return "search";
            case InputElementType.Telephone:
                return "tel";
            case InputElementType.Url:
                return "url";
            case InputElementType.Email:
                return "email";
            case InputElementType.Password:
                return "password";
            case InputElementType.Date:
                return "date";
            case InputElementType.Month:
                return "month";
            case InputElementType.Week:
                return "week";
            case InputElementType.Time:
                return "time";
            case InputElementType.LocalDateTime:
                return "datetime-local";
            case InputElementType.Number:
                return "number";
            case InputElementType.Range:
                return "range";
            case InputElementType.Color:
                return "color";
            case InputElementType.Checkbox:
                return "checkbox";
            case InputElementType.Radio:
                return "radio";
            case InputElementType.File:
                return "file";
            case InputElementType.Submit:
                return "submit";
            case InputElementType.Image:
                return "image";
            case InputElementType.Reset:
                return "reset";
            case InputElementType.Button:
                return "button";
            default:
                return StringHelper.Empty;
        }
    }

    private int inputElementTypeToEnum(String inputType) {
        // gStringSwitchMap lists the strings in the same order as the constants, so index i
        // returns constant i + 1. For example, email sits at index 5 and gives Email, which is 6.
        // Adding a type means updating the map, both switches and InputElementType together.
        switch (gStringSwitchMap.indexOf(inputType)) {
            case 0:
                return InputElementType.Hidden;
            case 1:
                return InputElementType.Text;
            case 2:
                return InputElementType.Search;
            case 3:
                return InputElementType.Telephone;
            case 4:
                return InputElementType.Url;
            case 5:
                return InputElementType.Email;
            case 6:
                return InputElementType.Password;
            case 7:
                return InputElementType.Date;
            case 8:
                return InputElementType.Month;
            case 9:
                return InputElementType.Week;
            case 10:
                return InputElementType.Time;
            case 11:
                return InputElementType.LocalDateTime;
            case 12:
                return InputElementType.Number;
            case 13:
                return InputElementType.Range;
            case 14:
                return InputElementType.Color;
            case 15:
                return InputElementType.Checkbox;
            case 16:
                return InputElementType.Radio;
            case 17:
                return InputElementType.File;
            case 18:
                return InputElementType.Submit;
            case 19:
                return InputElementType.Image;
            case 20:
                return InputElementType.Reset;
            case 21:
                return InputElementType.Button;
            default:
                // 0 is not an InputElementType constant, so an unrecognized type fails every
                // checkIsValidType test.
                return 0;
        }
    }

    private boolean checkIsValidType(int inputType) {
        // Reads the type attribute afresh on each call through getType, so it reflects the
        // element's current type.
        return this.getType() == inputType;
    }
}
