/*
 * Parses effect styles under a style sheet node. The effectStyle element is registered with a
 * handler named NewEffectStyle, and parseContent walks the child names, reading each effectStyle
 * element in turn. Each read fills a new holder through an outer-shadow loader, then stores the
 * matching effect style found in the sheet.
 */
package com.belvovio.viewer.internal.visio;

class EffectStyleParser extends SourceRange {

    private StyleSheet2 styleSheet;

    public EffectStyleParser(StyleSheet2 sheet, ReadContext ctx) {
        super(sheet.getNode(), ctx);
        styleSheet = sheet;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 name = new ValueHolder4();
        name.setValue("");

        // The loop runs until the source element ends; child names other than effectStyle are
        // passed over with nothing read.
        while (attributes.next(name, getSource().getElementName()))
            if ("effectStyle".equals(name.getValue()))
                readEffectStyle();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("effectStyle", new ElementHandler[]{new ElementHandler(this, "NewEffectStyle")});
    }

    public void readEffectStyle() throws Exception {
        EffectStyleHolder style = new EffectStyleHolder(getSource());

        OuterShadowLoader outerShadow = new OuterShadowLoader(style, getAttributes());
        // The loader has to run before the lookup below, because the holder is what gets passed to
        // findEffectStyle.
        outerShadow.run();

        style.setEffectStyle(styleSheet.findEffectStyle(style));
    }
}
