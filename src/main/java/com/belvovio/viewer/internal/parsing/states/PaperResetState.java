/*
 * Adds a LevelRecord with text "%-1B" and a PolygonCommand with text "PS9600,7100" to the results.
 * It then dispatches the byte read after 0x03 by ControlCodeState or LabelLineState. It reads
 * nothing from the stream itself, so the two results come before anything the carried byte
 * produces.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.hpgl.PolygonCommand;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.LevelRecord;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class PaperResetState extends ParserState {
    private int code;

    PaperResetState(ParseRunner context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        LevelRecord level = new LevelRecord();
        level.setText("%-1B");
        getContext().addResult(level);

        PolygonCommand poly = new PolygonCommand();
        poly.setText("PS9600,7100");
        getContext().addResult(poly);

        getContext().setState(new DispatchState(getContext(), code));
    }
}
