/*
 * Represents a link that renders as an onLink call, bracketed by onDestination and onStep once it
 * has a resolved destination. During collectResources it resolves its URL into a Destination2. The
 * one-element arrays carry the previous link's destination and properties, so a following link
 * with matching properties can extend that destination's value instead of creating its own. Slots
 * are cleared whenever a link cannot take part in such a join.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.RenderListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

public class LinkElement extends Node2 {
    private String url;

    private PropertyMap properties;

    private Destination2 destination;

    public LinkElement(String link, PropertyMap props, Destination2 dest) {
        super(props);
        url = link;
        properties = props;
        destination = dest;
    }

    @Override
    public void accept(RenderListener renderer) {
        // The onDestination and onStep bracket appears only after collectResources has resolved a
        // destination.
        if (destination != null) {
            renderer.onDestination(destination);
        }

        renderer.onLink(url, properties);

        if (destination != null) {
            renderer.onStep();
        }
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * On success the matched text is written into refResult[0]; on failure the array is left
     * untouched.
     */
    private static boolean tryMatchValue(String url, String[] refResult)
    {
        Match2 urlMatch = Regex2.match(url, "");
        if (urlMatch.isSuccess())
        {
            refResult[0] = urlMatch.getValue();
            return true;
        }
        return false;
    }

    /**
     * True only when the match covers the whole string, its length equal to the input length.
     */
    private static boolean isWholeMatch(String url)
    {
        Match2 emailMatch = Regex2.matchWithFlags(url, "", 66);
        if (emailMatch.isSuccess())
        {
            if (emailMatch.getValue().length() == url.length())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void collectResources(Destination2[] destinations, PropertyMap[] properties) {
        // A link that already has a destination clears the slots, so the next link cannot join
        // onto it.
        if (destination != null) {
            destinations[0] = null;
            properties[0] = null;
            return;
        }

        String runUrl2;
        // A join needs a previous destination and properties, equal values under key 23, and a key
        // 21 value that equals Color2.getEmpty() and this link's own. The joined text is the
        // previous value followed by this link's trimmed, normalized URL.
        if (destinations[0] != null && properties[0] != null && properties[0].get(23).equals(this.properties.get(23)) 
            && properties[0].contains(21) && Color2.areEqual((Color2)properties[0].get(21), Color2.getEmpty()) 
            && properties[0].get(21).equals(this.properties.get(21))) {
            runUrl2 = StringHelper.concat(new String[] {destinations[0].getValue(), StringHelper.normalize(StringHelper.trim(url, new char[] {}))});

            // The match result goes to a throwaway array, so the joined text is kept whole. On
            // success this link shares the previous destination and updates its value, and the
            // slots stay set so a further link can keep extending it.
            if (tryMatchValue(runUrl2, new String[] {runUrl2})
                || (runUrl2.length() > 7 && StringHelper.startsWith(runUrl2, "mailto:") && isWholeMatch(StringHelper.substring(runUrl2, 7)))) {

                destination = destinations[0];
                destinations[0].setValue(runUrl2);
                return;
            }

        }
        else 
        {
            // Without a join, the matched part of this link's own URL becomes a new destination,
            // and the slots point at this link for the next one.
            String runUrl = StringHelper.normalize(StringHelper.trim(url, new char[] {}));
            String[] refUrl = { runUrl };
            if (tryMatchValue(runUrl, refUrl)) {
                Destination2 newDestination = new Destination2(Rectangle2.EMPTY.normalize(), refUrl[0]);
                destination = newDestination;

                destinations[0] = newDestination;
                properties[0] = this.properties;
                return;
            }
        }

        // When neither step succeeds, text that matches isWholeMatch in full becomes a destination
        // prefixed with mailto:.
        String email = StringHelper.normalize(StringHelper.trim(url, new char[] {}));
        if (isWholeMatch(email)) {
            destination = new Destination2(Rectangle2.EMPTY.normalize(), StringHelper.concat(new String[] {"mailto:", email}));

            destinations[0] = destination;
            properties[0] = this.properties;

            return;
        }

        // Nothing matched, so the slots are cleared and the next link starts fresh.
        destinations[0] = null;
        properties[0] = null;
    }

    @Override
    void dispose() {
        // The property map is disposed and both references are dropped before the base dispose
        // runs.
        if (properties != null) {
            properties.dispose();
        }
        properties = null;
        destination = null;
        super.dispose();
    }
}
