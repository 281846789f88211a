/*
 * Models a check-box form field whose checked state is carried by appearance-state names such as
 * "Yes" and "Off" and written to the V and AS entries. getDistinctKeys collects those names once,
 * from the field's own appearance map or else from its child widgets, and caches them; getOnValue
 * and getOffValue then choose among them. setChecked, setAppearanceState and setValue all end in
 * updateStates, which sets each widget's AS to the value when it has a matching appearance key and
 * to Off otherwise. writeFieldValues and regenerateAppearance build an Off stream and an on stream
 * for both the D and N categories through createAppearance, which draws either two crossed strokes
 * or one ZapfDingbats character chosen from the MK caption.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckBoxField extends FormField {

    /**
     * Drops everything up to and including the first dot, so "N.Yes" becomes "Yes" and "D.Off" and
     * "N.Off" both become "Off"; a key with no dot is returned unchanged.
     */
    private String stripNamespace(String str) {
        int dotIndex = StringHelper.indexOfChar(str, '.');
        return (dotIndex >= 0) ? StringHelper.substringFrom(str, dotIndex + 1) : str;
    }

    /**
     * Cached state names, null until getDistinctKeys first runs; it is filled once and not rebuilt
     * afterwards.
     */
    private ArrayList<String> valueKeys = null;

    /**
     * The field's own appearance map is used if it has one, and the children are read only when it
     * does not; keys keep their first-seen order and duplicates are dropped, so D.Off, D.Yes,
     * N.Off, N.Yes give [Off, Yes]. With neither source, an empty list is cached.
     */
    public List<String> getDistinctKeys() {
        if (valueKeys == null) {
            new Dictionary3<String, String>();
            valueKeys = new ArrayList<String>();
            if (getAppearanceMap() != null) {
                Iterator iterator = getAppearanceMap().getKeys().iterator();
                while (iterator.hasNext()) {
                    String key = stripNamespace((String) iterator.next());
                    if (!valueKeys.contains(key)) {
                        valueKeys.add(key);
                    }
                }
            } else if (size() > 0) {
                for (AnnotationBase item : this) {
                    if (item.getAppearanceMap() != null) {
                        Iterator iterator = item.getAppearanceMap().getKeys().iterator();
                        while (iterator.hasNext()) {
                            String key = stripNamespace((String) iterator.next());
                            if (!valueKeys.contains(key)) {
                                valueKeys.add(key);
                            }
                        }
                    }
                }
            }
        }
        return valueKeys;
    }

    public String getOnValue() {
        String onValue = null;

		/* Search by "Yes"
       */

        for (String key : this.getDistinctKeys()) {
            if ("Yes".equals(key)) {
                onValue = key;
            }
        }

		/* Then, try any other value that is neither Off nor No
       */

        if (onValue == null) {
            // The loop does not stop at a match, so the last qualifying name wins: for [Off, A, B]
            // the on value is B.
            for (String key : this.getDistinctKeys()) {
                if (!"Off".equals(key) && !"No".equals(key)) {
                    onValue = key;
                }
            }
        }

		/* Special case... fall back to Yes.
       */

        if (onValue == null) {
            onValue = "Yes";
        }

        return onValue;
    }

    /**
     * Returns "No" when some state is named exactly that and "Off" otherwise, whether or not an
     * Off state exists.
     */
    String getOffValue() {
        String offValue = "Off";

		/* Check the keys for 'No'
       */

        for (String key : this.getDistinctKeys()) {
            if ("No".equals(key)) {
                offValue = key;
            }
        }

        return offValue;
    }

    /**
     * The index goes through toCaptionCode into the MK CA entry, so an index outside 0 to 5 stores
     * a single space; the appearance is then refreshed so the new mark is drawn.
     */
    public void setCaptionIndex(int index) {
        isSimpleType(CheckBoxField.toCaptionCode(index));
        refreshAppearance();
    }

    /**
     * Resource name under which ZapfDingbats is registered in each appearance stream and then
     * selected for the check character.
     */
    private static String symbolFont = "ZaDb";

    @Override
    public String getAppearanceState() {
        // The field's own AS is only the fallback: any child widget whose state is not Off
        // replaces it, and the last such child in iteration order wins.
        String state = super.getAppearanceState();

		/* Take the last non-Off state of the widgets
       */

        if (size() > 0) {
            for (AnnotationBase field : this) {
                if (!"Off".equals(field.getAppearanceState())) {
                    state = field.getAppearanceState();
                }
            }
        }

        return state;
    }

    @Override
    public void setAppearanceState(String v) {

		/* Apply to all components of group.
       */

        if (size() > 0) {
            // With children, every widget's AS is set from its own appearance keys; setValue below
            // runs updateStates again after writing V.
            this.updateStates(this, v, true);
        } else {
            super.setAppearanceState(v);
        }

		/* Set the value, too.
       */

        this.setValue(v);
    }

    public void setChecked(boolean c) {

		/* Update all values if field is multi-widget...
       */

        this.setValue(c ? this.getOnValue() : this.getOffValue());

		/* Update AS property.
       */

        this.setAppearanceState(c ? this.getOnValue() : this.getOffValue());
        // In the AcroForm value table an unchecked box is stored as "0"; any other value,
        // including a "No" off state, is stored unchanged.
        String formFieldValue = "Off".equals(this.getValue()) ? "0" : this.getValue();
        if (document != null && document.getAcroForm().getRenderMode() == RenderMode.Static
                && !StringHelper.areEqual(document.getAcroForm().getValues().get_Item(this.getFullName()), formFieldValue)) {
            document.getAcroForm().getValues().set_Item(this.getFullName(), formFieldValue);
        }
    }

    CheckBoxField(PdfReference annotation, Document2 document) {
        super(annotation, document);
    }

    public String getCaption() {
        return this.getMkEntry("CA");
    }

    /**
     * Stores the given string as the CA entry of the appearance characteristics, which getCaption
     * reads back.
     */
    void isSimpleType(String value) {
        this.setAppearanceCharacteristic("CA", value);
    }

    /**
     * Converts the caption's first character into a style number; 2, from the caption "8", makes
     * createAppearanceOperators draw a cross instead of a character.
     */
    private int getCheckStyleIndex(AnnotationBase annot) {
        return CheckBoxField.evaluateScript(this.getCaptionFor(annot));
    }

    private String getCaptionFor(AnnotationBase annot) {
        // When the widget dictionary itself has a CA key, the field's own MK caption is returned
        // rather than a value from the widget.
        if (annot.getDictionary().containsKey("CA")) {
            return this.getMkEntry("CA");
        } else if (annot.getDictionary().containsKey("MK")) {
            PdfDictionary2 mk = annot.getDictionary().get("MK").asDictionary();
            if (mk.containsKey("CA")) {
                return ByteStreamHelper.getString(mk, "CA");
            }
        }

        // Without a widget-level caption, the field caption is used, so all widgets share one
        // mark.
        return this.getCaption();
    }

    public CheckBoxField(Page2 page, Rectangle3 rect) {
        super(page, rect);
    }

    public CheckBoxField() {

    }

    @Override
    void writeFieldValues(EngineObjectStore document) {
        super.writeFieldValues(document);

		/* FormField Type
       *
		 * Button fields use the Btn type.
		 */

        this.getDictionary().put("FT", new PdfName("Btn"));

		/* Flags
		 */

        this.getDictionary().put("F", new PdfReal(4.0));

		/* Write border style object.
       */

        PdfDictionary defaultBS = new PdfDictionary(document);
        // Border style: S is the solid style and W is a width of one unit.
        defaultBS.set("S", new PdfName("S"));
        defaultBS.set("W", new PdfReal(1.0));
        this.getDictionary().put("BS", defaultBS);

		/* Write a default MK dictionary.
		 */

        PdfDictionary defaultMK = new PdfDictionary(document);
        // BG gets a single component 1.0, which in PDF's one-component gray colour space is white.
        PdfArrayWrapper bg = new PdfArrayWrapper(document);
        defaultMK.set("BG", bg);
        PdfArrayWrapper br = new PdfArrayWrapper(document);
        br.add((PdfObject) new PdfReal(0d));
        bg.add((PdfObject) new PdfReal(1d));
        // An MK already present is kept, so a caption set earlier survives.
        if (!this.getDictionary().containsKey("MK")) {
            this.getDictionary().put("MK", defaultMK);
        }

		/* Write an appearance dictionary and default 'Off' states.
       */

        PdfDictionary ap = new PdfDictionary(this.getAnnotationObject());
        this.getDictionary().put("AP", ap);
        // V and AS default to Off only when missing, so an existing checked state is preserved.
        if (!this.getDictionary().containsKey("V")) {
            this.getDictionary().put("V", new PdfName("Off"));
        }
        if (!this.getDictionary().containsKey("AS")) {
            this.getDictionary().put("AS", new PdfName("Off"));
        }

        this.getAppearanceMap().put("D.Off", createAppearance(false, this));
        // Keys take the form "category.state", for example "D.Yes" and "N.Yes", with the state
        // name taken from getOnValue.
        this.getAppearanceMap().put(StringHelper.format("{0}.{1}", new Object[]{"D", this.getOnValue()}),
                createAppearance(true, this));
        this.getAppearanceMap().put("N.Off", createAppearance(false, this));
        this.getAppearanceMap().put(StringHelper.format("{0}.{1}", new Object[]{"N", this.getOnValue()}),
                createAppearance(true, this));

    }

    @Override
    void regenerateAppearance(AnnotationBase annot) {

		/* Find the on state of the widget
       */

        String onValue = this.getOnValue();
        // For a child widget, the on name comes from its existing AP: the D category is read in
        // preference to N, and the last key other than Off wins, so widgets in one group can carry
        // different on names. For the field itself getOnValue is used.
        if (annot != this) {
            PdfDictionary2 n = null;
            PdfDictionary2 anap = annot.getDictionary().get("AP").asDictionary();
            if (anap.containsKey("D")) {
                n = anap.get("D").asDictionary();
            } else if (anap.containsKey("N")) {
                n = anap.get("N").asDictionary();
            }
            if (n != null) {
                Iterator iterator = n.getEntries().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (!"Off".equals(key)) {
                        onValue = key;
                    }
                }
            }
        }

		/* Create appearance streams.
       */

        annot.getAppearance().put("D.Off", createAppearance(false, annot));
        annot.getAppearance().put(StringHelper.format("{0}.{1}", new Object[]{"D", onValue}),
                createAppearance(true, annot));
        annot.getAppearance().put("N.Off", createAppearance(false, annot));
        annot.getAppearance().put(StringHelper.format("{0}.{1}", new Object[]{"N", onValue}),
                createAppearance(true, annot));
    }

    private AppearanceStream createAppearance(boolean isOn, AnnotationBase target) {
        AppearanceStream appearance = AppearanceStream.create(this.getAnnotationObject());

		/* The bounding box matches the widget size; the matrix applies
       * the widget rotation.
		 */

        appearance.setBBox(new Rectangle3(0.0, 0.0, target.getTransformedBounds().getWidth(), target.getTransformedBounds().getHeight()));
        appearance.setMatrix(Matrix2.rotation(Matrix2.quarterTurnAngle(getAppearanceBuilder().getRotation())));

        appearance.getResources().getFonts().add(symbolFont, "ZapfDingbats");

        // endRender sits in the finally block, so it runs even when operator generation throws.
        PdfDocument.beginRender();
        try {
            appearance.getContents().writeOperators(createAppearanceOperators(new AnnotationBase.AppearanceKey(isOn), target));
        } finally {
            PdfDocument.endRender();
        }

        return appearance;
    }

    @Override
    boolean isAppearanceRequired() {
        // A new appearance is required only while the annotation is regenerating.
        return this.isRegenerating();
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey entry, AnnotationBase target) {
        Rectangle3 r = target.getTransformedBounds();

		/* Get the border width
       */

        double borderWidth = 0;
        if (getBorderStyle() != null) {
            borderWidth = getBorderStyle().getWidth();
        }

		/* Get the maximum check size
       */

        double checkSizeX = MathHelper.min(r.getHeight(), r.getWidth()) - (borderWidth * 2);
        double checkSizeY = checkSizeX;

		/* Get the check scale
       */

        double checkScaleX = checkSizeX / 1.5;
        double checkScaleY = checkSizeY / 1.5;


		/* Center the check mark
       */

        double x = (r.getWidth() - checkScaleX) / 2;
        double y = (r.getHeight() - checkScaleY) / 2;

		/* Create the operator list
       */

        List<AppearanceElement> ops = this.buildAppearanceOperators(entry, target);
        ops.add(new SaveStateOperator());

		/* Get the appearance state properties
       */

        Color line = java.awt.Color.BLACK;
        if (this.getColor() != null) {
            line = this.getColor().toAwtColor();
        }

        Color fill = java.awt.Color.BLACK;

        byte b1 = (byte) (getAppearanceBuilder().getFillColor().getAlpha() & 255);
        if (b1 != 0) {
            Color c = getAppearanceBuilder().getFillColor();
        }

		/* If the check is enabled, draw the appropriate check mark
       */

        if (entry.isEnabled()) {
            if (this.getCheckStyleIndex(target) == 2) {
                // Cross style: two diagonal strokes in the stroke colour, each inset 2 units from
                // the widget's corners.
                ops.add(new RgbColorOperator3(line));
                ops.add(new MoveToOperator(2.0, 2.0));
                ops.add(new LineToOperator(target.getTransformedBounds().getWidth() - 2.0,
                        target.getTransformedBounds().getHeight() - 2.0));
                ops.add(new StrokeOperator());
                ops.add(new MoveToOperator(target.getTransformedBounds().getWidth() - 2.0,
                        2.0));
                ops.add(new LineToOperator(2.0,
                        target.getTransformedBounds().getHeight() - 2.0));
                ops.add(new StrokeOperator());
            } else {
                // Other styles show one character in the fill colour, which is set to the field
                // colour or black.
                ops.add(new RgbColorOperator2(line));
                ops.add(new BeginTextOperator());
                ops.add(new MoveTextOperator(x, y));
                ops.add(new SetFontOperator(CheckBoxField.symbolFont, checkSizeY));
                String caption = this.getCaptionFor(target);
                // A missing or empty caption falls back to the default "4", which is also what
                // evaluateScript returns for it.
                if (caption == null || StringHelper.areEqual(caption, StringHelper.EMPTY)) {
                    caption = "4"; // Default to check style
                }
                // Only the first character is shown, so a longer caption is cut to one character.
                caption = StringHelper.substring(caption, 0, 1);
                ops.add(new TextShowOperator3(caption));
                ops.add(new EndText());
            }
        }

		/* Restore the graphics state
       */

        ops.add(new RestoreStateOperator());

        return ops;
    }

    /**
     * Sets the target's AS to the value when one of its appearance keys ends with it, and to Off
     * otherwise. The result tells whether the value was found: with children it depends only on
     * the children, and an Off value always counts as found.
     */
    private boolean updateStates(AnnotationBase target, String value, boolean recurse) {
        boolean processed = false;

		/* Update my states
       */

        if (target.getAppearanceMap() != null) {
            String v = "Off";
            Iterator iterator = target.getAppearanceMap().getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // The match must end exactly at the key's end: for the value "Yes", "N.Yes"
                // matches (index 2, and 2 + 3 = 5 is the length), but "YesNo" does not, and
                // neither does "N.YesYes", because indexOfText finds the first occurrence at index
                // 2.
                int index = StringHelper.indexOfText(key, value);
                if (index != -1) {
                    if (key.length() == (index + value.length())) {
                        v = value;
                        processed = true;
                        break;
                    }
                }
            }
            target.getDictionary().set("AS", new PdfName(v));
        }

		/* Update child states.
       */

        if (target instanceof FormField && TypeHelper.castAs(target, FormField.class).size() > 0) {
            // With children, the target's own match is discarded and only the children decide the
            // result.
            processed = false;
            for (AnnotationBase child : TypeHelper.castAs(target, FormField.class)) {
                if (this.updateStates(child, value, false)) {
                    processed = true;
                }
            }
        }

		/* An Off value always counts as processed
       */

        if ("Off".equals(value)) {
            processed = true;
        }

        return processed;
    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(String value) {
        // Without an annotation object there is no dictionary to update, so only the internal
        // value is stored.
        if (getAnnotationObject() == null) {
            super.setValueInternal(value);
        } else {
            if (value == null) {
                // A null value removes V but leaves the widgets' AS entries as they are.
                if (this.getDictionary().containsKey("V")) {
                    this.getDictionary().remove("V");
                }
            } else {
                this.getDictionary().set("V", new PdfName(value));
                this.updateStates(this, value, true);
                // In Static render mode the AcroForm value table is updated only when it differs,
                // using formatValue rather than the raw name.
                if (this.document != null && document.getAcroForm().getRenderMode() == RenderMode.Static
                        && !this.valueEquals(document.getAcroForm().getValues().get_Item(this.getFullName()))) {
                    document.getAcroForm().getValues().set_Item(this.getFullName(), this.formatValue(value));
                }
            }
        }
    }

    /**
     * Maps style numbers 0 to 5 to one-character captions, and any other number to a space;
     * evaluateScript maps each of these characters back to the same number.
     */
    static String toCaptionCode(int captionStyle) {
        switch (captionStyle) {
            case 0:
                return "l";
            case 1:
                return "4";
            case 2:
                return "8";
            case 3:
                return "u";
            case 4:
                return "n";
            case 5:
                return "H";
            default:
                return " ";
        }
    }

    /**
     * Only the first character is read; null, empty or unlisted input gives 1, the same style as
     * "4", so a space also comes back as 1.
     */
    static int evaluateScript(String script) {
        int result = 1;
        if (script != null && script.length() > 0) {
            switch (script.charAt(0)) {
                case 'l':
                    result = 0;
                    break;
                case '8':
                    result = 2;
                    break;
                case 'u':
                    result = 3;
                    break;
                case 'n':
                    result = 4;
                    break;
                case 'H':
                    result = 5;
                    break;
            }
        }
        return result;
    }

    @Override
    public Object deepClone() {
        // The copy is a new detached field with only name, width and height; no value, state,
        // appearance or child widgets are carried over.
        CheckBoxField checkBoxField = new CheckBoxField();
        checkBoxField.setName(this.getName());
        checkBoxField.setWidth(this.getWidth());
        checkBoxField.setHeight(this.getHeight());
        return checkBoxField;
    }
}
