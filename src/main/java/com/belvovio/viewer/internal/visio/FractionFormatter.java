/*
 * Joins the first two arguments with a slash through the message pattern, so "3" and "4" give
 * "3/4".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.engine.office.visio.dotnet.system.MessageFormatter;

class FractionFormatter extends OfficeShape {

    @Override
    public String format(String... args) {
        return MessageFormatter.format("{0}/{1}", (Object[]) args);
    }
}
