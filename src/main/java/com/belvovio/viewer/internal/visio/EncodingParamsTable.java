/*
 * Binds a SmartTagDef to a FontTable element so its fields can be read from the markup and written
 * back to it. Del, Name, NameU and ID travel as attributes of the element, while the nine cells
 * from X to Description travel as child elements. On read, afterRead walks the children and uses
 * each child name's position in attributeNames to pick the save method that loads that cell into
 * the SmartTagDef. On write, afterWrite calls the write methods in the same fixed order. All
 * values live in the wrapped SmartTagDef; this class keeps none of its own.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.drawing.visio.support.common.lookup.NameIndex;

class EncodingParamsTable extends FontTable
{
    /**
     * Target object: every save method writes into it and every write method reads from it.
     */
    private SmartTagDef smartTag;
    /**
     * Child names in switch order; a name's position here is its case number in afterRead, so
     * inserting or reordering a name shifts every later case.
     */
    private static final NameIndex attributeNames = new NameIndex(
            "X",
            "Y",
            "TagName",
            "XJustify",
            "YJustify",
            "DisplayMode",
            "ButtonFace",
            "Disabled",
            "Description");

    /**
     * The node is handed to the base constructor before the field is set, so any overridden method
     * that constructor calls finds smartTag still null.
     */
    public EncodingParamsTable(SmartTagDef smartTag, WriteContext context) throws Exception
    {
        super(smartTag.getNode(), context);
        this.smartTag = smartTag;
    }

    /**
     * Registers a Load and a Save handler name under each of the nine cell names, in the same
     * order as attributeNames.
     */
    @Override
    protected void initialize() throws Exception
    {
        getAttributes().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX"), new ElementHandler(this, "SaveX")});
        getAttributes().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY"), new ElementHandler(this, "SaveY")});
        getAttributes().register("TagName", new ElementHandler[]{new ElementHandler(this, "LoadTagName"), new ElementHandler(this, "SaveTagName")});
        getAttributes().register("XJustify", new ElementHandler[]{new ElementHandler(this, "LoadXJustify"),
            new ElementHandler(this, "SaveXJustify")});
        getAttributes().register(
            "YJustify",
            new ElementHandler[]{new ElementHandler(this, "LoadYJustify"),
            new ElementHandler(this, "SaveYJustify")});
        getAttributes().register(
            "DisplayMode",
            new ElementHandler[]{new ElementHandler(this, "LoadDisplayMode"),
            new ElementHandler(this, "SaveDisplayMode")});
        getAttributes().register(
            "ButtonFace",
            new ElementHandler[]{new ElementHandler(this, "LoadButtonFace"),
            new ElementHandler(this, "SaveButtonFace")});
        getAttributes().register(
            "Disabled",
            new ElementHandler[]{new ElementHandler(this, "LoadDisabled"),
            new ElementHandler(this, "SaveDisabled")});
        getAttributes().register(
            "Description",
            new ElementHandler[]{new ElementHandler(this, "LoadDescription"),
            new ElementHandler(this, "SaveDescription")});
    }

    @Override
    protected void afterRead() throws Exception
    {
        // Holder that nextElement fills with the current child's name on each pass.
        ValueHolder4 name = new ValueHolder4();
        // Loops while nextElement reports another element within "SmartTagDef"; any index outside
        // 0 to 8 matches no case, so that child is passed over without loading.
        while (getElement().nextElement(name, "SmartTagDef"))
        {
            {
                switch (attributeNames.indexOf(name.getValue()))
                {
                    case 0:
                        saveX();
                        break;
                    case 1:
                        saveY();
                        break;
                    case 2:
                        saveTagName();
                        break;
                    case 3:
                        saveXJustify();
                        break;
                    case 4:
                        saveYJustify();
                        break;
                    case 5:
                        saveDisplayMode();
                        break;
                    case 6:
                        saveButtonFace();
                        break;
                    case 7:
                        saveDisabled();
                        break;
                    case 8:
                        saveDescription();
                        break;
                }
            }
        }
    }

    /**
     * Emits the nine cells in attributeNames order, passing each write method the element name to
     * write the cell under.
     */
    @Override
    protected void afterWrite() throws Exception
    {
        writeX("X");
        writeY("Y");
        writeTagName("TagName");
        writeXJustify("XJustify");
        writeYJustify("YJustify");
        writeDisplayMode("DisplayMode");
        writeButtonFace("ButtonFace");
        writeDisabled("Disabled");
        writeDescription("Description");
    }

    @Override
    protected void readAttributes()
    {
        // Each getter receives the object's current value as its fallback argument, so the
        // existing value is kept whenever the reader falls back.
        smartTag.setDel(getElement().getBoolean("Del", smartTag.getDel()));
        smartTag.setName(getElement().getString("Name", smartTag.getName()));
        smartTag.setNameU(getElement().getString("NameU", smartTag.getNameU()));
        smartTag.setID(getElement().getInt("ID", smartTag.getID()));
    }

    @Override
    protected void writeAttributes() throws Exception
    {
        // Writes the same four attributes that readAttributes reads, in the same order.
        getWriter().writeBoolean("Del", smartTag.getDel());
        getWriter().writeString("Name", smartTag.getName());
        getWriter().writeString("NameU", smartTag.getNameU());
        getWriter().writeInt("ID", smartTag.getID());
    }

    public void saveX() throws Exception
    {
        // Loads the current child into the X cell as a measured value; saveY does the same for Y.
        applyMeasure(smartTag.getX());
    }

    public void saveY() throws Exception
    {
        applyMeasure(smartTag.getY());
    }

    public void saveTagName() throws Exception
    {
        // Loads the child into the TagName cell through loadValue; ButtonFace and Description take
        // the same path.
        loadValue(smartTag.getTagName());
    }

    public void saveXJustify() throws Exception
    {
        // Applies the units to the cell's Ufe first and then stores the element's value; YJustify
        // and DisplayMode use the same two steps.
        applyUnits(smartTag.getXJustify().getUfe());
        smartTag.getXJustify().setValue(getElement().readValue());
    }

    public void saveYJustify() throws Exception
    {
        applyUnits(smartTag.getYJustify().getUfe());
        smartTag.getYJustify().setValue(getElement().readValue());
    }

    public void saveDisplayMode() throws Exception
    {
        applyUnits(smartTag.getDisplayMode().getUfe());
        smartTag.getDisplayMode().setValue(getElement().readValue());
    }

    public void saveButtonFace() throws Exception
    {
        loadValue(smartTag.getButtonFace());
    }

    public void saveDisabled() throws Exception
    {
        // Disabled is the only cell here loaded through applyFraction.
        applyFraction(smartTag.getDisabled());
    }

    public void saveDescription() throws Exception
    {
        loadValue(smartTag.getDescription());
    }

    public void writeX(String aname) throws Exception
    {
        // Writes the X cell under the given name through saveCell; every write method except the
        // three Ufe-based ones uses saveCell.
        saveCell(aname, smartTag.getX());
    }

    public void writeY(String aname) throws Exception
    {
        saveCell(aname, smartTag.getY());
    }

    public void writeTagName(String aname) throws Exception
    {
        saveCell(aname, smartTag.getTagName());
    }

    public void writeXJustify(String aname) throws Exception
    {
        // Writes the name, the Ufe and the value together, matching the two pieces that
        // saveXJustify loaded.
        saveValue(aname, smartTag.getXJustify().getUfe(), smartTag.getXJustify().getValue());
    }

    public void writeYJustify(String aname) throws Exception
    {
        saveValue(aname, smartTag.getYJustify().getUfe(), smartTag.getYJustify().getValue());
    }

    public void writeDisplayMode(String aname) throws Exception
    {
        saveValue(aname, smartTag.getDisplayMode().getUfe(), smartTag.getDisplayMode().getValue());
    }

    public void writeButtonFace(String aname) throws Exception
    {
        saveCell(aname, smartTag.getButtonFace());
    }

    public void writeDisabled(String aname) throws Exception
    {
        saveCell(aname, smartTag.getDisabled());
    }

    public void writeDescription(String aname) throws Exception
    {
        saveCell(aname, smartTag.getDescription());
    }
}
