package com.belvovio.viewer.internal.imaging.engine.common.core.resourceevent;

import com.belvovio.viewer.internal.imaging.engine.common.core.formatting.BasicAllocator;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.xml.elements.XmlElementBase;

/**
 * Resource event schema.
 */
public final class ResourceEventSchema extends XmlElementBase {
    /**
     * Action property value.
     */
    private String action;
    /**
     * Changed property value.
     */
    private String changed;
    /**
     * InstanceId property value.
     */
    private Guid2 instanceId = new Guid2();
    /**
     * Parameters property value.
     */
    private String parameters;
    /**
     * SoftwareAgent property value.
     */
    private String softwareAgent;
    /**
     * When property value.
     */
    private DateTimeTicks when = new DateTimeTicks();

    /**
     * Initializes a new instance of the {@code ResourceEventSchema} class.
     */
    public ResourceEventSchema() {
        // The "stEvt" prefix must match the one used in ResourceEventKeys, or the emitted element
        // names will not belong to this namespace.
        super("stEvt", "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#");
    }

    /**
     * Gets the action property.
     *
     * @return Action property.
     */
    public final String getAction() {
        return action;
    }

    /**
     * Gets the changed property.
     *
     * @return Changed property.
     */
    public final String getChanged() {
        return changed;
    }

    /**
     * Gets the instance id guid.
     *
     * @return Instance id guid.
     */
    Guid2 getInstanceId() {
        // Returns the result of copy() rather than the field itself.
        return instanceId.copy();
    }

    /**
     * Gets the parameters property.
     *
     * @return Parameters property.
     */
    public final String getParameters() {
        return parameters;
    }

    /**
     * Gets the software agent property.
     *
     * @return Software agent property.
     */
    public final String getSoftwareAgent() {
        return softwareAgent;
    }

    /**
     * Gets the when date.
     *
     * @return When date.
     */
    DateTimeTicks getWhen() {
        // Returns the result of copy() rather than the field itself.
        return when.copy();
    }

    /**
     * Builds the xml representation of the event properties.
     *
     * @return Xml elements of the event properties.
     */
    @Override
    public String getName() {
        // Despite its name, this builds one XML element per property, each followed by a newline,
        // in a fixed order.
        TextBuffer result = new TextBuffer();
        BasicAllocator whenStr = new BasicAllocator(getWhen().copy());

        // {0} is used twice, so the same key both opens and closes the element. For example,
        // action "saved" gives "<stEvt:action>saved</stEvt:action>" plus '\n'.
        result.appendFormat("<{0}>{1}</{0}>{2}", ResourceEventKeys.ACTION, getAction(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", ResourceEventKeys.CHANGED, getChanged(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", ResourceEventKeys.INSTANCE_ID, getInstanceId().copy(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", ResourceEventKeys.PARAMETERS, getParameters(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", ResourceEventKeys.SOFTWARE_AGENT, getSoftwareAgent(), '\n');
        // The date is written through the BasicAllocator built above, not as the raw DateTimeTicks
        // value.
        result.appendFormat("<{0}>{1}</{0}>{2}", ResourceEventKeys.WHEN, whenStr, '\n');

        return result.toString();
    }
}
