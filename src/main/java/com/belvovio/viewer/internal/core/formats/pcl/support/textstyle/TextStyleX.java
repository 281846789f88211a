/*
 * Reads the number of a &f#X command and, when the host is a Controller, turns it into one of
 * eleven controller actions: start, stop, enabling, or changes to the indent state at the current
 * position. For any other host, applyTo does nothing. getMode exposes the parsed value. A missing
 * number is read as 0.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.textstyle;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.pcl5.render.Controller;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handles the {@code &f#X} command; only applies to a {@link Controller}.
 */
public class TextStyleX extends AbstractToken {
    private int mode;

    @Override
    public String getText() {
        return "&fX";
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public int matchLength(String str) {
        // For "&fX" the computed length is 0, so the mode falls back to 0, which starts the
        // controller.
        String substring = Strings.substring(str, 2, (str.length() - 1) - 2);
        if (substring.length() > 0) {
            this.mode = IntFormatter.parse(substring);
        } else {
            this.mode = 0;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        if (TypeHelper.isInstance(contentHost, Controller.class)) {
            Controller controller = (Controller) contentHost;
            // 0 and 1 start and stop; 2 and 3 enable and disable; 4 and 8 set the left and right
            // indent to the current value; 5 clears the indent; 6 and 7 step it up and down; 9 and
            // 10 set it at the current value with true or false.
            switch (this.mode) {
                case 0:
                    controller.start();
                    return;
                case 1:
                    controller.stop();
                    return;
                case 2:
                    controller.setEnabled(true);
                    return;
                case 3:
                    controller.setEnabled(false);
                    return;
                case 4:
                    controller.getState().setLeftIndent(controller.getState().getCurrent());
                    return;
                case 5:
                    controller.getState().clearIndent();
                    return;
                case 6:
                    controller.getState().increaseIndent();
                    return;
                case 7:
                    controller.getState().decreaseIndent();
                    return;
                case 8:
                    controller.getState().setRightIndent(controller.getState().getCurrent());
                    return;
                case 9:
                    controller.getState().setIndent(controller.getState().getCurrent(), true);
                    return;
                case 10:
                    controller.getState().setIndent(controller.getState().getCurrent(), false);
                    return;
                default:
                    // Any other mode throws, but only for a Controller host, since other hosts
                    // skip the switch entirely.
                    throw new NotImplementedException2();
            }
        }
    }

    @Override
    public String toString() {
        String format = IntFormatter.format(this.mode);
        return Strings.concat(new String[]{emptyText, Strings.replace("&f#X", "#", format)});
    }
}
