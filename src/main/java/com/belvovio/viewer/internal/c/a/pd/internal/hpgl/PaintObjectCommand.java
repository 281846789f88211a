/*
 * Base for commands that draw a stored paint object by its index. measureString reads the index,
 * and compose looks it up in the composer's document and draws it, filled or not as the subclass's
 * isFilled says. Subclasses supply the tag and toString.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;

public abstract class PaintObjectCommand extends TextCommand {
    protected int index = -1;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // The whole text after the tag must be one integer; any other character in it makes
            // parseInt throw NumberFormatException.
            index = Integer.parseInt(s.substring(2));
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (index > -1 && index < 32768) {
            PaintObject pattern = composer.getDocument().getPaintObject(index);
            composer.getPlotter().drawPaintObject(pattern, isFilled());
        }
    }

    public String appendIndex(String result) {

        if (index > -1) {
            StringBuilder res = new StringBuilder(result);
            res.append(index);
            res.append(';');
            return res.toString();
        } else
            return "";

    }

    public abstract boolean isFilled();

    @Override
    public abstract String toString();

    @Override
    public abstract String getName();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
