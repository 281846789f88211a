/*
 * Loads a Foreign element's image placement. beforeParse reads the Del flag, and the four image
 * children, offset X and Y, width and height, are each applied as a measure onto the matching
 * Foreign field. Handlers are registered per child name, and dispatchImageAttr offers the same
 * routing by name through a switch.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.common.collections.lookup.NameIndex;

class ImageSerializer extends ElementLoader {
    private Foreign foreign;
    /**
     * The order of these names gives the case numbers in dispatchImageAttr, so reordering them
     * changes which loader a name reaches.
     */
    private static final NameIndex imageKeys = new NameIndex("ImgOffsetX", "ImgOffsetY", "ImgWidth", "ImgHeight");

    public ImageSerializer(Foreign foreign, ReadContext context) {
        super(foreign.getNode(), context);
        this.foreign = foreign;
    }

    public void dispatchImageAttr(String name) {
        // Any index outside 0 to 3 matches no case, so an unknown name is ignored.
        switch (imageKeys.indexOf(name)) {
            case 0:
                loadImgOffsetX();
                break;
            case 1:
                loadImgOffsetY();
                break;
            case 2:
                loadImgWidth();
                break;
            case 3:
                loadImgHeight();
                break;
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("ImgOffsetX", new ElementHandler[]{new ElementHandler(this, "LoadImgOffsetX")});
        getHandlers().register("ImgOffsetY", new ElementHandler[]{new ElementHandler(this, "LoadImgOffsetY")});
        getHandlers().register("ImgWidth", new ElementHandler[]{new ElementHandler(this, "LoadImgWidth")});
        getHandlers().register("ImgHeight", new ElementHandler[]{new ElementHandler(this, "LoadImgHeight")});
    }

    @Override
    protected void beforeParse() {
        // The current Del value is the fallback, so an element without the attribute leaves it
        // unchanged.
        foreign.setDel(getAttributes().readFlag("Del", foreign.getDel()));
    }

    public void loadImgOffsetX() {
        applyMeasure(foreign.getImgOffsetX());
    }

    public void loadImgOffsetY() {
        applyMeasure(foreign.getImgOffsetY());
    }

    public void loadImgWidth() {
        applyMeasure(foreign.getImgWidth());
    }

    public void loadImgHeight() {
        applyMeasure(foreign.getImgHeight());
    }
}
