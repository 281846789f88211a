/*
 * Schema under the "stEvt" prefix for a resource event with six fields: action, changed, instance
 * id, parameters, software agent and time. Its toText ignores the inherited property map and
 * always writes all six fields in a fixed order, using element names from XmpResourceEventNames.
 */
package com.belvovio.viewer.internal.c.a.t.b.dV;

import com.belvovio.viewer.internal.c.a.t.b.A.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.A.FontInfo;
import com.belvovio.viewer.internal.core.common.metadata.model.values.XmpDateTime;
import com.belvovio.viewer.internal.c.a.t.b.dU.XmpSchema;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

public final class ResourceEventSchema extends XmpSchema {
    private String action;
    private String changed;
    /**
     * Starts as a default instance, as does when, so the getters and toText never dereference null
     * for these two fields.
     */
    private FontInfo instanceId = new FontInfo();
    private String parameters;
    private String softwareAgent;
    private DateValue when = new DateValue();

    public ResourceEventSchema() {
        super("stEvt", "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#");
    }

    public final String getAction() {
        return action;
    }

    public final String getChanged() {
        return changed;
    }

    FontInfo getInstanceId() {
        return instanceId.copy();
    }

    public final String getParameters() {
        return parameters;
    }

    public final String getSoftwareAgent() {
        return softwareAgent;
    }

    DateValue getWhen() {
        return when.copy();
    }

    @Override
    public String toText() {
        TextBuilder result = new TextBuilder();
        // The time is written through an XmpDateTime built from a copy of when, not through the
        // DateValue itself.
        XmpDateTime when = new XmpDateTime(this.getWhen().copy());
        // Unlike the base class, this method does not skip null fields: each of the six elements
        // is written, with whatever text the formatter produces for a null value.
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpResourceEventNames.actionName, this.getAction(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpResourceEventNames.changedName, this.getChanged(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpResourceEventNames.instanceIdName, this.getInstanceId().copy(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpResourceEventNames.parametersName, this.getParameters(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpResourceEventNames.softwareAgentName, this.getSoftwareAgent(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpResourceEventNames.whenName, when, '\n');
        return result.toString();
    }
}
