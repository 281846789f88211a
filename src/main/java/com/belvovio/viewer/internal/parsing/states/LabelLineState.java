/*
 * Reads the rest of a line, appends it to the given initial text, then looks up the key in the
 * operand handler and passes it the collected line. A CR must be followed by LF, a lone LF also
 * ends the line, and input that ends before either ends parsing. When the entry is an
 * EnterLanguage whose language is "HPGL2", a LevelRecord is added to the results. Afterwards the
 * next byte is dispatched, with 0x03 routed to PaperResetState as in ControlCodeState.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.LevelRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pjl.EnterLanguage;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class LabelLineState extends ParserState {
    private String key;
    private String initial;

    LabelLineState(ParseRunner context, String key, String initial) {
        super(context);
        this.key = key;
        this.initial = initial;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        // Terminator bytes are appended too, so the text given to the handler ends with CR (the LF
        // after it is read but not appended) or with a lone LF.
        StringBuilderWrapper sb = new StringBuilderWrapper(initial);
        int b = stream.readByte();
        boolean lineEnded = false;

        while (b != -1) {
            sb.append((char) b);
            if (b == 0x0D) {
                // Any byte after CR other than LF, including -1, ends parsing; that byte is
                // consumed either way.
                if (stream.readByte() != 0x0A) {
                    getContext().setState(new EndState(getContext(), true));
                    return;
                }

                lineEnded = true;
                break;
            }

            if (b == 0x0A) {
                lineEnded = true;
                break;
            }

            b = stream.readByte();
        }

        if (lineEnded) {
            // The lookup uses the key as cut by Strings.cutAtAny at space or tab characters. A
            // missing entry skips handling, but dispatch still continues below.
            Token entry = getContext().operandHandler.find(Strings.cutAtAny(key, new char[]{' ', (char) 0x09}));
            if (entry != null) {
                getContext().operandHandler.handle(entry, sb.toString(), stream);
                EnterLanguage lang = TypeHelper.castTo(entry, EnterLanguage.class);
                // The null check covers entries that are not an EnterLanguage.
                if (lang != null) {
                    if ("HPGL2".equals(lang.getLanguage())) {
                        LevelRecord level = new LevelRecord();
                        level.setText("%1B");
                        getContext().addResult(level);
                    }
                }
            }

            // The byte after the line is read here whether or not an entry was found.
            int i = stream.readByte();
            if (i == 0x03) {
                i = stream.readByte();
                getContext().setState(new PaperResetState(getContext(), i));
                return;
            }

            getContext().setState(new DispatchState(getContext(), i));
        } else {
            getContext().setState(new EndState(getContext(), true));
        }
    }
}
