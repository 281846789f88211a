/*
 * Keeps the text after the two-character name and hands it to the state's addLabel on compose. A
 * LabelTerminator has to be set with setTerminator before measureString or toString, because both
 * read its mode and character.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class Label extends TextCommand {
    public static final String MNEMONIC = "LB";

    private String text;
    private LabelTerminator terminator;

    @Override
    public int measureString(String text) {
        int len = 0;
        // There is no length check here: everything after the first two characters is kept, even
        // an empty remainder.
        this.text = text.substring(2);
        // append the terminator character when the terminator mode is 0
        if (this.terminator.getMode() == 0)
            this.text += (char)this.terminator.getCharacter();

        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        processor.getState().addLabel(this.text);
    }

    @Override
    public String toString() {
        // In mode 0, a text that already ends with the terminator is written as is, so text parsed
        // in mode 0 is not terminated twice. In every other mode the terminator is always
        // appended.
        if (this.terminator.getMode() == 0 && this.text.endsWith(String.valueOf((char)this.terminator.getCharacter())))
            return MNEMONIC + this.text;
        else
            return MNEMONIC + this.text + (char)this.terminator.getCharacter();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public LabelTerminator getTerminator() {
        return terminator;
    }

    public void setTerminator(LabelTerminator value) {
        this.terminator = value;
    }
}
