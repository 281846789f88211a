package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.text.NameIndex;

/**
 * Loads the event cells of a shape into an Event, reading one measure per cell name.
 */
class EventReader  extends ElementLoader {
    private Event event;

    /// <summary>
    /// Keys for section names.
    /// </summary>
    private static final NameIndex EVENT_KEYS = new NameIndex("TheData", "TheText",
            "EventDblClick", "EventXFMod", "EventDrop", "EventMultiDrop");

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="event">Event information.</param>
    /// <param name="context">Context.</param>
    public EventReader(Event event, ReadContext context) {
        // The event's node is the root of this loader.
        super(event.getNode(),context);

        this.event = event;
    }

    /// <summary>
    /// Filters events to call start element handlers.
    /// </summary>
    public void dispatch(String name) {
        // Case numbers are positions in EVENT_KEYS, and names outside the list are ignored.
        // Reordering the keys means reordering the cases.
        switch (EVENT_KEYS.indexOf(name)) {
            case 0:
                loadTheData();
                break;
            case 1:
                loadTheText();
                break;
            case 2:
                loadEventDblClick();
                break;
            case 3:
                loadEventXFMod();
                break;
            case 4:
                loadEventDrop();
                break;
            case 5:
                loadEventMultiDrop();
                break;
        }
    }

    /// <summary>
    /// Registers start element handlers.
    /// </summary>
    @Override
    protected void registerHandlers() throws Exception {
        // Every registered element name is also an entry of EVENT_KEYS. Add new cells to both
        // places.
        getHandlers().register("TheData", new ElementHandler5[]{new ElementHandler5(this, "LoadTheData")});
        getHandlers().register("TheText", new ElementHandler5[]{new ElementHandler5(this, "LoadTheText")});
        getHandlers().register("EventDblClick", new ElementHandler5[]{new ElementHandler5(this, "LoadEventDblClick")});
        getHandlers().register("EventXFMod", new ElementHandler5[]{new ElementHandler5(this, "LoadEventXFMod")});
        getHandlers().register("EventDrop", new ElementHandler5[]{new ElementHandler5(this, "LoadEventDrop")});
        getHandlers().register("EventMultiDrop", new ElementHandler5[]{new ElementHandler5(this, "LoadEventMultiDrop")});
    }

    /// <summary>
    /// Reads the TheData cell.
    /// </summary>
    public void loadTheData() {
        // All six cells, including TheText, are read with applyMeasure.
        applyMeasure(this.event.getTheData());
    }

    /// <summary>
    /// Reads the TheText cell.
    /// </summary>
    public void loadTheText() {
        applyMeasure(this.event.getTheText());
    }

    /// <summary>
    /// Reads the EventDblClick cell.
    /// </summary>
    public void loadEventDblClick() {
        applyMeasure(this.event.getEventDblClick());
    }

    /// <summary>
    /// Reads the EventXFMod cell.
    /// </summary>
    public void loadEventXFMod() {
        applyMeasure(this.event.getEventXFMod());
    }

    /// <summary>
    /// Reads the EventDrop cell.
    /// </summary>
    public void loadEventDrop() {
        applyMeasure(this.event.getEventDrop());
    }

    /// <summary>
    /// Reads the EventMultiDrop cell.
    /// </summary>
    public void loadEventMultiDrop() {
        applyMeasure(this.event.getEventMultiDrop());
    }
}
