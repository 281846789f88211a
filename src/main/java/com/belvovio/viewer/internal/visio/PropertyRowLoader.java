/*
 * Loads the rows of a property section into a ShapePropertyList. parseContent walks the section's
 * elements and dispatches each by its position in elementNames: a Row element starts or reuses a
 * property held in currentProperty, and every other element fills one cell of that property.
 * Because the cell readers write into currentProperty, a Row must come before its cells in the
 * input.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.IntFormatter;
import com.belvovio.viewer.internal.visio.common.system.globalization.CultureSettings;
import com.belvovio.viewer.internal.visio.common.util.text.NameIndex;

class PropertyRowLoader extends ElementLoaderBase {
    private ShapePropertyList propertyTags;
    /**
     * Set by readRow and read by every other reader; it stays null until the first Row.
     */
    private ShapeProperty currentProperty;
    /**
     * The switch in parseContent relies on this order, Row as 0 through Calendar as 10, so a name
     * must not be inserted or moved without renumbering the cases.
     */
    private static final NameIndex elementNames = new NameIndex("Row", "Value", "Prompt", "Label", "Format", "SortKey", "Type", "Invisible", "Verify", "LangID", "Calendar");

    public PropertyRowLoader(NamedNode node, ShapePropertyList propertyTags, ReadContext context) {
        super(node, context);
        this.propertyTags = propertyTags;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 elementName = new ValueHolder4();
        elementName.setValue("");

        while (this.attributes.readNextInSection(elementName, "Section")) {
            switch (elementNames.indexOf(elementName.getValue())) {
                case 0:
                    this.readRow();
                    break;
                case 1:
                    this.readValue();
                    break;
                case 2:
                    this.readPrompt();
                    break;
                case 3:
                    this.readLabel();
                    break;
                case 4:
                    this.readFormat();
                    break;
                case 5:
                    this.readSortKey();
                    break;
                case 6:
                    this.readType();
                    break;
                case 7:
                    this.readInvisible();
                    break;
                case 8:
                    this.readVerify();
                    break;
                case 9:
                    this.readLangId();
                    break;
                case 10:
                    this.readCalendar();
            }
        }

    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("Row", new ElementHandler[]{new ElementHandler(this, "NewProp")});
        this.getHandlers().register("Value", new ElementHandler[]{new ElementHandler(this, "LoadValue")});
        this.getHandlers().register("Prompt", new ElementHandler[]{new ElementHandler(this, "LoadPrompt")});
        this.getHandlers().register("Label", new ElementHandler[]{new ElementHandler(this, "LoadLabel")});
        this.getHandlers().register("Format", new ElementHandler[]{new ElementHandler(this, "LoadFormat")});
        this.getHandlers().register("SortKey", new ElementHandler[]{new ElementHandler(this, "LoadSortKey")});
        this.getHandlers().register("Type", new ElementHandler[]{new ElementHandler(this, "LoadType")});
        this.getHandlers().register("Invisible", new ElementHandler[]{new ElementHandler(this, "LoadInvisible")});
        this.getHandlers().register("Verify", new ElementHandler[]{new ElementHandler(this, "LoadVerify")});
        this.getHandlers().register("LangID", new ElementHandler[]{new ElementHandler(this, "LoadLangID")});
        this.getHandlers().register("Calendar", new ElementHandler[]{new ElementHandler(this, "LoadCalendar")});
    }

    public void readRow() {
        this.currentProperty = new ShapeProperty(this.getSource());
        this.currentProperty.setName(this.getAttributes().getString("LocalName", this.currentProperty.getName()));
        // Del is read before the lookup below so the flag is applied to whichever property ends up
        // current, new or reused.
        int deleted = this.getAttributes().getFlag("Del", this.currentProperty.getDel());
        this.currentProperty.setNameU(this.getAttributes().getString("N", this.currentProperty.getNameU()));
        // When LocalName leaves the name null or empty and N is not, for example N="Cost", the
        // name becomes Cost.
        if (this.currentProperty.getNameU().length() > 0 && (this.currentProperty.getName() == null || this.currentProperty.getName().length() == 0)) {
            this.currentProperty.setName(this.currentProperty.getNameU());
        }

        // an already known property is reused instead of being added again
        ShapeProperty existing = this.propertyTags.findByName(this.currentProperty.getName());
        if (existing != null) {
            this.currentProperty = existing;
        } else {
            // The ID is the value returned by add plus one, so a return of 0 gives ID 1.
            this.currentProperty.setID(this.propertyTags.add(this.currentProperty) + 1);
        }

        this.currentProperty.setDel(deleted);
    }

    public void readValue() {
        // The formula text is cleared first, so text left on a reused property is not carried into
        // this read unless readValueFormula sets it again.
        this.currentProperty.getValue().getValueFormula().setFormulaText("");
        this.readValueFormula(this.currentProperty.getValue().getValueFormula());
        // V is skipped only when the formula text is "No Formula", the value text is "0" and
        // hasValue() is false; if any one of these fails, V is stored with the current value as
        // its default.
        if (!"No Formula".equals(this.currentProperty.getValue().getValueFormula().getFormulaText()) || !"0".equals(this.currentProperty.getValue().getValueFormula().getValueText()) || this.getAttributes().hasValue()) {
            this.currentProperty.getValue().setVal(this.getAttributes().getString("V", this.currentProperty.getValue().getVal()));
        }

    }

    public void readPrompt() {
        this.readCell(this.currentProperty.getPrompt());
    }

    public void readLabel() {
        // The Label cell is stored through getPromptFormula, the SortKey cell through
        // getHyperlink, and the Invisible and Verify flags through getLineWeight and getLineColor.
        this.readCell(this.currentProperty.getPromptFormula());
    }

    public void readFormat() {
        this.readTextCell(this.currentProperty.getAlignment());
    }

    public void readSortKey() {
        this.readCell(this.currentProperty.getHyperlink());
    }

    public void readType() {
        this.readCell(this.currentProperty.getPriority().getFormula());
        String value = this.getAttributes().getString("V", "");
        // The priority changes only when isDigits accepts V, which is then parsed with the
        // invariant culture; otherwise it keeps its previous value. readCalendar follows the same
        // rule.
        if (StringUtils.isDigits(value)) {
            this.currentProperty.getPriority().setValue(IntFormatter.parse(value, CultureSettings.getInvariant()));
        }

    }

    public void readInvisible() {
        this.readBoolCell(this.currentProperty.getLineWeight());
    }

    public void readVerify() {
        this.readBoolCell(this.currentProperty.getLineColor());
    }

    public void readLangId() {
        this.readCell(this.currentProperty.getLangID().getFormula());
        String value = this.getAttributes().getString("V", "");
        // Unlike Type and Calendar, V goes through parseCode without a digits check.
        this.currentProperty.getLangID().setValue(StringUtils.parseCode(value));
    }

    public void readCalendar() {
        this.readCell(this.currentProperty.getCalendar().getFormula());
        String value = this.getAttributes().getString("V", "");
        if (StringUtils.isDigits(value)) {
            this.currentProperty.getCalendar().setValue(IntFormatter.parse(value, CultureSettings.getInvariant()));
        }

    }
}
