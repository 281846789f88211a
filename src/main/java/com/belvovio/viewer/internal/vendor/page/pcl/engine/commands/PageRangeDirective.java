/*
 * Parses a command ending in P and, on execution, passes the numbers it holds to the host's print
 * direction. Without the paged flag it reads a single number into rotation. With the flag set it
 * reads two numbers separated by a lowercase p and also fills page. page stays -1 until it is
 * parsed and is skipped in execute while it is -1.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class PageRangeDirective extends AbstractToken {

    public static final RegexMatcher pagePattern = new RegexMatcher("&a([0-9]?[0-9]?[0-9]?)p([0-9]?[0-9]?[0-9]?)P");

    private int rotation;
    private boolean paged;
    private int page = -1;

    @Override
    public String getCommand() {
        return "&aP";
    }

    @Override
    public int parse(String data) {
        if (paged) {
			// Each group matches up to three digits, so "&a90p2P" yields "90" and "2". A failed
			// match leaves every field as it was.
			Match2 match = new RegexMatcher("&a([0-9]?[0-9]?[0-9]?)p([0-9]?[0-9]?[0-9]?)P")
                    .match(data);
            if (!match.isSuccess()) {
                return 0;
            }

            rotation = parseValue(match.getGroups().get(1).getValue());

            // Group 0 is the whole match, so a size above 2 means the second capture group exists.
            if (match.getGroups().size() > 2) {
                page = parseValue(match.getGroups().get(2).getValue());
            }
        } else {
            data = Strings.substring(data, 2, data.length() - 1 - 2);
            // The return value is not needed, because parseValue stores its result in rotation
            // itself.
            parseValue(data);
        }
        return 0;
    }

    /**
     * Stores its result in rotation as well as returning it, and maps an empty string to 0, so an
     * empty regex group counts as zero. Because of this, parsing the second group also leaves that
     * group's value in rotation.
     */
    private int parseValue(String data) {
        if (data.length() == 0) {
            rotation = 0;
        } else {
            rotation = IntFormatter.parse(data);
        }

        return rotation;
    }

    @Override
    public void execute(ContentHost host) {
        // Only multiples of 90 are applied: 0, 90 or 270 reach setPrintDirection, while 45 is
        // ignored.
        if (rotation % 90 == 0) {
			host.setPrintDirection(rotation);
        }

        if (paged && page != -1) {
            host.setPrintDirection(page);
        }
    }

    @Override
    public String toString() {
        if (paged) {
            return Strings.concat(new String[]{AbstractToken.emptyText,
                    Strings.replace("&a#P", "#", Strings.concat(new String[]{IntFormatter.format(rotation), "p", IntFormatter.format(page)}))});
        }

        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&a#P", "#", IntFormatter.format(rotation))});
    }
}
