/*
 * Builds the writer-side mapper for one model object: events, geometry, actions, shape layout,
 * page layout, page properties, protection or text blocks. Each method passes its model object and
 * the shared WriteContext straight to the matching constructor. The factory keeps no state, so its
 * methods can be called in any order.
 */
package com.belvovio.viewer.internal.visio;

class MapperXMLFactory {

    public EventDataLoader createEventMapperXML(Event eve, WriteContext context) throws Exception {
        return new EventDataLoader(eve, context);
    }

    /**
     * Every call returns a new GeomMapper, even when it is given the same geometry twice.
     */
    public GeomMapper createGeomMapperXML(Geometry2 geom, WriteContext context) throws Exception {
        return new GeomMapper(geom, context);
    }

    public ActMapper createActMapperXML(Act act, WriteContext context) throws Exception {
        return new ActMapper(act, context);
    }

    public ShapeLayoutReader createLayoutMapperXML(Layout2 layout, WriteContext context) throws Exception {
        return new ShapeLayoutReader(layout, context);
    }

    public PageLayoutMapper createPageLayoutMapperXML(PageLayout pageLayout, WriteContext context) throws Exception {
        return new PageLayoutMapper(pageLayout, context);
    }

    public PagePropsMapper createPagePropsMapperXML(PageProps pageProps, WriteContext context) throws Exception{
        return new PagePropsMapper(pageProps, context);
    }

    public ProtectionMapper createProtectionMapperXML(ShapeProtection protection, WriteContext context) throws Exception {
        return new ProtectionMapper(protection, context);
    }

    public TextBlockSerializer createTextBlockMapperXML(TextBlock textBlock, WriteContext context) throws Exception {
        return new TextBlockSerializer(textBlock, context);
    }
}
