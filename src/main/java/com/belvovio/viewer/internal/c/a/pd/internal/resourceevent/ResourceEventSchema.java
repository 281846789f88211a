/*
 * Holds the fields of one resource event as an XMP node in the stEvt namespace and renders them as
 * XML elements. Plain string fields are stored as given, while the instance id and timestamp are
 * kept internally as Guid2 and DateTime and converted at the public UUID and Date accessors. toXml
 * writes six elements, each followed by a newline, in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourceevent;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eventfields.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.node.XmpNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.XmpDate;

import java.util.Date;
import java.util.UUID;

public final class ResourceEventSchema extends XmpNode {
    private String action;
    private String parameters;
    /**
     * Starts as a new Guid2, as whenValue starts as a new DateTime, so the getters and toXml work
     * before any setter runs.
     */
    private Guid2 instanceIdValue = new Guid2();
    private String changed;
    private String softwareAgent;
    private DateTime whenValue = new DateTime();

    public ResourceEventSchema() {
        super("stEvt", "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#");
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        action = value;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String value) {
        parameters = value;
    }

    public UUID getInstanceID() {
        return Guid2.toUuid(getInstanceIdValue());
    }

    Guid2 getInstanceIdValue() {
        return instanceIdValue.copy();
    }

    public void setInstanceID(UUID value) {
        setInstanceIdValue(Guid2.fromUuid(value));
    }

    /**
     * Reads and writes both pass through copy(); a null passed to setInstanceIdValue or
     * setWhenValue throws NullPointerException on that call.
     */
    void setInstanceIdValue(Guid2 value) {
        instanceIdValue = value.copy();
    }

    public String getSoftwareAgent() {
        return softwareAgent;
    }

    public void setSoftwareAgent(String value) {
        softwareAgent = value;
    }

    public String getChanged() {
        return changed;
    }

    public void setChanged(String value) {
        changed = value;
    }

    public Date getWhen() {
        return DateTime.toDate(getWhenValue());
    }

    DateTime getWhenValue() {
        return whenValue.copy();
    }

    public void setWhen(Date value) {
        setWhenValue(DateTime.fromDate(value));
    }

    void setWhenValue(DateTime value) {
        whenValue = value.copy();
    }

    @Override
    public String toXml() {
        TextBuilder sb = new TextBuilder();
        // The date is converted once from a copy of whenValue and formatted as an XmpDate.
        XmpDate date = XmpDate.fromDateTime(getWhenValue());
        // Example: with action "saved", the line reads <A>saved</A> then a newline, where A is
        // PaintFactory.ACTION; {0} appears twice, so the opening and closing tags always match.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PaintFactory.ACTION, action, '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PaintFactory.PARAMETERS, parameters, '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PaintFactory.INSTANCE_ID, getInstanceIdValue(), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PaintFactory.SOFTWARE_AGENT, softwareAgent, '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PaintFactory.CHANGED, changed, '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PaintFactory.WHEN, date, '\n'});
        return sb.toString();
    }
}
