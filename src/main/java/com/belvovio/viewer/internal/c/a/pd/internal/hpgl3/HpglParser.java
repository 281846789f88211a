/*
 * Splits an HPGL byte stream into commands and hands each one to the base class for creation and
 * queueing. parse skips whitespace and builds a command name plus its arguments in a buffer. It
 * dispatches the buffer on a ';', a following letter or an escape. LB, DT and PE have their own
 * readers because their arguments are read as raw text. Escapes go to handleEscape, and parse
 * returns as soon as that recognizes a '%' sequence ending in 'A' or 'B'. The DT reader updates
 * labelTerminator in place, and each later Label is given copy() of it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl3;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclEscapeA;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.AlternateDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.AlternateCharacterSet;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.ArcAbsolute;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.ArcRelative;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.CenterPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.Circle2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.CharacterDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.CharacterPlot;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.CharacterSizeAbsolute;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.Direction;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.EdgeArcCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.EdgeRectangleCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.EdgeWedgeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.EncodedPolyline;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FillModeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FillTypeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FontDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FontIdSelect;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FontNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FontSelect;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.InitializeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.InputPointsCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.InputWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.IntegerPair;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.IrArrayCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.Label;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.LabelOrigin;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.LineAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.LineType;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.MergeControl;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PaletteColor;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PatternSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PenWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonArea;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonDraw;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonMode;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonRelative;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.RasterFill;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.RectangleAbsoluteCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.RectangleRelativeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.RelativeBezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.RelativeScale;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.Rotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.ScaleCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.SelectPen;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.SymbolMode;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.TextDesignation;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.TextDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.TextRotation;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.TransparencyMode;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.UserLine;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.WedgeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.WeightUnits;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.InvalidCommandException;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.parser.PCLParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parser for HPGL commands.
 */
public class HpglParser extends AbstractHpglParser {
    /**
     * Shared by three methods: readLabelCommand stops at its designator, readLabelTerminator
     * updates it, and dispatchCommand gives each Label copy() of it.
     */
    private TextDesignation labelTerminator;

    /**
     * registerCommands runs inside super(), before the assignment below, so it must not use
     * labelTerminator.
     */
    public HpglParser(PCLParser parser) {
        super(parser);
        // label terminator in effect; changed by the DT command
        this.labelTerminator = new TextDesignation();
    }

