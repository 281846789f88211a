/*
 * Formats a ViewerException as its location followed by its message, with continuation lines
 * indented by padding. The result is cached on the exception under this layout, and the prefix and
 * suffix are empty.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public class TextLayout2 extends DateFormatBase {
    @Override
    public String format(ViewerException p) {
        if (p.cache.containsKey(this))
            return p.cache.get_Item(this);
        StringBuilderWrapper sb = new StringBuilderWrapper();
        String location = p.getLocation().toString();

        // The padding holds one space per character of the location text, and each continuation
        // line gets this padding plus a tab. For a location of "a.txt:3", that is seven spaces.
        char[] padding = new char[location.length()];
        for (int i = 0; i < padding.length; i++)
            padding[i] = ' ';
        // Carriage returns are removed first, so messages with CRLF and with LF line endings split
        // the same way.
        String[] lines = StringHelper.split(StringHelper.replaceString(p.getMessage(), "\r", ""), '\n');
        int num = 0;
        for (String line : lines) {
            if (num++ == 0) {
                sb.appendFormat(decode(new byte[] {}), location, line);
            } else {
                sb.appendChars(padding);
                sb.append("\t");
                sb.appendLine(line);
            }
        }
        String res = sb.toString();
        p.cache.addItem(this, res);
        return res;
    }

    @Override
    public String getPrefix() {
        return StringHelper.empty;
    }

    @Override
    public String getSuffix() {
        return StringHelper.empty;
    }
}
