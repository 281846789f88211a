/*
 * Writes a timeline cache definition as XML. The root element gets namespace, name and source-name
 * attributes, followed by an optional pivotTables list, a state element with its date ranges, an
 * optional timelinePivotFilter and any raw extension text. writeState must run before the filter
 * check, because it sets hasPivotFilter from the state's level. The XmlWriter is flushed and
 * closed at the end of write.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.StringUtils;

class TimelineCacheWriter extends RecordWriter8
{
    private DocumentContext2 timelineCache;
    /**
     * Set by writeState. When it is true, write adds the pivot filter element and writeState skips
     * the selection range.
     */
    private boolean hasPivotFilter = false;

    TimelineCacheWriter(DocumentContext2 timelineCache)
    {
        this.timelineCache = timelineCache;
    }

    @Override
    void write(XmlWriter writer) throws Exception {
        writer.startDocument(true);
        writer.startElement("timelineCacheDefinition");
        // Root attributes must be written right after startElement, before any child element.
        writeNames(writer);
        writePivotTables(writer);
        writeState(writer);

        if (hasPivotFilter)
            writePivotFilter(writer);

        // Extension text is written as raw markup, without escaping.
        if (!isEmpty(timelineCache.extension))
            writer.writeRaw(timelineCache.extension);

        writer.endElement();
        writer.flush();
        writer.close();
    }

    private void writePivotFilter(XmlWriter writer) throws Exception {
        // The filter is read from the cache's protection field.
        TimelineFilter filter = timelineCache.protection;

        writer.startElement("timelinePivotFilter");
        writer.attribute("fld", NumberParser.format(filter.fieldId));
        writer.attribute("id", NumberParser.format(filter.id));
        writer.attribute("name", filter.name);
        writer.attribute("description", filter.description);
        writer.attribute("useWholeDay", filter.useWholeDay ? "1" : "0");
        PivotFilterWriter.writeFilter(writer, filter.dateItems, true);
        writer.endElement();
    }

    private void writeState(XmlWriter writer) throws Exception {
        writer.startElement("state");
        TimelineState state = timelineCache.shading;
        writer.attribute("singleRangeFilterState", state.useWholeDay ? "1" : "0");
        writer.attribute("minimalRefreshVersion", NumberParser.format(state.minimalRefreshVersion));
        writer.attribute("lastRefreshVersion", NumberParser.format(state.lastRefreshVersion));
        writer.attribute("pivotCacheId", NumberParser.format(state.pivotCacheId));

        // Level 55 is written as the literal "unknown". Other levels are named by
        // PenShapeEntry.typeName.
        if (state.level == 55)
            writer.attribute("filterType", "unknown");
        else
            writer.attribute("filterType", PenShapeEntry.typeName(state.level));

        hasPivotFilter = FilterFactory2.isRangeFilter(state.level);

        // A selection is written only for non-range filters and only when present. Bounds are
        // always written, so they must not be null.
        if (!hasPivotFilter && state.selection != null)
            writeDateRange(writer, state.selection, "selection");

        writeDateRange(writer, state.bounds, "bounds");
        if (!isEmpty(state.extension))
            writer.writeRaw(state.extension);

        writer.endElement();
    }

    private void writeDateRange(XmlWriter writer, EndpointPair range, String name) throws Exception {
        writer.startElement(name);
        // Both endpoints are formatted with FilterFactory2.formatDate.
        writer.attribute("startDate", FilterFactory2.formatDate(range.first));
        writer.attribute("endDate", FilterFactory2.formatDate(range.second));
        writer.endElement();
    }

    private void writePivotTables(XmlWriter writer) throws Exception {
        int tableCount = timelineCache.getTabs().getCount();

        // With no tabs, no pivotTables element is written at all. Null or empty names become empty
        // strings.
        if (tableCount > 0) {
            writer.startElement("pivotTables");
            for (int i = 0; i < tableCount; i++) {
                writer.startElement("pivotTable");
                writer.attribute("tabId", NumberParser.format(timelineCache.getTabs().getItem(i).getTabId()));
                writer.attribute("name", nullToEmpty(timelineCache.getTabs().getItem(i).getName()));
                writer.endElement();
            }
            writer.endElement();
        }
    }

    private boolean isEmpty(String s) {
        return StringUtils.isNullOrEmpty(s);
    }

    /**
     * Null and empty both map to an empty string, so the attribute is always written.
     */
    private String nullToEmpty(String s) {
        return isEmpty(s) ? "" : s;
    }

    private void writeNames(XmlWriter writer) throws Exception {
        writer.attribute("xmlns", Namespaces.x14acNs);
        writer.attribute("xmlns:x15", Namespaces.x14acNs);
        writer.attribute("name", nullToEmpty(timelineCache.displayName));
        writer.attribute("sourceName", nullToEmpty(timelineCache.sourceName));
    }
}