    /**
     * This method parses HPGL command. First it finds command name (2 letters for
     * HPGL). After that it reads optional data (internally) and adds Command
     * object to the result queue.
     */
    @Override
    public boolean parse(int firstTwoLetters, InputStream input) {
        // Holds the pending command name and its arguments; it is emptied after each dispatch.
        StringBuilder hpglCommand = new StringBuilder();
        try {
            boolean shouldRead = false;
            int currentByte = -1;

            // read out any spaces, since they are not significant
            while (Character.isWhitespace(currentByte = input.read()))
                ;
            hpglCommand.append((char) currentByte);

            // read the second character of the command name; the mark allows an escape sequence to be re-read
            input.mark(2);
			hpglCommand.append((char) input.read());
            if (!(Character.isLetter(hpglCommand.charAt(0))
                    && Character.isLetter(hpglCommand.charAt(1)))) {
                // In case this is non-HPGL command in the middle of text, handle it properly
				if (hpglCommand.charAt(0) == 27) // escape
                {
                    // reset returns to the byte after ESC, so handleEscape reads the sequence from
                    // its first character. If it returns false, parsing continues with ESC and
                    // that byte in the buffer.
                    input.reset();
                    if (handleEscape(input)) {
                        return true;
                    }
                } else {
					throw new InvalidCommandException(new String(new char[]{hpglCommand.charAt(0), hpglCommand.charAt(1)}));
                }
            }
            // Set when a command was dispatched without consuming a ';', so the current byte has
            // to start the next buffer.
            boolean commandIsRead = false;
            // the main loop continues from the byte passed in by the caller
            currentByte = firstTwoLetters;

            // currentByte is replaced by each read, so firstTwoLetters only matters for the first
            // test; the loop runs until a read returns -1.
            while (currentByte != -1) {
                char previousByte;
                int nextByte;
                // Whitespace is dropped wherever it appears, so "PA 10, 20;" builds "PA10,20".
                while (Character.isWhitespace(nextByte = input.read()))
                    ;
                previousByte = (char) currentByte;
                currentByte = nextByte;
                // a letter after a command with arguments starts a new command:
                // step back one character and treat it as a terminator
                if (hpglCommand.length() > 1
                        && Character.isLetter((char) currentByte)
                        && !hpglCommand.toString().equals("PE")
                        && !hpglCommand.toString().equals("LB")) {
                    // PE and LB are left out of this rule because their argument bytes can be
                    // letters, and their own readers take those bytes instead. For "PA10,20"
                    // followed by 'P', the 'P' becomes ';', so the pending command is dispatched
                    // below.
                    input.skip(-1);
                    currentByte = ';';
                }

                // check for escape
                if (hpglCommand.length() == 0) {
                    // An empty buffer means the last command ended with ';' or one of the special
                    // readers. Only an escape needs handling here; other bytes are appended below.
                    if (currentByte == 27) // escape
                    {
                        if (handleEscape(input)) {
                            // some command
                            return true;
                        } else {
                            System.out.println("!!! Escape sequence in HPGL mode that is not exit command !!!!");
                        }
                    }
                } else if (hpglCommand.length() == 1) {
                    // A one-character buffer holding whitespace, ';' or a digit is leftover text,
                    // and a following letter or ESC ends it.
                    if ((Character.isLetter((char) currentByte) || currentByte == 0x1B)
                            && (hpglCommand.charAt(0) == ' ' || hpglCommand.charAt(0) == '\t' || hpglCommand.charAt(0) == ';'
                            || Character.isDigit(hpglCommand.charAt(0)))) {
                        // dispatchCommand ignores strings shorter than two characters, so this
                        // only discards the stray byte before commandIsRead restarts the buffer.
                        dispatchCommand(hpglCommand.toString(), input);
                        commandIsRead = true;
                        if (currentByte == 27) // escape
                        {
                            if (handleEscape(input)) {
                                // some command
                                return true;
                            } else {
                                System.out.println("!!! Escape sequence in HPGL mode that is not exit command !!!!");

                            }
                        }
                    }
                } else {
                    // The pending command is dispatched first, so it is queued ahead of whatever
                    // the escape produces.
                    if (currentByte == 0x1B) // escape
                    {
                        dispatchCommand(hpglCommand.toString(), input);
                        commandIsRead = true;
                        if (handleEscape(input)) {
                            // some command
                            return true;
                        } else {
                            System.out.println("!!! Escape sequence in HPGL mode that is not exit command !!!!");
                        }
                    }
                    // check if label command
                    if ((hpglCommand.charAt(0) == 'L' || hpglCommand.charAt(0) == 'l')
                            && (hpglCommand.charAt(1) == 'B' || hpglCommand.charAt(1) == 'b')) {
                        // read label until terminator
                        readLabelCommand(currentByte, input);
                        // readLabelCommand has consumed everything through the terminator, so the
                        // buffer starts empty for the next command. The DT and PE branches below
                        // do the same up to ';'.
                        hpglCommand = new StringBuilder();
                        continue;
                    } else if ((hpglCommand.charAt(0) == 'D' || hpglCommand.charAt(0) == 'd')
                            && (hpglCommand.charAt(1) == 'T' || hpglCommand.charAt(1) == 't')) {
                        // read label terminator until ';'
                        readLabelTerminator(currentByte, input);
                        hpglCommand = new StringBuilder();
                        continue;
                    } else if ((hpglCommand.charAt(0) == 'P' || hpglCommand.charAt(0) == 'p')
                            && (hpglCommand.charAt(1) == 'E' || hpglCommand.charAt(1) == 'e')) {
                        // read encoded command until ';'
                        readEncodedCommand(currentByte, input);
                        hpglCommand = new StringBuilder();
                        continue;
                    } else if (Character.isLetter((char) currentByte)
                            && Character.isLetter(hpglCommand.charAt(0))
                            && Character.isLetter(hpglCommand.charAt(1))
                            && !hpglCommand.toString().equals("SM")) {
                        // start of another command
                        dispatchCommand(hpglCommand.toString(), input);
                        commandIsRead = true;
                    } else if (currentByte == ';') {
                        // The ';' itself is never appended. For example, "SP1" followed by ';'
                        // dispatches "SP1" and leaves the buffer empty.
                        dispatchCommand(hpglCommand.toString(), input);
                        hpglCommand = new StringBuilder();
                        continue;
                    }
                }
                // After a dispatch the current byte becomes the first character of the next
                // command; otherwise it extends the pending one.
                if (commandIsRead) {
                    hpglCommand = new StringBuilder();
                    hpglCommand.append((char) currentByte);
                    commandIsRead = false;
                } else {
                    hpglCommand.append((char) currentByte);
                }

            }
        } catch (IOException e) {
            // handleException rethrows as a RuntimeException, so these checked failures leave
            // parse unchecked.
            handleException(e);
        } catch (IllegalAccessException e) {
            handleException(e);
        } catch (InstantiationException e) {
            handleException(e);
        }
        // Every normal exit returns true.
        return true;
    }

