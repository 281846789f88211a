/*
 * Parses a style code, maps it to a boolean in updateFlag, and on execute passes that boolean and
 * the command's sign to the host's font settings. It also sets host visibility from the sign.
 * parse has to run before execute, because the mapping is computed only in parse.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class FontStyleTag extends SignedCommand {
    private int styleCode;
    /**
     * Derived from styleCode by updateFlag and read by execute.
     */
    private boolean enabled3 = false;

    @Override
    public String getCode() {
        return "(sS";
    }

    @Override
    public int parse(String args) {
        this.parseSign(args);
        this.styleCode = IntFormatter.parse(
                Strings.substring(args, 2, args.length() - 1 - 2));
        this.updateFlag();
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // Codes outside 0..32867 leave the host unchanged.
        if (this.styleCode >= 0 && this.styleCode <= 32867) {
            host.getFontSettings().setStyleFlag(this.enabled3, this.isPositive());
            host.setVisible(this.isPositive());
        }

    }

    @Override
    public String toString() {
        return this.applySign(Strings.concatAll(new String[]{emptyText,
                Strings.replace("(s#S", "#",
                IntFormatter.format(this.styleCode))}));
    }

    /**
     * Codes 1 and 5 give true, while 4 and every other code give false. For example, 3 gives
     * false.
     */
    private void updateFlag() {
        switch (this.styleCode) {
            case 1:
                this.enabled3 = true;
                break;
            case 4:
                this.enabled3 = false;
                break;
            case 5:
                this.enabled3 = true;
                break;
            default:
                this.enabled3 = false;
        }

    }
}
