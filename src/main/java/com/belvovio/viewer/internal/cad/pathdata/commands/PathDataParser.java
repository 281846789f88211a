package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.G;

/**
 Path Data parser
 */
public class PathDataParser implements com.belvovio.viewer.internal.c.a.cd.g.fD.a {
    /**
     * The command to run next. Each command replaces it with the one that should follow it.
     */
    private com.belvovio.viewer.internal.c.a.cd.g.fD.b command;

    public final com.belvovio.viewer.internal.c.a.cd.g.fD.b getCommand() {
        return this.command;
    }

    @Override
    public final void a(com.belvovio.viewer.internal.c.a.cd.g.fD.b step) {
        this.command = step;
    }

    /**
     * Stays null until the first drawing command sets it. Parsing does not reset it, so a second
     * parse on the same instance starts from the previous end point.
     */
    private Cad2DPoint currentPoint;

    @Override
    public final Cad2DPoint coL() {
        return this.currentPoint;
    }

    @Override
    public final void a(Cad2DPoint value) {
        this.currentPoint = value;
    }

    /**
     * Parses the path data.
     *
     * @param pathData Path data.
     * @return path built from the data
     */
    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.lX.j a(com.belvovio.viewer.internal.c.a.cd.g.gx.h pathData) {
        com.belvovio.viewer.internal.c.a.cd.g.lX.j result = new com.belvovio.viewer.internal.c.a.cd.g.lX.j();
        // Parsing always starts from the dispatcher. The loop stops only when the installed
        // command's a() returns true, as EndCommand's does.
        this.a(new CommandDispatcher());
        // Path data is a sequence of commands
        String data = pathData.cAd();
        try {
            while (!getCommand().a()) {
                // The text and the path go through one-element arrays so a command can consume
                // input and replace the path. Both are copied back after every step.
                String[] dataRef = new String[]{data};
                com.belvovio.viewer.internal.c.a.cd.g.lX.j[] resultRef = new com.belvovio.viewer.internal.c.a.cd.g.lX.j[]{result};
                getCommand().a(this, dataRef, resultRef);
                data = dataRef[0];
                result = resultRef[0];
            }
        } catch (RuntimeException ex) {
            throw ex;
        }

        return result;
    }

    /**
     * Parses the command string.
     *
     * @param command command string
     * @return Command string.
     */
    @Override
    public final String a(String[] command) {
        if (F.b(command[0])) {
            return F.a_4;
        }

        // The command name is the first non-space character. The rest of the text is left for the
        // command's own reads.
        skipSpaces(command);
        String commandName = F.b(command[0], 0, 1);
        command[0] = F.b(command[0], 1, command[0].length() - 1);
        return commandName;
    }

    /**
     * Parses a sequence of coordinates,
     * separated with spaces or commas.
     * Values that can't be read are skipped.
     *
     * @param source string contains path data parts
     * @param coordCount expected number of coordinates in the sequence
     * @return Arrays of double coordinates
     */
    @Override
    public final double[] c(String[] source, int coordCount) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> result = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double>();
        if (F.b(source[0])) {
            return com.belvovio.viewer.internal.c.a.cd.g.mN.a.aa(result);
        }

        // A failed read leaves the text unconsumed, so once one read fails the later ones fail
        // too. Callers detect the shortfall from the returned length.
        for (int i = 0; i < coordCount; i++) {
            double item = readNumber(source);
            if (!G.c(item)) {
                result.addItem(item);
            }
        }
        return com.belvovio.viewer.internal.c.a.cd.g.mN.a.aa(result);
    }

    /**
     * Skips the spaces in path data.
     *
     * @param source Path data string
     */
    private void skipSpaces(String[] source) {
        source[0] = F.d(source[0], ' ');
    }

    /**
     * Skips the separators (spaces and comas)  in path data.
     *
     * @param source Path data string
     */
    private void skipSeparators(String[] source) {
        source[0] = F.d(source[0], ' ', ',');
    }

    /**
     * Reads the Double number from the path data.
     *
     * @param source path data text
     * @return Number parsed
     */
    private double readNumber(String[] source) {
        if (F.b(source[0])) {
            return Double.NaN;
        }

        skipSeparators(source);
        // The pattern takes an optional sign, then digits with an optional fraction or a bare
        // fraction, then an optional exponent. From "-1.5e3,2" it takes "-1.5e3"; from "7.x" it
        // takes only "7".
        com.belvovio.viewer.internal.c.a.cd.g.y.e regexResult = new com.belvovio.viewer.internal.c.a.cd.g.y.i("^((\\-|\\+)?(([0-9]+(\\.[0-9]+)?)|(\\.[0-9]+))((e|E)(\\-|\\+)?[0-9]+)?)").oM(source[0]);
        if (!regexResult.e()) {
            return Double.NaN;
        }

        String matched = regexResult.c();
        boolean bEmptyRet = false;
        double valueRet = 0.0d;
        double[] valueRef = new double[]{valueRet};
        boolean parsed = G.a(matched, 511, com.belvovio.viewer.internal.c.a.cd.support.S.j.bCD(), valueRef);
        valueRet = valueRef[0];
        bEmptyRet = !parsed;
        if (bEmptyRet) {
            return Double.NaN;
        }

        // Only the matched text is consumed. Separators after it are skipped by the next read.
        source[0] = F.b(source[0], matched.length(), source[0].length() - matched.length());
        return valueRet;
    }
}
