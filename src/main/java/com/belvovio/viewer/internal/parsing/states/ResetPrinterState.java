/*
 * Adds a LevelRecord "%-1B" and a RotationCommand "RO180" to the results, then re-dispatches the
 * letter DispatchState saw while the context had no results. Once hasResults reports the added
 * results, that same letter goes to MultiCharState instead of coming back here.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.hpgl.RotationCommand;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.LevelRecord;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class ResetPrinterState extends ParserState {
    private int code;

    ResetPrinterState(ParseRunner context, int code) {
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
        RotationCommand rot = new RotationCommand();
        rot.setText("RO180");
        getContext().addResult(rot);
        getContext().setState(new DispatchState(getContext(), code));
    }
}
