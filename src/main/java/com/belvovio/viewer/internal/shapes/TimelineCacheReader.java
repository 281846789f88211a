/*
 * Parses a timelineCacheDefinition XML part into a DocumentContext2 that read creates, tags with
 * the table id and adds to the workbook's definitions. read dispatches each child element to a
 * private reader: pivot tables append tabs, the state element fills a TimelineState with its
 * selection and bounds, and the pivot filter builds a TimelineFilter. Each helper leaves the
 * reader past the element it was given, by skipping it or by walking its children, so the loop in
 * read can move to the next sibling. Attribute names are resolved to positions in attributeNames
 * and switched on.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.collections.lookup.KeywordIndex;
import com.belvovio.viewer.internal.util.DateFormatter;

class TimelineCacheReader {

  /**
   * The switch cases use each name's position in this list, so new names must be appended, since
   * inserting one would shift the case numbers; name (2) is shared by the definition and
   * pivotTable readers.
   */
  private static final KeywordIndex attributeNames = new KeywordIndex("fld", "id", "name", "description", "useWholeDay", "singleRangeFilterState",
      "minimalRefreshVersion", "lastRefreshVersion", "pivotCacheId", "filterType", "startDate", "endDate", "tabId",
      "sourceName");
  private IndexTitleElement workbookContext;
  private ItemList14 cacheDefinition;
  private String tableId;
  private KeyProvider cacheDocument;
  private String cacheName;
  private DocumentContext2 cacheState;

  TimelineCacheReader(KeyProvider workbook, String sheet, String tableId) {
    this.tableId = tableId;
    cacheDocument = workbook;
    cacheName = sheet;
    workbookContext = workbook.host.getWorkbookContext();
    cacheDefinition = workbookContext.getDefinitions();
  }

  /**
   * The context is registered before checkRoot runs, so a part whose root fails the check still
   * leaves its context in the definitions.
   */
  void read(XmlReader reader) throws Exception {
    cacheState = new DocumentContext2(cacheDefinition);
    cacheState.guid = tableId;
    cacheDefinition.addItem(cacheState);
    checkRoot(reader);
    // A self-closing root leaves the context with only its guid set.
    if (reader.isEmptyElement())
      return;
    if ("timelineCacheDefinition".equals(reader.getLocalName()) && reader.getDepth() == 1) {
      readDefinitionAttributes(reader);
    }
    reader.enterChildren();
    // Loops while NodeUtils.readBoolean(reader) returns true; unknown children are skipped so the
    // reader stays on element boundaries.
    while (NodeUtils.readBoolean(reader)) {
      reader.nextElement();
      if ("pivotTables".equals(reader.getLocalName()))
        readPivotTables(reader);
      else if ("state".equals(reader.getLocalName()))
        readState(reader);
      else if ("timelinePivotFilter".equals(reader.getLocalName()))
        readPivotFilter(reader);
      else if ("extLst".equals(reader.getLocalName())) {
        // An empty extLst leaves the extension unset.
        if (!reader.isEmptyElement())
          cacheState.extension = reader.readExtension();
      } else
        reader.skipElement();
    }
  }

  private void readPivotFilter(XmlReader reader) throws Exception {
    ChartContext4 filter = FilterFactory2.create(cacheState);
    // Each timelinePivotFilter replaces any earlier filter in cacheState.protection.
    cacheState.protection = new TimelineFilter(filter);
    // Attributes are read before the empty check, so a self-closing element still sets field, id,
    // name, description and useWholeDay.
    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        switch (attributeNames.indexOf(reader.getLocalName())) {
          case 0: // fld
            cacheState.protection.field = reader.getInt(1);
            break;
          case 1: // id
            cacheState.protection.id = reader.getInt(1);
            break;
          case 2: // name
            cacheState.protection.name = reader.getText();
            break;
          case 3: // description
            cacheState.protection.description = reader.getText();
            break;
          case 4: // useWholeDay
            cacheState.protection.useWholeDay = reader.getBoolean(true);
            break;
          default:
            break;
        }
      }
      reader.endAttributes();
    }
    if (reader.isEmptyElement()) {
      reader.skipElement();
      return;
    }
    reader.enterChildren();
    while (NodeUtils.readBoolean(reader)) {
      reader.nextElement();
      // Only autoFilter children are read, into the filter's own auto filter.
      if ("autoFilter".equals(reader.getLocalName()))
        AutoFilterReader.read(reader, cacheState.protection.getAutoFilter());
      else
        reader.skipElement();
    }
  }

  private void readRefreshState(XmlReader reader, TimelineState state) throws Exception {
    if (reader.isEmptyElement()) {
      reader.skipElement();
      return;
    }
    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        switch (attributeNames.indexOf(reader.getLocalName())) {
          // singleRangeFilterState is stored in the useWholeDay field.
          case 5: // singleRangeFilterState
            state.useWholeDay = reader.getBoolean(true);
            break;
          case 6: // minimalRefreshVersion
            state.minimalRefreshVersion = reader.getInt(1);
            break;
          case 7: // lastRefreshVersion
            state.lastRefreshVersion = reader.getInt(1);
            break;
          case 8: // pivotCacheId
            state.pivotCacheId = reader.getInt(1);
            break;
          case 9: // filterType
            // filterType is parsed with NumberUtil.parse into level, which stays 55 when the
            // attribute is absent.
            state.level = NumberUtil.parse(reader.getAttributeValue());
            break;
          default:
            break;
        }
      }
      reader.endAttributes();
    }
  }

  private void readState(XmlReader reader) throws Exception {
    // A self-closing state element creates no TimelineState, so cacheState.shading keeps whatever
    // it held.
    if (reader.isEmptyElement()) {
      reader.skipElement();
      return;
    }
    // A fresh TimelineState replaces any earlier one; selection and bounds each get a new
    // EndpointPair only when their element appears.
    cacheState.shading = new TimelineState();
    readRefreshState(reader, cacheState.shading);
    reader.enterChildren();
    while (NodeUtils.readBoolean(reader)) {
      reader.nextElement();
      if ("selection".equals(reader.getLocalName())) {
        cacheState.shading.selection = new EndpointPair();
        readRange(reader, cacheState.shading.selection);
      } else if ("bounds".equals(reader.getLocalName())) {
        cacheState.shading.bounds = new EndpointPair();
        readRange(reader, cacheState.shading.bounds);
      } else if ("extLst".equals(reader.getLocalName())) {
        if (!reader.isEmptyElement())
          cacheState.shading.extension = reader.readExtension();
      } else
        reader.skipElement();
    }
  }

  private void readRange(XmlReader reader, EndpointPair range) throws Exception {
    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        switch (attributeNames.indexOf(reader.getLocalName())) {
          case 10: // startDate
            range.first = DateFormatter.parse(reader.getAttributeValue());
            break;
          case 11: // endDate
            range.second = DateFormatter.parse(reader.getAttributeValue());
            break;
          default:
            break;
        }
      }
      reader.endAttributes();
    }
    // Moves past the element once both date attributes are read.
    reader.skipElement();
  }

  private void readPivotTables(XmlReader reader) throws Exception {
    if (reader.isEmptyElement()) {
      reader.skipElement();
      return;
    }
    reader.enterChildren();
    while (NodeUtils.readBoolean(reader)) {
      reader.nextElement();
      if ("pivotTable".equals(reader.getLocalName()))
        readPivotTable(reader);
      else
        reader.skipElement();
    }
  }

  private void readPivotTable(XmlReader reader) throws Exception {
    // Every pivotTable element appends a tab, even one with no attributes, so the tab count equals
    // the element count.
    Attribute2 tab = new Attribute2(cacheState.getTabs());
    cacheState.getTabs().add(tab);
    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        switch (attributeNames.indexOf(reader.getLocalName())) {
          case 2: // name
            tab.setText(reader.getText());
            break;
          case 12: // tabId
            tab.setIndex(reader.getInt(1));
            break;
          default:
            break;
        }
      }
      reader.endAttributes();
    }
    reader.skipElement();
  }

  private void readDefinitionAttributes(XmlReader reader) throws Exception {
    if (reader.isEmptyElement()) {
      reader.skipElement();
      return;
    }
    // Only name and sourceName are kept from the root's attributes.
    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        switch (attributeNames.indexOf(reader.getLocalName())) {
          case 2: // name
            cacheState.definitionName = reader.getText();
            break;
          case 13: // sourceName
            cacheState.sourceName = reader.getText();
            break;
          default:
            break;
        }
      }
      reader.endAttributes();
    }
  }

  private void checkRoot(XmlReader reader) throws Exception {
    // Advances to the first element, which must be the depth-1 timelineCacheDefinition; anything
    // else throws FormatException2 with code 6.
    reader.nextElement();
    if (reader.getDepth() != 1 || !"timelineCacheDefinition".equals(reader.getLocalName()))
      throw new FormatException2(6, "timelineCacheDefinition root element eror");
  }
}
