/*
 * Models a radio button group that keeps its selection in one of two ways: through child widget
 * fields when the dictionary has a Kids entry, or otherwise through the appearance state names of
 * a single dictionary. Indices are 1-based, and -1 means nothing is selected, which maps to the
 * "Off" state. In Kids mode, selection goes through getOptions and getFieldAt. Without Kids,
 * getOptions2 caches the sorted on-state names from AP/N, and computeIndex and
 * removeEntriesByNumber translate between those names and indices. Widgets are added through
 * addWidget, addWidgetWithValue or addOption, and writeFieldValues fills in button-field entries
 * before every kid's appearance is refreshed.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

import static com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper.typeAs;

public final class RadioButtonField extends RadioField
{
    /**
     * Receives the exceptions that valueEquals and formatValue catch and log at INFO level instead
     * of rethrowing.
     */
    private static final Logger logger10 = Diagnostics.createLogger(RadioButtonField.class.getName());
    /**
     * Cache of on-state names built by getOptions2 on first use; after that it is kept and never
     * rebuilt here.
     */
    private GenericList<String> options6 = null;


    /**
     * Finds the first option whose value equals the given value and reports whether that option's
     * index is the selected one. If no option matches, the check falls back to the superclass. Any
     * exception is logged and yields false.
     */
    @Override
    protected boolean valueEquals(String value)
    {
        try
        {
            // The selected index is read once, so every option is compared against the same value.
            int rawIndex = getSelectedIndex();
            for (ChoiceOption option : getOptions())
            {
                if (StringHelper.equals(option.getValue(), value))
                    return (option.getIndex() == rawIndex);
            }

            return super.valueEquals(value);
        } catch (Exception ex)
        {
            logger10.log(Level.INFO, "Exception occur", ex);
        }

        return false;
    }

    /**
     * Normalizes the string used to identify the field value so that it is stored in the canonical format.
     *
     * @param value the value that needs to be normalized
     * @return the normalized value
     */
    @Override
    protected String formatValue(String value)
    {
        try
        {
            // Replaces the given value with the value of the currently selected option; if this
            // lookup throws, the input is returned unchanged.
            return getOptions().getOption(getSelectedIndex()).getValue();
        } catch (Exception ex)
        {
            logger10.log(Level.INFO, "Exception occur", ex);
        }
        return value;
    }

    int regenerateWithFlag()
    {
        // Index 1 is the first kid, under the same 1-based indexing that refreshAppearance and
        // setSelectedIndex use; an empty group yields 0.
        return size() > 0 ? typeAs(getFieldAt(1), CheckboxAnnotation.class).regenerateWithFlag() : 0;
    }

    void setFieldIndex(int style)
    {
        // Each kid is treated as a CheckboxAnnotation and receives the same box shape value.
        for (FormFieldAnnotation kid : this)
            typeAs(kid, CheckboxAnnotation.class).setBoxShape(style);
    }

    /**
     * Apply different style to all the rediobuttons
     *
     * @param styleIndex new style index
     */
    public void applyIndex(int styleIndex)
    {
        if (size() == 0)
            return;

        for (FormFieldAnnotation kid : this)
        {
            // The style is set first and the appearance refreshed right after, so each radio
            // button is redrawn with the new style.
            typeAs(kid, CheckboxAnnotation.class).setStyle(styleIndex);
            kid.refreshAppearance();
        }
    }

    @Override
    public int getSelectedIndex()
    {
        // With Kids, options 1..n are scanned and the first selected one wins, or -1 if none is
        // selected. Without Kids, the index is derived from the appearance state.
        if (getDictionary().containsKey("Kids"))
        {
            for (int i = 1; i <= getOptions().size(); i++)
            {
                if (getOptions().getOption(i).getSelected())
                    return i;
            }
            return -1;
        }

        return computeIndex();
    }

    @Override
    public void setSelectedIndex(int value)
    {
        // Guard against nested calls: a call made while another setSelectedIndex is running on
        // this field returns at once without doing anything.
        if (updateDepth > 0)
            return;

        updateDepth++;
        try
        {
            if (getDictionary().containsKey("Kids"))
            {
                // -1 clears the group: the field value becomes "Off" and every kid shows its "Off"
                // state.
                if (value == -1)
                {
                    setValueInternal("Off");
                    for (FormFieldAnnotation kid : this)
                        kid.setAppearanceState("Off");
                }

                else if (value > 0 && value <= size())
                {
                    // In an exclusive group every kid is turned off first, so only the chosen one
                    // stays on; a non-exclusive group leaves the other kids as they are.
                    if (exclusive)
                    {
                        for (FormFieldAnnotation kid : this)
                            kid.setAppearanceState("Off");
                    }

                    // The chosen kid's own on-state name becomes both its appearance state and the
                    // field value; for example, value 2 uses the second kid's on-state name.
                    String name = getFieldAt(value).getOnStateName();
                    getFieldAt(value).setAppearanceState(name);
                    setValueInternal(name);
                }

                else
                    throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the radio button values");
            }

            else
            {
                // Without Kids, the index is turned into a state name by removeEntriesByNumber.
                removeEntriesByNumber(value);
            }

        } finally
        {
            // Runs in finally so that the guard is lowered even when the range check throws;
            // otherwise later calls would be ignored.
            updateDepth--;
        }
    }

    /**
     * Builds the cache from the keys of the AP/N dictionary, leaving out "Off", and sorts them so
     * that index order does not depend on dictionary order. For example, keys "Off", "B", "A" give
     * ["A", "B"], so index 1 means "A".
     */
    private GenericList<String> getOptions2()
    {

        if (options6 == null)
        {
            // The list is cached before the checks, so a field without AP/N keeps an empty list.
            options6 = new GenericList<String>();
            if (getDictionary().containsKey("AP"))
            {
                PdfDictionary2 apDict = getDictionary().get("AP").asDictionary();
                if (apDict != null && apDict.containsKey("N"))
                {
                    PdfDictionary2 names = apDict.get("N").asDictionary();
                    if (names != null)
                    {
                        for (String key : names.getEntries())
                            if (!"Off".equals(key))
                                options6.addItem(key);
                        options6.sort();
                    }
                }
            }
        }

        return options6;
    }

    private int computeIndex()
    {
        int index = -1;
        String state = getAppearanceState();
        if (!"Off".equals(state))
            index = getOptions2().indexOf(state) + 1;
        return index;
    }

    private void removeEntriesByNumber(int value)
    {
        // Maps an index to a state name: -1 or an index outside 1..n gives "Off". With names ["A",
        // "B"], value 2 sets "B" and value 3 sets "Off". Casting to RadioField does not change
        // Java dispatch, so the setValue override of this class still runs.
        if (value == -1)
            typeAs(this, RadioField.class).setValue("Off");
        else
        {
            GenericList<String> names = getOptions2();
            if (value >= 1 && value <= names.size())
                typeAs(this, RadioField.class).setValue(names.get_Item(value - 1));
            else
                typeAs(this, RadioField.class).setValue("Off");
        }
    }

    @Override
    public ChoiceOptionCollection getOptions()
    {
        // Builds a new ChoiceOptionCollection over this field's dictionary on every call.
        return new ChoiceOptionCollection(new PdfPageTreeNode(getDictionary(), this));
    }

    RadioButtonField(PdfReference reference, Document2 document)
    {
        super(reference, document);
    }

    public RadioButtonField(Page2 page, Rectangle3 rect)
    {
        super(page, rect);
    }

    /**
     * Writes the field values.
     *
     * @param store The store.
     */
    @Override
    void writeFieldValues(EngineObjectStore store)
    {
        // The superclass writes its entries first. Type and Subtype are then removed and FT is set
        // to Btn, so the dictionary describes a button field.
        super.writeFieldValues(store);
        getDictionary().remove("Type");
        getDictionary().remove("Subtype");
        getDictionary().put("FT", new PdfName("Btn"));

        getDictionary().put("Ff", new PdfReal(49152.0));

        // Opt is replaced with a new, empty array on each write.
        PdfArrayWrapper optArray = new PdfArrayWrapper(store);
        getDictionary().put("Opt", optArray);

        // border box style and width
        PdfDictionary bsDictionary = new PdfDictionary(store);
        // Border style S (solid) with zero width.
        bsDictionary.set("S", new PdfName("S"));
        bsDictionary.set("W", new PdfReal(0.0));
        getDictionary().set("BS", bsDictionary);

        // background color
        PdfDictionary mkDictionary = new PdfDictionary(store);
        // The background array holds one component set to 1.0, and TP is set to 0.
        PdfArrayWrapper numbers = new PdfArrayWrapper(store);
        mkDictionary.set("BG", numbers);

        mkDictionary.set("TP", new PdfReal(0.0));
        numbers.add((PdfObject) (new PdfReal(1.0)));
        getDictionary().set("MK", mkDictionary);

        // Appearances are regenerated after the dictionary changes so that they reflect the new
        // entries.
        refreshAppearance();
    }

    /**
     * Refreshes the appearance.
     */
    @Override
    public void refreshAppearance()
    {
        // The missing Ff and FT entries are first copied from the first kid, and then each kid
        // redraws its own appearance.
        syncKidsFlags();
        for (int i = 1; i <= size(); i++)
        {
            CheckboxAnnotation kid = typeAs(getFieldAt(i), CheckboxAnnotation.class);
            kid.refreshAppearance();
        }
    }

    /**
     * Registers the widget's on state as an option and creates the widget's dictionary if it has
     * none. It gives the widget an AP dictionary when AP is missing or is not a dictionary, copies
     * P from the parent when present, links Parent, and sets F to 4. The widget starts in the
     * "Off" state, so adding it changes no selection. The widget is then drawn, added as a kid,
     * and this field becomes its stateHolder.
     */
    public void addWidget(CheckboxAnnotation widget)
    {

        super.addOption(widget.getOnState());

        if (widget.getDictionary() == null)
        {
            widget.initWithDocument(document, widget.getRect());
        }

        PdfReference annot = widget.getAnnotationObject();

        if (!annot.asDictionary().containsKey("AP") || annot.asDictionary().get("AP").asDictionary() == null)
        {
            annot.asDictionary().set("AP", new PdfDictionary(typeAs(getAnnotationObject(), EngineObjectStore.class)));
        }

        if (getDictionary().containsKey("P"))
            annot.asDictionary().set("P", getDictionary().get("P"));
        annot.asDictionary().set("Parent", getAnnotationObject());
        annot.asDictionary().set("F", new PdfReal(4.0));
        annot.asDictionary().set("AS", new PdfName("Off"));
        widget.refreshAppearance();

        addKidField(widget);
        widget.stateHolder = this;
    }

    /**
     * Adds a widget with an explicitly specified value.
     *
     * @param onState the name of the on state of the new widget
     * @param rect    the location on the page for the widget
     */
    public void addWidgetWithValue(String onState, Rectangle3 rect)
    {
        // Creates a widget on this field's page with the given on-state name, appends it to the
        // page's Annots, and links it to this field as a kid. The widget always gets a fresh AP
        // dictionary, P is copied without a presence check, and the widget starts in "Off".
        super.addOption(onState);

        CheckboxAnnotation widget = new CheckboxAnnotation(getPage(), rect);
        widget.setOnState(onState);
        widget.setRect(rect);

        // The page Annots array is created on demand because the add below needs it to exist.
        if (getPage().getPageObject().getPageDictionary().getAnnots() == null)
            getPage().getPageObject().getPageDictionary().setAnnots(new PdfArrayWrapper(typeAs(getPage().getPageObject(), EngineObjectStore.class)));
        if (widget.getDictionary() == null)
            widget.initWithPage(getPage(), widget.getRect());

        getPage().getPageObject().getPageDictionary().getAnnots().add(widget.getAnnotationObject());
        PdfReference annot = widget.getAnnotationObject();
        annot.asDictionary().set("AP", new PdfDictionary(typeAs(getAnnotationObject(), EngineObjectStore.class)));
        annot.asDictionary().set("P", getDictionary().get("P"));
        annot.asDictionary().set("Parent", getAnnotationObject());
        annot.asDictionary().set("F", new PdfReal(4.0));

        annot.asDictionary().set("AS", new PdfName("Off"));

        widget.refreshAppearance();
        addKidField(widget);

    }

    /**
     * Adds a new option to the list. A widget is added to the document as well and placed on the bottom of all others, using the default height (16.0).
     *
     * @param value the name of the new option
     */
    @Override
    public void addOption(String value)
    {
        // The new widget is placed directly below the lowest widget, spanning the field's width.
        // For example, with the field top at 700 and kid bottoms at 684 and 668, y ends at 668 and
        // the new rectangle runs from 652 to 668.
        double height = 16.0;

        double y = getRect().getUpperRightY();

        for (FormFieldAnnotation widget : this)
        {
            if (widget.getRect().getLowerLeftY() <= y)
            {
                y = widget.getRect().getLowerLeftY();
            }
        }

        addWidgetWithValue(value, new Rectangle3(getRect().getLowerLeftX(), y - height, getRect().getUpperRightX(), y));
    }

    @Override
    public int getPageIndex()
    {
        // With kids present, the page of the first kid is reported instead of the field's own
        // page.
        return size() > 0 ? getFieldAt(1).getPageIndex() : super.getPageIndex();

    }

    private void syncKidsFlags()
    {
        if (size() > 0)
        {
            // Only missing entries are filled, and always from the first kid; entries already on
            // the parent are kept.
            if (!getDictionary().containsKey("Ff"))
                getDictionary().set("Ff", getFieldAt(1).getDictionary().get("Ff"));
            if (!getDictionary().containsKey("FT"))
                getDictionary().set("FT", getFieldAt(1).getDictionary().get("FT"));
        }
    }

    /**
     * Returns the string identifying the field value.
     *
     * @return string identifying the field value
     */
    @Override
    public String getValue()
    {
        return super.getValue();
    }

    /**
     * Sets the field value. Note that some types of fields (checkboxes, radio buttons) use the names of their child fields as values.
     *
     * @param value string identifying the field value
     */
    @Override
    public void setValue(String value)
    {
        // Without Kids, a value is accepted only if some appearance map key ends in "." followed
        // by that value; otherwise "Off" is used. For example, a key like "N.Yes" accepts "Yes"
        // but turns "No" into "Off".
        if (!getDictionary().containsKey("Kids"))
        {
            boolean contains = false;
            for (final String key : this.getAppearanceMap().getKeys())
            {
                if (StringHelper.endsWith(key, StringHelper.concat(".", value)))
                {
                    contains = true;
                    break;
                }
            }
            if (!contains)
                value = "Off";
            setAppearanceState(value);
            this.setValueInternal(value);
            return;
        }

        super.setValue(value);
    }

    /**
     * Controls whether setSelectedIndex turns the other kids off before turning one on.
     */
    void setExclusive(boolean value)
    {
        exclusive = value;
    }

    /**
     * Is update in progress
     */
    private int updateDepth = 0;

    /**
     * Group exclusive flag
     */
    private boolean exclusive = true;
}
