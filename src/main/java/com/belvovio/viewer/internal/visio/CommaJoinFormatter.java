/*
 * Formula whose format joins the given strings with commas through MessageFormatter, passing 18 to
 * its base.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.formats.visio.common.system.MessageFormatter;

class CommaJoinFormatter extends Formula {
    public CommaJoinFormatter() {
        super(18);
    }

    @Override
    public String format(String... strings) {
        return MessageFormatter.format(",", strings);
    }
}
