package com.belvovio.viewer.internal.shapes;

/// <summary>
/// A ColumnEntry item represents a named entry of a chart item collection.
/// </summary>
class ColumnEntry {
    /// <summary>
    /// This private member contains the Item's Index.
    /// </summary>
    int index = -1;
    /// <summary>
    /// The name of the entry.
    /// </summary>
    String name = "";
    /// <summary>
    /// The color entry found by name.
    /// </summary>
    Color3 color;
    /// <summary>
    /// Reference to the parent chart Items Collection.
    /// </summary>
    ChartItemCollection chartItems;
    boolean selected;

    /**
     * Only index, name and selection are copied. The color and collection are not copied, and
     * since setName is bypassed the color is not looked up again.
     */
    void copyFrom(ColumnEntry fromColumnEntry) {
        this.index = fromColumnEntry.index;
        this.name = fromColumnEntry.name;
        this.selected = fromColumnEntry.selected;
    }

    ColumnEntry(ChartItemCollection chartItems) {
        this.chartItems = chartItems;
        this.selected = false;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int value) {
        this.index = value;
    }

    /// <summary>
    /// Gets or sets the name of the column.
    /// </summary>
    String getName() {
        return this.name;
    }

    /**
     * Every sheet is searched in order and the first color entry whose name matches wins. If none
     * matches, the previous color stays.
     */
    void setName(String value) {
        this.name = value;

        // look up the color entry with the same name in all sheets
        RenderContext2 allSheets = chartItems.source.chart.getWorksheets();
        Worksheet2 currentSheet = null;
        Color3 currentColor = null;

        for (int index = 0; index < allSheets.getCount(); index++) {
            currentSheet = allSheets.get(index);

            for (int subindex = 0; subindex < currentSheet.getColorEntries().getCount(); subindex++) {
                currentColor = currentSheet.getColorEntries().get(subindex);

                if (currentColor.getName().equals(this.name)) {
                    this.color = currentColor;
                    return;
                }
            }
        }
    }
}
