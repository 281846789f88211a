/*
 * Command identified by the hex form of 0xBF whose applyTo logs a console line and then asks the
 * page host to run its passthrough handling.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pcl6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.pcl5.render.PclPageHost;

public class PassthroughCommand extends Pcl6Command {

    @Override
    public void applyTo(ContentHost host) {
        // The message is written before the cast, so it appears even when the host is not a
        // PclPageHost and the cast throws.
        ConsoleHelper.getOut().writeLine("Passthrough command is executed!!!");
        ((PclPageHost) host).executePassthrough();
    }

    @Override
    public String getText() {
        return toHexString(0xBF);
    }

}
