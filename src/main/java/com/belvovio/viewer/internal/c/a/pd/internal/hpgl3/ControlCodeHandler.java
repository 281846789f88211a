package com.belvovio.viewer.internal.c.a.pd.internal.hpgl3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.pdf.internal.control.BackspaceOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.control.CarriageReturnOperator;
import com.belvovio.viewer.internal.pdf.internal.control.FormFeedOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.control.LineFeedOperator;
import com.belvovio.viewer.internal.pdf.internal.control.ShiftInOperator;
import com.belvovio.viewer.internal.pdf.internal.control.ShiftOutOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.control.SpaceOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.control.TabOperator;
import com.belvovio.viewer.internal.pdf.internal.control.VerticalTabOperator;
import com.belvovio.viewer.internal.pdf.internal.pcl.parser.PCLParser;

import java.io.InputStream;

/**
 * A handler for processing single control ASCII characters (0 to 15, and space)
 */
public class ControlCodeHandler extends AbstractHpglParser {

    public static final char BACKSPACE = '\b';  // ASCII code 8
    public static final char SHIFT_IN = '\u000F';  // ASCII code 15
    public static final char SPACE = ' ';  // ASCII code 32

    public ControlCodeHandler(PCLParser parser) {
        super(parser);
    }

    @Override
    public boolean parse(int val, InputStream input) {
        if (val > 15 && val != 32) {
            throw new IllegalArgumentException("Control code character must be from range 10-15, 32.");
        }
        try {
            executeControl(val, input);
            return true;
        } catch (Exception e) {
            throw new RuntimeException("Catched exception: ", e);
        }
    }

    private void executeControl(int val, InputStream input) throws Exception {
        String command = String.valueOf((char)val);
        TextElement2 cmd = createCommand(command);
        if (cmd != null) {
            processCommand(cmd, command, input);

        } else {
            unsupportedCommands.add(new String(new char[]{(char) val}));
        }
    }

    @Override
    protected void registerCommands() {
        commandClasses.put(BackspaceOperator.text, BackspaceOperator.class);
        commandClasses.put(TabOperator.text, TabOperator.class);
        commandClasses.put(LineFeedOperator.text, LineFeedOperator.class);
        commandClasses.put(VerticalTabOperator.text, VerticalTabOperator.class);
        commandClasses.put(FormFeedOperator.text, FormFeedOperator.class);
        commandClasses.put(CarriageReturnOperator.text, CarriageReturnOperator.class);
        commandClasses.put(ShiftOutOperator.text, ShiftOutOperator.class);
        commandClasses.put(ShiftInOperator.text, ShiftInOperator.class);
        commandClasses.put(SpaceOperator.text, SpaceOperator.class);
    }
}