    /**
     * The name is the first two characters, looked up case-sensitively. For a '%' string the name
     * is '%' plus its last character, so "%0A" and "%1A" both become "%A".
     */
    private void dispatchCommand(final String commandString, final InputStream input) throws IOException, IllegalAccessException, InstantiationException {
        if (commandString.length() < 2) {
            return; // skip empty ones
        }
        String commandName = commandString.substring(0, 2);
        if (commandString.charAt(0) == '%') {
            commandName = "%" + commandString.substring(commandString.length() - 1);
        }

        TextElement2 command = this.createCommand(commandName);

        // Each Label is given copy() of the terminator in effect when it is dispatched.
        if (commandName.equalsIgnoreCase("LB")) {
            final Label hpglLabel = (Label) command;
            hpglLabel.setTerminator(this.labelTerminator.copy());
        }
        // Unregistered names give null; createCommand has already recorded them, and nothing is
        // queued.
        if (command != null) {
            this.processCommand(command, commandString, input);
        }
    }

    /**
     * Collects text from currentByte up to the designator byte or end of stream; the designator is
     * consumed but not kept. parse has already skipped whitespace before currentByte. "LB" is
     * prepended, so input written as lowercase lb still maps to Label.
     */
    private void readLabelCommand(final int currentByte, final InputStream inputStream) throws IOException, IllegalAccessException, InstantiationException {
        final StringBuilder hpglLabelCommand = new StringBuilder();
        int ch = currentByte;
        hpglLabelCommand.append((char) ch);
        while ((ch = inputStream.read()) != this.labelTerminator.getDesignator() && ch != -1) {
            hpglLabelCommand.append((char) ch);
        }
        this.dispatchCommand("LB" + hpglLabelCommand.toString(), inputStream);
    }

    /**
     * No element is queued for DT; the text up to ';' goes to measureString of the shared
     * labelTerminator. If currentByte is ';' the text is empty, and for "DT*;" it is "*". The ';'
     * is consumed.
     */
    private void readLabelTerminator(final int currentByte, final InputStream inputStream) throws IOException {
        final StringBuilder hpglLabelTerminator = new StringBuilder();
        int ch = currentByte;
        if (ch != 59) {
            do {
                hpglLabelTerminator.append((char) ch);
            } while ((ch = inputStream.read()) != 59 && ch != -1);
        }
        this.labelTerminator.measureString(hpglLabelTerminator.toString());
    }

    /**
     * Reads raw bytes up to ';' or end of stream, so whitespace inside the data is kept and the
     * ';' is dropped. A bare "PE;" dispatches just "PE".
     */
    private void readEncodedCommand(final int currentByte, final InputStream inputStream) throws IOException, IllegalAccessException, InstantiationException {
        final StringBuilder hpglEncodedCommand = new StringBuilder();
        int ch = currentByte;
        if (ch != 59) {
            hpglEncodedCommand.append((char) ch);
            while ((ch = inputStream.read()) != 59 && ch != -1) {
                hpglEncodedCommand.append((char) ch);
            }
        }
        this.dispatchCommand("PE" + hpglEncodedCommand.toString(), inputStream);
    }

    /**
     * Called with the stream just past ESC. mark(5) covers the three bytes at most that are read
     * here.
     */
    private boolean handleEscape(final InputStream input) throws IOException, IllegalAccessException, InstantiationException {
        boolean isPCLEnd = false;
        final StringBuilder hpglCommand = new StringBuilder();

        input.mark(5);
        int currentByte = input.read();
        // Expects 0x25 ('%'), then '0' or '1', then 0x41 ('A') or 0x42 ('B'). Any other byte
        // returns false, and the bytes read so far stay consumed.
        if (currentByte == 0x25) {
            hpglCommand.append((char) currentByte);
            if ((currentByte = input.read()) == 0x30 || currentByte == 0x31) {
                hpglCommand.append((char) currentByte);
                if ((currentByte = input.read()) == 0x41) {
                    hpglCommand.append((char) currentByte);
                    // check for escape to HPGL mode
                    isPCLEnd = true;
                    // dispatchCommand maps "%0A" or "%1A" to the registered "%A" element.
                    this.dispatchCommand(hpglCommand.toString(), input);
                } else if (currentByte == 0x42) {
                    // dispatch as %0A and return to the marked position
                    this.dispatchCommand("%0A", input);
                    // The same element as for "%0A" is queued even when '1' was read. reset then
                    // returns to the byte after ESC, and skip(-1) asks to step back one more byte.
                    input.reset();
                    input.skip(-1);
                    isPCLEnd = true;
                }
            }
        }
        return isPCLEnd;
    }

