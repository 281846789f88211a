package com.belvovio.viewer.internal.c.a.pd.internal.xmp.history;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.versiontags.VersionTagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.XmpDate;
import com.belvovio.viewer.internal.c.a.pd.internal.resourceevent.ResourceEventSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.node.XmpNode;

import java.util.Date;

/**
 * One version entry. toXml writes five fixed child elements, and values stored through setProperty
 * are not included.
 */
public final class VersionInfo extends XmpNode {
    private String version;
    private ResourceEventSchema agent;
    private String action;
    /**
     * Starts as a default DateTime until setDate or setTimestamp is called.
     */
    private DateTime timestamp = new DateTime();
    private String instanceId;

    public VersionInfo() {
        super("stVer", "http://ns.adobe.com/xap/1.0/sType/Version#");
        // The agent is created up front because toXml calls agent.toXml(). It must not be null
        // when serializing.
        this.agent = new ResourceEventSchema();
    }

    /**
     * Gets the version.
     * @return The version.
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Sets the version.
     * @param version The version.
     */
    public void setVersion(final String version) {
        this.version = version;
    }

    /**
     * Gets the agent.
     * @return The agent.
     */
    public ResourceEventSchema getAgent() {
        return this.agent;
    }

    /**
     * Sets the agent.
     * @param value The agent.
     */
    public void setAgent(final ResourceEventSchema value) {
        this.agent = value;
    }

    /**
     * Gets the action.
     * @return The action.
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Sets the action.
     * @param action The action.
     */
    public void setAction(final String action) {
        this.action = action;
    }

    /**
     * Gets the timestamp.
     * @return The timestamp.
     */
    public Date getDate() {
        // Converts from the internal DateTime, so the Date reflects whatever setDate or
        // setTimestamp last stored.
        return DateTime.toDate(getTimestamp());
    }

    DateTime getTimestamp() {
        return this.timestamp.copy();
    }

    public void setDate(final Date value) {
        setTimestamp(DateTime.fromDate(value));
    }

    void setTimestamp(final DateTime value) {
        this.timestamp = value.copy();
    }

    /**
     * Gets the instance identifier.
     * @return The instance identifier.
     */
    public String getInstanceId() {
        return this.instanceId;
    }

    /**
     * Sets the instance identifier.
     * @param value The instance identifier.
     */
    public void setInstanceId(final String value) {
        this.instanceId = value;
    }

    /* (non-Javadoc)
    * @see com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable#toXml()
    */
    @Override
    public String toXml() {
        TextBuilder builder = new TextBuilder();
        // The timestamp is converted to XmpDate so it is written in that type's XML form.
        XmpDate timestamp = XmpDate.fromDateTime(this.getTimestamp());

        // Elements are written in a fixed order: version, agent, action, timestamp, instance id.
        builder.appendFormat("<{0}>{1}</{0}>{2}", VersionTagNames.VERSION, this.version, '\n');
        // The agent's own XML is nested inside the agent element.
        builder.appendFormat("<{0}>{1}</{0}>{2}", VersionTagNames.AGENT, this.agent.toXml(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", VersionTagNames.ACTION, this.action, '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", VersionTagNames.TIMESTAMP, timestamp.toXml(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", VersionTagNames.INSTANCE_ID, this.instanceId, '\n');
        return builder.toString();
    }
}
