/*
 * Copies the ID, Action, EventCode, Target, TargetArgs and Enabled attributes of an event node
 * into an EventItem before parsing starts.
 */
package com.belvovio.viewer.internal.visio;

class EventItemRecord extends SourceRange
{
    private EventItem eventItem;

    public EventItemRecord(EventItem eventItem, ReadContext context)
    {
        super(eventItem.getNode(), context);
        this.eventItem = eventItem;
    }

    @Override
    protected void beforeParse()
    {
        // Each read passes the item's current value as the fallback, so the item's existing values
        // serve as defaults.
        eventItem.setID(getAttributes().getInt("ID", eventItem.getID()));
        eventItem.setAction(getAttributes().getInt("Action", eventItem.getAction()));
        eventItem.setEventCode(getAttributes().getInt("EventCode", eventItem.getEventCode()));
        eventItem.setTarget(getAttributes().getString("Target", eventItem.getTarget()));
        eventItem.setTargetArgs(getAttributes().getString("TargetArgs", eventItem.getTargetArgs()));
        eventItem.setEnabled(getAttributes().getBoolean("Enabled", eventItem.getEnabled()));
    }
}