    @Override
    protected void registerCommands() {
        // Keys are upper-case and createCommand matches them exactly. Lowercase names are recorded
        // as unsupported, except LB and PE, which parse prefixes itself in upper case.
        this.commandClasses.put("IN", InitializeCommand.class);
        this.commandClasses.put("IP", InputPointsCommand.class);
        this.commandClasses.put("IR", IrArrayCommand.class);
        this.commandClasses.put("IW", InputWindow.class);
        this.commandClasses.put("RO", Rotation2.class);
        this.commandClasses.put("SC", ScaleCommand.class);
        this.commandClasses.put("AT", ArcTo.class);
        this.commandClasses.put("RT", TextRotation.class);
        this.commandClasses.put("AA", ArcAbsolute.class);
        this.commandClasses.put("AR", ArcRelative.class);
        this.commandClasses.put("BZ", BezierCurve.class);
        this.commandClasses.put("BR", RelativeBezierCurve.class);
        this.commandClasses.put("CI", Circle2.class);
        this.commandClasses.put("PD", PolygonDraw.class);
        this.commandClasses.put("PU", PolygonPaint.class);
        this.commandClasses.put("PA", PolygonArea.class);
        this.commandClasses.put("PR", PolygonRelative.class);
        this.commandClasses.put("PE", EncodedPolyline.class);
        this.commandClasses.put("EP", SystemArray.class);
        this.commandClasses.put("EA", EdgeArcCommand.class);
        this.commandClasses.put("ER", EdgeRectangleCommand.class);
        this.commandClasses.put("EW", EdgeWedgeCommand.class);
        this.commandClasses.put("FP", FillModeCommand.class);
        this.commandClasses.put("RA", RectangleAbsoluteCommand.class);
        this.commandClasses.put("RR", RectangleRelativeCommand.class);
        this.commandClasses.put("WG", WedgeCommand.class);
        this.commandClasses.put("PM", PolygonMode.class);
        this.commandClasses.put("SM", SymbolMode.class);
        this.commandClasses.put("AC", CenterPoint.class);
        this.commandClasses.put("FT", FillTypeCommand.class);
        this.commandClasses.put("LA", LineAttributes.class);
        this.commandClasses.put("LT", LineType.class);
        this.commandClasses.put("MC", MergeControl.class);
        this.commandClasses.put("PW", PenWidth.class);
        this.commandClasses.put("RF", RasterFill.class);
        this.commandClasses.put("SP", SelectPen.class);
        this.commandClasses.put("TR", TransparencyMode.class);
        this.commandClasses.put("UL", UserLine.class);
        this.commandClasses.put("WU", WeightUnits.class);
        this.commandClasses.put("SI", CharacterSizeAbsolute.class);
        this.commandClasses.put("AD", AlternateDirection.class);
        this.commandClasses.put("CF", IntegerPair.class);
        this.commandClasses.put("CP", CharacterPlot.class);
        this.commandClasses.put("DV", TextDirection.class);
        this.commandClasses.put("DI", CharacterDirection.class);
        this.commandClasses.put("DR", Direction.class);
        this.commandClasses.put("LB", Label.class);
        this.commandClasses.put("LO", LabelOrigin.class);
        this.commandClasses.put("DT", TextDesignation.class);
        this.commandClasses.put("SR", RelativeScale.class);
        this.commandClasses.put("SA", AlternateCharacterSet.class);
        this.commandClasses.put("FI", FontIdSelect.class);
        this.commandClasses.put("FN", FontNumber.class);
        this.commandClasses.put("SS", FontSelect.class);
        this.commandClasses.put("SD", FontDefinition.class);
        this.commandClasses.put("CR", ColorRange.class);
        this.commandClasses.put("NP", PatternSelection.class);
        this.commandClasses.put("PC", PaletteColor.class);

        // Matches the "%A" name that dispatchCommand builds from "%0A" and "%1A".
        this.commandClasses.put("%A", PclEscapeA.class);
    }
}
