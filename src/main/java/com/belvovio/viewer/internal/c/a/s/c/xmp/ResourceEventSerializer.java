/*
 * Serializes an XMP resource event, an element with the stEvt prefix and its namespace, as six
 * child elements: action, changed, instance ID, parameters, software agent and time. inject writes
 * each value between opening and closing tags named by XmpStEvtKeys, one element per line, and
 * returns the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmp;

import com.belvovio.viewer.internal.core.lib.shared.runtime.system.DateTime;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlElement2;
import com.belvovio.viewer.internal.encoding6.MutableString;

public final class ResourceEventSerializer extends XmlElement2
{
    private String action;
    private String changed;
    private StyleGuid instanceId = new StyleGuid();
    private String parameters;
    private String softwareAgent;
    private DateTime when = new DateTime();

    public ResourceEventSerializer()
    {
        super("stEvt", "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#");
    }

    public final String getAction()
    {
        return action;
    }

    public final String getChanged()
    {
        return changed;
    }

    StyleGuid getInstanceId()
    {
        return instanceId.copy();
    }

    public final String getParameters()
    {
        return parameters;
    }

    public final String getSoftwareAgent()
    {
        return softwareAgent;
    }

    DateTime getWhen()
    {
        return when.copy();
    }

    @Override
    public String inject()
    {
        final MutableString result = new MutableString();

        // Only the time is wrapped in DateTimeValue before formatting; the other values are passed
        // as the getters return them.
        final com.belvovio.viewer.internal.core.lib.shared.components.dates.DateTimeValue whenValue =
                new com.belvovio.viewer.internal.core.lib.shared.components.dates.DateTimeValue(getWhen().copy());

        // Each line takes the form <stEvt:action>value</stEvt:action> followed by a newline
        // character.
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpStEvtKeys.ACTION, getAction(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpStEvtKeys.CHANGED, getChanged(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpStEvtKeys.INSTANCE_ID, getInstanceId().copy(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpStEvtKeys.PARAMETERS, getParameters(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpStEvtKeys.SOFTWARE_AGENT, getSoftwareAgent(), '\n');
        result.appendFormat("<{0}>{1}</{0}>{2}", XmpStEvtKeys.WHEN, whenValue, '\n');

        return result.toString();
    }
}
