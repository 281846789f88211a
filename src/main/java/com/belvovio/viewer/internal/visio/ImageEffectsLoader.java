package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.text.lookup.NameIndex;

/**
 * Reads and writes the seven image adjustment cells of an ImageAdjustments object, plus its Del
 * attribute. initialize registers a load and save handler pair for each cell name, and the
 * handlers refer to methods by name strings. After reading, each element under Image is dispatched
 * by its position in EFFECT_KEYS. After writing, all seven cells are written in a fixed order.
 * Each load method passes its cell to writeShapeSheet, and each save method passes its cell to
 * writeCell under the given name.
 */
class ImageEffectsLoader extends StyleValueSerializer
{
    private ImageAdjustments imageShape;

    public ImageEffectsLoader(ImageAdjustments imageShape, WriteContext context) throws Exception
    {
        super(imageShape.getNode(), context);
        this.imageShape = imageShape;
    }

    @Override
    protected void initialize() throws Exception
    {
        // The method names in these strings must match the public load and save methods below, or
        // the handlers will point to nothing.
        getHandlerTable().register("Gamma", new ElementHandler(this, "LoadGamma"), new ElementHandler(this, "SaveGamma"));
        getHandlerTable().register("Contrast", new ElementHandler(this, "LoadContrast"), new ElementHandler(this, "SaveContrast"));
        getHandlerTable().register("Brightness", new ElementHandler(this, "LoadBrightness"), new ElementHandler(this, "SaveBrightness"));
        getHandlerTable().register("Sharpen", new ElementHandler(this, "LoadSharpen"), new ElementHandler(this, "SaveSharpen"));
        getHandlerTable().register("Blur", new ElementHandler(this, "LoadBlur"), new ElementHandler(this, "SaveBlur"));
        getHandlerTable().register("Denoise", new ElementHandler(this, "LoadDenoise"), new ElementHandler(this, "SaveDenoise"));
        getHandlerTable().register("Transparency", new ElementHandler(this, "LoadTransparency"), new ElementHandler(this, "SaveTransparency"));
    }

    @Override
    protected void afterRead() throws Exception
    {
        ValueHolder4 q = new ValueHolder4();
        // Each readNext call stores the next element name under Image in q and returns false when
        // none remain.
        while (getReader().readNext(q, "Image"))
        {
            // Case numbers are positions in EFFECT_KEYS, with Gamma as 0 and Transparency as 6.
            // Names not in the list give no case and are ignored.
            switch (EFFECT_KEYS.indexOf(q.getValue()))
            {
                case 0:
                    loadGamma();
                    break;
                case 1:
                    loadContrast();
                    break;
                case 2:
                    loadBrightness();
                    break;
                case 3:
                    loadSharpen();
                    break;
                case 4:
                    loadBlur();
                    break;
                case 5:
                    loadDenoise();
                    break;
                case 6:
                    loadTransparency();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception
    {
        // All seven cells are written on every save, in the same order as EFFECT_KEYS, whatever
        // order they were read in.
        saveGamma("Gamma");
        saveContrast("Contrast");
        saveBrightness("Brightness");
        saveSharpen("Sharpen");
        saveBlur("Blur");
        saveDenoise("Denoise");
        saveTransparency("Transparency");
    }

    @Override
    protected void readAttributes()
    {
        // The current Del value is the default, so a missing attribute leaves it unchanged.
        imageShape.setDel(getReader().getBool("Del", imageShape.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception
    {
        // Del is always written, even when it still holds its default.
        getWriter().writeBool("Del", imageShape.getDel());
    }

    public void loadGamma() throws Exception
    {
        // Each load method hands one specific cell to writeShapeSheet, and the six below repeat
        // this for the other cells.
        writeShapeSheet(imageShape.getGamma());
    }

    public void loadContrast() throws Exception
    {
        writeShapeSheet(imageShape.getContrast());
    }

    public void loadBrightness() throws Exception
    {
        writeShapeSheet(imageShape.getBrightness());
    }

    public void loadSharpen() throws Exception
    {
        writeShapeSheet(imageShape.getSharpen());
    }

    public void loadBlur() throws Exception
    {
        writeShapeSheet(imageShape.getBlur());
    }

    public void loadDenoise() throws Exception
    {
        writeShapeSheet(imageShape.getDenoise());
    }

    public void loadTransparency() throws Exception
    {
        writeShapeSheet(imageShape.getTransparency());
    }

    public void saveGamma(String s) throws Exception
    {
        // The name passed in becomes the written cell's name. afterWrite passes the same literals
        // that EFFECT_KEYS lists.
        writeCell(s, imageShape.getGamma());
    }

    public void saveContrast(String s) throws Exception
    {
        writeCell(s, imageShape.getContrast());
    }

    public void saveBrightness(String s) throws Exception
    {
        writeCell(s, imageShape.getBrightness());
    }

    public void saveSharpen(String s) throws Exception
    {
        writeCell(s, imageShape.getSharpen());
    }

    public void saveBlur(String s) throws Exception
    {
        writeCell(s, imageShape.getBlur());
    }

    public void saveDenoise(String s) throws Exception
    {
        writeCell(s, imageShape.getDenoise());
    }

    public void saveTransparency(String s) throws Exception
    {
        writeCell(s, imageShape.getTransparency());
    }


    /**
     * The order here fixes the case numbers in afterRead, so inserting a name shifts every later
     * case.
     */
    private static final NameIndex EFFECT_KEYS = new NameIndex("Gamma", "Contrast", "Brightness",
            "Sharpen", "Blur", "Denoise", "Transparency");
}
