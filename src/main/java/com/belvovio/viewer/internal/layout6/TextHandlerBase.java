/*
 * Assembles the handler set for text pages. configureHandlers registers the view table factory,
 * style handler, shape handler, cell applier and placeholder, then a row comparator, two
 * ShapeLookupSources and a BorderIndexTable. The two factory methods let ExtendedTextHandler swap
 * in its subclasses.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

class TextHandlerBase extends HandlerBase {
  protected ShapeTextHandler createTextHandler() {
    return new ShapeTextHandler(getPageContext());
  }

  protected TextStyleHandler createTextStyleHandler() {
    return new TextStyleHandler(getPageContext());
  }

  @Override
  protected void configureHandlers(TableGroup tableSet) {
    registerHandler(new ViewTableFactory());
    // The style handler is created before the shape handler. Its reference is kept because the row
    // comparator below needs its context.
    TextStyleHandler styleManager = createTextStyleHandler();
    registerHandler(styleManager);
    registerHandler(createTextHandler());
    registerHandler(new CellValueApplier(getPageContext()));
    registerHandler(new PlaceholderHandler());
    registerComparator(new RowComparator2(getTwelfthLayer(), getPageContext().getSettings().getTableD(), styleManager.getContext(), true));
    // The stream name is decoded from the byte array.
    Stream2 placeholderStream = getThirdLayer().openStream(StringDecoder.decode(new byte[] {-75, 46, -30, -94, -21, 105, 90, -48, 16, -121}));
    // The width computed from that stream by a ControlCodeSet becomes the third argument of this
    // lookup source.
    registerHandler(new ShapeLookupSource(getThirdLayer(), 10, new ControlCodeSet().computeWidth(placeholderStream), 12, 8, new FlagSet(true, true, false)));
    registerLookup(new ShapeLookupSource(getNinthLayer(), getPageContext().getSettings().getTableC(), 4));
    registerHandler(new BorderIndexTable());
  }

  @Override
  protected boolean applyInitialSettings() {
    // This always returns false.
    return false;
  }
}
