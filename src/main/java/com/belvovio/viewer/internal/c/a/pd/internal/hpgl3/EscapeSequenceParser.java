/*
 * Decodes one PCL escape sequence after an ESC byte has been read. It reads the rest of the
 * sequence up to a terminator and reduces it to a short command id. It then builds a command
 * object for that id and passes it, with the full text and the stream, to the inherited
 * processCommand. Lists that set several parameters at once go to handler classes chosen by their
 * prefix, are collapsed by normalizeCommand, or, for "&f" lists ending in X, are split by
 * runMacro. An enter-HPGL sequence hands the stream to the held HpglParser. registerCommands fills
 * the inherited id-to-class table with ids in the same form parseSequence builds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl3;

import com.belvovio.viewer.internal.c.a.pd.internal.commands2.CharacterPitch;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.ClipModeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.ClipSizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.CopiesCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FillCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontHeight;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontIdCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontNameCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontProportionalCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontSelectCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontSizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontStyleCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontTypeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.PatternCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.PrimaryFontId;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.RasterPatternCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.ResourceIdCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.SecondaryFontId;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.StrokeWeightCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.SymbolSetCloseCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.SymbolSetOpenCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.UnderlineCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.UnderlineOffCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.CursorPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.CursorStack;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.HorizontalCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.LineTermination;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.PixelPlacement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.RasterPlacement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.RowPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.TerminatorCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.VerticalCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.ColorComponentCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.ColorIntentOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.CursorCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.FillAlphaOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.FontSettingsOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.IndexCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.LineJoinOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.MiterLimitOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.OverprintOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.PaletteIndexCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.ResolutionScaleCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.ShadingOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.SoftMaskOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.SpacingCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.StrokeAlphaOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.TextParametersCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.macro.FontCursorCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.macro.MacroControlCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.macro.MacroIdCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.BooleanOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.CombinedFlagOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.CompositeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.FlagOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.LineStyleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.ModeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.ScaleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.WidthOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.FormCopies;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.HorizontalMotionIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.LeftMargin;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.LinesPerInch;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageLength;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageOrientation;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageRotation;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PaperSizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PerforationSkip;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.RightMarginCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.StateRestore;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.TopMarginCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pagesetup.HorizontalPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.pagesetup.PaperSource;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.positioning.PrintDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.positioning.UnitOfMeasure;
import com.belvovio.viewer.internal.c.a.pd.internal.pagesetup.VerticalPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.parser.PCLParser;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclCharacterSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclCursorOrigin;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclCursorPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclCursorX;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclCursorY;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclEscapeA;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclEscapeB;
import com.belvovio.viewer.internal.c.a.pd.internal.pclescapes.PclLeftMargin;
import com.belvovio.viewer.internal.c.a.pd.internal.printer.PrintBindingCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.printer.PrintResetCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ChunkSeparator;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ColorMapChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.EndOfImageChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.HeightChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageDataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageEndChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterBlockCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterDataBlockCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterDataCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterTextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterTextResolutionCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterYCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.WidthChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.XResolutionChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.YResolutionChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster3.PaletteSelectCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster3.RasterAreaCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster3.RasterAttributesCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster3.RasterHorizontalSizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster3.RasterVerticalSizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.raster3.RasterWidthCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.warnings.UnsupportedCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Callers must read the ESC themselves and pass it to parse, with the stream positioned on the
 * byte after it.
 */
public class EscapeSequenceParser extends AbstractHpglParser {
    /**
     * The byte value 27; parse accepts no other first character, and a raw ESC met inside a
     * parameterized sequence ends that sequence early.
     */
    public static final char ESC = 0x1b;
    /**
     * Accepts the collected enter-HPGL texts "%0B" and "%1B", as selfTest checks; a match makes
     * parse hand the stream to hpglParser.
     */
    private static final Pattern ENTER_HPGL_PATTERN = Pattern.compile("%[0|1]B");
    /**
     * Matches a symbol-set designation: "(" or ")", one or more digits, then one letter from the
     * listed set, e.g. "(8U" or ")10N". parseSequence reduces such ids to the bracket alone.
     */
    private static final Pattern CHARACTER_SET_PATTERN = Pattern.compile("[\\(|\\)]\\d+[U|N|T|E|J|M|S|G|D|F|L|R|H|V]{1}");
    /**
     * Matches "(" plus digits plus "X", e.g. "(12X", which parseSequence reduces to the id "(X"
     * for FontIdCommand.
     */
    private static final Pattern SYMBOL_X_PATTERN = Pattern.compile("[\\(]\\d+[X]{1}");
    /**
     * Prefixes that send a long multi-parameter sequence to FontSelection instead of a
     * single-parameter font command.
     */
    private static final String SYMBOL_SET_OPEN = "(s";
    private static final String SYMBOL_SET_CLOSE = ")s";

    /**
     * Takes over the stream after an enter-HPGL sequence; the constructor builds it on the same
     * PCLParser, and setHpglParser can replace it.
     */
    private HpglParser hpglParser;

    /**
     * The base class and the HPGL parser both receive this PCLParser, and parseSequence reads its
     * options and warnings.
     */
    public EscapeSequenceParser(PCLParser parser) {
        super(parser);
        this.hpglParser = new HpglParser(parser);
    }

    /**
     * Consumes one escape sequence and dispatches it. Unless it throws for a wrong first
     * character, it returns true, even for bytes it ignores and for sequences whose processing
     * failed.
     */
    @Override
    public boolean parse(int character, InputStream stream) {
        // A wrong first character is a caller error rather than bad data, so it throws instead of
        // skipping.
        if (character != ESC)
            throw new java.lang.IllegalArgumentException("Character must be equal to 27 (Escape).");

        // The read limit of one lets the single byte read next be given back with reset, which the
        // doubled-ESC branch relies on.
        stream.mark(1);
        StringBuilder sb = new StringBuilder();

        try {
            // At end of stream c is -1, which falls to the last else branch and ends the call.
            int c = stream.read();
            sb.append((char) c);

            // Escape sequence parsing
            if (c > 0x2f && c < 0x7f) {
                // one-character 30h - 7Eh
                if ((
                        c != 'E'  // PCL Reset
                                && c != '9'  //State Restore
                                && c != '='  //PCL Terminator
                                && c != '('  //Symbol Set or Font select
                                && c != ')'))   //Symbol Set or Font select
                {
                    stream.skip(-1);
                    return true;
                }
            } else if (c > 0x20 && c < 0x30) {
                // parameterized character sequence 21h - 2Fh ... 30h - 3Fh ... 40h - 5Eh|
            /* read until terminating character */
                boolean terminating = false;
                // Stops at a terminator, an embedded ESC or end of stream. The mark taken before
                // each read lets an unwanted ESC be pushed back.
                while (!terminating && c != -1) {
                    stream.mark(1);
                    c = stream.read();
                    sb.append((char) c);
                    // Terminators are '@' through '^', which covers the uppercase letters.
                    // Lowercase letters do not end the sequence, so a combined list like "&l1o2O"
                    // is read whole and later treated as a long command. A '-' straight after a
                    // digit also ends it: reading "&a5-" stops at the '-'.
                    if (
                            (c > 0x3F && c < 0x5F)
                                    ||
                                    // or '-' right after a digit
                                    (c == '-' && sb.length() > 1 && Character.isDigit(sb.charAt(sb.length() - 2)))) {
                        terminating = true;
                    } else if (c == ESC) { // Missing terminator
                        terminating = true;
                        // roll back stream to allow <escape> parsing
                        sb.deleteCharAt(sb.length() - 1);
                        if (stream.markSupported()) {
                            stream.reset();
                        } else {
                            stream.skip(-1);
                        }
                    }
                }

                // The enter-HPGL text goes through parseSequence with buggedFileHack set, which
                // builds the id from the first and last characters, so "%0B" becomes "%B"
                // (PclEscapeB). Then hpglParser reads on from the same stream before this call
                // returns.
                if (ENTER_HPGL_PATTERN.matcher(sb.toString()).matches()) {
                    parseSequence(sb.toString(), stream, true);
                    hpglParser.parse(0, stream);
                    return true;
                }
            } else if (c == ESC) {
                System.out.println("Doubled <ESC> sequence.");
                stream.reset();
            } else {
                // Control bytes, space, bytes above '~' and end of stream end the call with
                // nothing built.
                return true;
            }

            // Reached for E, 9 and =, for the doubled ESC, and for every parameterized sequence
            // except enter-HPGL.
            parseSequence(sb.toString(), stream, false);
        } catch (IOException ex) {
            // All three checked exceptions from parseSequence go to the inherited handleException,
            // and parse still returns true afterwards.
            handleException(ex);
        } catch (IllegalAccessException ex) {
            handleException(ex);
        } catch (InstantiationException ex) {
            handleException(ex);
        }

        return true;
    }

    /**
     * Returns processCommand's result, or 0 when no command is built or runMacro handled the
     * sequence. The id is the first character for a one-character text. With buggedFileHack it is
     * the first plus last character. Otherwise it is the first two plus the last, e.g. "(s12H"
     * gives "(sH" and "&l1O" gives "&lO".
     */
    private int parseSequence(String sequence, InputStream stream, boolean buggedFileHack)
            throws IOException, IllegalAccessException, InstantiationException {
        String commandId = sequence.substring(0, 1);
        if (sequence.length() > 1) {
            if (buggedFileHack) {
                commandId = sequence.substring(0, 1) + sequence.substring(sequence.length() - 1);
            } else {
                commandId = sequence.substring(0, 2) + sequence.substring(sequence.length() - 1);
                /*
                a sequence ending with a digit is kept whole
                */
                if (Character.isDigit(commandId.charAt(commandId.length() - 1))) {
                    commandId = sequence;
                }
                // A designation such as "(8U" or ")0N" collapses to "(" or ")", which map to
                // SymbolSetOpenCommand and SymbolSetCloseCommand.
                Matcher matcher = CHARACTER_SET_PATTERN.matcher(sequence);
                if (matcher.matches()) {
                    commandId = sequence.substring(0, 1);
                }
                // "(12X" becomes "(X". X is not among CHARACTER_SET_PATTERN's letters, so the two
                // patterns never both match.
                Matcher matcher2 = SYMBOL_X_PATTERN.matcher(sequence);
                if (matcher2.matches()) {
                    commandId = sequence.substring(0, 1) + sequence.substring(sequence.length() - 1);
                }
            }
        }
        TextElement2 command = null;

        // Five or more characters with more than two letters mark a combined parameter list such
        // as "&l1o2O" or "*c10a20B". Its reduced id would keep only the last terminator ("&lO"),
        // so these lists go to handler classes picked by their two-character prefix. Sequences
        // that are short or have two letters, e.g. "&l26A", use the reduced id through
        // createCommand.
        if (sequence.length() > 4) {
            if (isLongCommand(sequence)) {
                if (sequence.startsWith("&l")) {
                    command = new PageAttributes();
                } else if (sequence.startsWith(SYMBOL_SET_OPEN) || sequence.startsWith(SYMBOL_SET_CLOSE)) {
                    command = new FontSelection();
                } else if (sequence.startsWith("*b")) {
                    command = new RasterDataCommand();
                } else if (sequence.startsWith("*p")) {
                    command = new PixelPlacement();
                } else if (sequence.startsWith("&f")) {
                    // check command
                    if (sequence.charAt(sequence.length() - 1) == 'X') {
                        // macro call -> we process it manually
                        runMacro(sequence);
                        return 0;
                    } else {
                        // macro command
                        command = new FontCursorCommand();
                    }
                } else if (sequence.startsWith("&p")) {
                    command = new TextParametersCommand();
                } else if (sequence.startsWith("*r")) {
                    command = new RasterSettings();
                } else if (sequence.startsWith("*t")) {
                    command = new RasterTextCommand();
                } else if (sequence.startsWith("&a")) {
                    // distinguish between page column/row and page rotation
                    if (PageRotation.PATTERN.matcher(sequence).matches()) {
                        command = new PageRotation(true);
                    } else { // cursor position command
                        command = new CursorPosition();
                    }
                } else if (sequence.startsWith("*v")) {
                    // terminators after 'I', except 'S', are operator commands
                    char lastChar = sequence.charAt(sequence.length() - 1);
                    if (lastChar > 73 && lastChar != 'S') {
                        command = new CombinedFlagOperator();
                    } else {
                        command = new FontSettingsOp();
                    }
                } else if (sequence.startsWith("*c")) {
                    // distinguish pcl and hpgl commands
                    char lastChar = sequence.charAt(sequence.length() - 1);
                    // Only the last terminator decides: Q, G or W gives a composite operator, H,
                    // V, A, B or P gives raster attributes, and anything else gives PCL cursor
                    // positioning.
                    if (lastChar == 'Q' || lastChar == 'G' || lastChar == 'W') {
                        command = new CompositeOperator();
                    } else if (lastChar == 'H' || lastChar == 'V' || lastChar == 'A'
                            || lastChar == 'B' || lastChar == 'P') {
                        command = new RasterAttributesCommand();
                    } else {
                        command = new PclCursorPosition();
                    }
                } else {
                    // For any other prefix, normalizeCommand tries to collapse a repeated
                    // parameter, e.g. "&k2s3S" becomes "&k3S". The result is parsed again and, now
                    // short, reaches createCommand as "&kS" (CharacterPitch). If it cannot
                    // collapse, the reduced id is recorded as unsupported and a warning is added;
                    // command stays null and 0 is returned.
                    String normalizedCommand = normalizeCommand(sequence);
                    if (normalizedCommand != null) {
                        return parseSequence(normalizedCommand, stream, buggedFileHack);
                    }
                    unsupportedCommands.add(commandId);
                    parser.getOptions().getWarnings().add(new UnsupportedCommand(commandId));
                }
            } else {
                // pcl commands
                command = createCommand(commandId);
            }
        } else {
            // hack for one case
            if (sequence.equals("&apP")) {
                command = new PageRotation(true);
            } else {
                // An "&vS" id is remapped onto "*vS", which registerCommands binds to ShadingOp.
                if (commandId.equals("&vS")) {
                    commandId = "*vS";
                }
                command = createCommand(commandId);
            }
        }
        if (command == null)
            return 0;

        // The handler receives the full sequence text, not the reduced id, together with the
        // stream.
        return processCommand(command, sequence, stream);
    }

    /**
     * Counts every letter, the prefix letter included. "&l1o2O" has l, o and O, three, so it is
     * long; "&l26A" has two and is not.
     */
    private boolean isLongCommand(String sequence) {
        int letterCount = 0;

        for (char character : sequence.toCharArray()) {
            if (Character.isLetter(character)) {
                letterCount++;
            }
        }

        // Used only for texts longer than four characters, so a short text with three letters
        // never counts as long here.
        return letterCount > 2;
    }

    /**
     * Returns null when no collapse applies. It is called only from the long-command branch, so
     * the text has at least three letters and both slots in letters get filled.
     */
    private static String normalizeCommand(String sequence) {
        char[] letters = new char[2];
        int letterCount = 0;

        for (char character : sequence.toCharArray()) {
            if (Character.isLetter(character)) {
                // The first letter is the prefix and is skipped. The second and third go into
                // letters, a fourth is passed over, and reaching a fifth returns null.
                if (letterCount > 0 && letterCount < 3) {
                    letters[letterCount - 1] = character;
                } else if (letterCount > 3) {
                    return null;
                }
                letterCount++;
            }
        }

        // The second and third letters must match ignoring case. The result keeps the
        // two-character prefix, the text after the last occurrence of the second letter up to the
        // final character, and the third letter. Trace "&k2s3S": letters are s and S,
        // lastIndexOf('s') is 3, substring(4, 5) is "3", giving "&k3S".
        if (Character.toLowerCase(letters[0]) == Character.toLowerCase(letters[1])) {
            StringBuilder sb = new StringBuilder(sequence.substring(0, 2));
            sb.append(sequence.substring(sequence.lastIndexOf(letters[0]) + 1, sequence.length() - 1));
            sb.append(letters[1]);
            return sb.toString();
        }
        return null;
    }

    /**
     * Drops "&f" and splits the rest into parameters, each being digits closed by a letter. Each
     * parameter becomes its own id, "&f" plus digits plus letter, and is processed separately with
     * a null stream. For "&f5y2X", "&f5y" goes to MacroIdCommand, then "&f2X" to
     * MacroControlCommand. Characters that are neither letter nor digit, such as '-', are dropped.
     */
    private void runMacro(String sequence) throws IOException {
        sequence = sequence.substring(2);
        StringBuilder id = new StringBuilder();

        for (char character : sequence.toCharArray()) {
            if (Character.isLetter(character)) {
                String macroId = "&f" + id.toString() + character;
                TextCommand textCommand = null;
                // Parameters may use either case; only x, y and s are handled, and any other
                // letter produces a console message unless the options are silent.
                if (character == 'x' || character == 'X') {
                    textCommand = new MacroControlCommand();
                } else if (character == 'y' || character == 'Y') {
                    textCommand = new MacroIdCommand();
                } else if (character == 's' || character == 'S') {
                    textCommand = new CursorStack();
                }
                if (textCommand != null) {
                    processCommand(textCommand, macroId, null);
                } else if (!this.parser.getOptions().isSilent()) {
                    System.out.println("Macro command " + macroId + "is not recognized!!!");
                }
                // Starts a fresh builder so the digits of one parameter do not carry into the
                // next.
                id = new StringBuilder();
            } else if (Character.isDigit(character)) {
                id.append(character);
            }
        }
    }

    @Override
    protected void registerCommands() {
        commandClasses.put("&lS", PaperSource.class);
        commandClasses.put("&aG", PrintDirection.class);
        commandClasses.put("&lU", VerticalPosition.class);
        commandClasses.put("&lZ", HorizontalPosition.class);
        commandClasses.put("&uD", UnitOfMeasure.class);
        // One-character ids like this one come straight from parse without a parameter.
        commandClasses.put("9", StateRestore.class);
        commandClasses.put("&kH", HorizontalMotionIndex.class);
        commandClasses.put("&aL", LeftMargin.class);
        commandClasses.put("&lD", LinesPerInch.class);
        commandClasses.put("&lO", PageOrientation.class);
        // Prefix-only keys such as this name the classes that the long-command branch of
        // parseSequence also builds directly for combined lists.
        commandClasses.put("&l", PageAttributes.class);
        commandClasses.put("*t", RasterTextCommand.class);
        commandClasses.put("&lA", PaperSizeCommand.class);
        // The pageattributes PaperSource, a different class from the pagesetup PaperSource bound
        // to "&lS".
        commandClasses.put("&lH", com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PaperSource.class);
        commandClasses.put("&lL", PerforationSkip.class);
        commandClasses.put("&aP", PageRotation.class);
        commandClasses.put("&aM", RightMarginCommand.class);
        commandClasses.put("&lF", FormCopies.class);
        commandClasses.put("&lE", TopMarginCommand.class);
        commandClasses.put("&lC", PageLength.class);
        commandClasses.put("&nW", ResourceIdCommand.class);
        commandClasses.put("*cE", ClipSizeCommand.class);
        commandClasses.put("(sW", FontSelectCommand.class);
        commandClasses.put("(fW", PrimaryFontId.class);
        commandClasses.put("&d@", UnderlineOffCommand.class);
        commandClasses.put("*cF", FillCommand.class);
        commandClasses.put(")sW", SecondaryFontId.class);
        commandClasses.put("*cD", PatternCommand.class);
        // Long "(s" and ")s" lists also get FontSelection, built directly in parseSequence.
        commandClasses.put("()", FontSelection.class);
        commandClasses.put("(sV", FontHeight.class);
        commandClasses.put("(sH", FontSizeCommand.class);
        commandClasses.put("&kS", CharacterPitch.class);
        // "(" and ")" are what symbol-set designations such as "(8U" reduce to.
        commandClasses.put("(", SymbolSetOpenCommand.class);
        commandClasses.put(")", SymbolSetCloseCommand.class);
        // Reached through SYMBOL_X_PATTERN, e.g. from "(12X".
        commandClasses.put("(X", FontIdCommand.class);
        // "(3@" arrives unchanged: its first two characters "(3" plus its terminator '@' give the
        // same text.
        commandClasses.put("(3@", FontNameCommand.class);
        commandClasses.put("(sP", FontProportionalCommand.class);
        commandClasses.put("(sB", StrokeWeightCommand.class);
        commandClasses.put("(sS", FontStyleCommand.class);
        commandClasses.put("*cS", ClipModeCommand.class);
        commandClasses.put("*cR", RasterPatternCommand.class);
        commandClasses.put("&pX", CopiesCommand.class);
        commandClasses.put("(sT", FontTypeCommand.class);
        commandClasses.put("&dD", UnderlineCommand.class);
        commandClasses.put("*bM", ChunkSeparator.class);
        commandClasses.put("*tV", YResolutionChunk.class);
        commandClasses.put("*tH", XResolutionChunk.class);
        commandClasses.put("*rC", ImageEndChunk.class);
        commandClasses.put("*rB", RasterBlockCommand.class);
        commandClasses.put("*b", RasterDataCommand.class);
        commandClasses.put("*rT", HeightChunk.class);
        commandClasses.put("*r", RasterSettings.class);
        commandClasses.put("*rF", EndOfImageChunk.class);
        commandClasses.put("*tR", RasterTextResolutionCommand.class);
        commandClasses.put("*rS", WidthChunk.class);
        commandClasses.put("*bY", RasterYCommand.class);
        commandClasses.put("*rA", ColorMapChunk.class);
        commandClasses.put("*bV", RasterDataBlockCommand.class);
        commandClasses.put("*bW", ImageDataChunk.class);
        commandClasses.put("*v", CombinedFlagOperator.class);
        commandClasses.put("*cQ", ModeOperator.class);
        commandClasses.put("*cG", WidthOperator.class);
        commandClasses.put("*vO", FlagOperator.class);
        commandClasses.put("*vT", LineStyleOperator.class);
        commandClasses.put("*pR", com.belvovio.viewer.internal.c.a.pd.internal.operators2.PositionOperator.class);
        commandClasses.put("*vN", BooleanOperator.class);
        commandClasses.put("*cW", ScaleOperator.class);
        // "*c" is bound again further down; long "*c" lists do not use this table, since
        // parseSequence picks their class from the last terminator.
        commandClasses.put("*c", CompositeOperator.class);
        commandClasses.put("*cP", PaletteSelectCommand.class);
        commandClasses.put("*cH", RasterHorizontalSizeCommand.class);
        commandClasses.put("*cA", RasterAreaCommand.class);
        commandClasses.put("*cV", RasterVerticalSizeCommand.class);
        commandClasses.put("*cB", RasterWidthCommand.class);
        commandClasses.put("&a", CursorPosition.class);
        commandClasses.put("*p", PixelPlacement.class);
        commandClasses.put("=", TerminatorCommand.class);
        commandClasses.put("&aC", VerticalCursor.class);
        commandClasses.put("&aH", HorizontalCursor.class);
        // The HorizontalPosition from the cursor package, distinct from the pagesetup one bound to
        // "&lZ".
        commandClasses.put("*pX", com.belvovio.viewer.internal.c.a.pd.internal.cursor.HorizontalPosition.class);
        commandClasses.put("&kG", LineTermination.class);
        // Short sequences such as "&f1S" arrive here through createCommand. Long "&f" lists ending
        // in X are split by runMacro, which builds CursorStack itself.
        commandClasses.put("&fS", CursorStack.class);
        // The VerticalPosition from the cursor package, distinct from the pagesetup one bound to
        // "&lU".
        commandClasses.put("&aV", com.belvovio.viewer.internal.c.a.pd.internal.cursor.VerticalPosition.class);
        commandClasses.put("&aR", RowPosition.class);
        commandClasses.put("*pY", RasterPlacement.class);
        commandClasses.put("%A", PclEscapeA.class);
        commandClasses.put("*cX", PclCursorX.class);
        commandClasses.put("*cK", PclCharacterSpacing.class);
        commandClasses.put("*cL", PclLeftMargin.class);
        commandClasses.put("*c", PclCursorPosition.class);
        commandClasses.put("*cT", PclCursorOrigin.class);
        // The enter-HPGL texts "%0B" and "%1B" reduce to this id through the buggedFileHack path.
        commandClasses.put("%B", PclEscapeB.class);

        commandClasses.put("*cY", PclCursorY.class);
        commandClasses.put("&sC", PrintBindingCommand.class);
        commandClasses.put("E", PrintResetCommand.class);
        commandClasses.put("*vI", PaletteIndexCommand.class);
        // A second entry for "*v"; long "*v" lists choose between CombinedFlagOperator and
        // FontSettingsOp in parseSequence from the last terminator.
        commandClasses.put("*v", FontSettingsOp.class);
        commandClasses.put("*vA", StrokeAlphaOp.class);
        commandClasses.put("*vB", ColorComponentCommand.class);
        commandClasses.put("*vC", FillAlphaOp.class);
        commandClasses.put("*lW", LineJoinOp.class);
        commandClasses.put("*vW", SoftMaskOp.class);
        commandClasses.put("*mW", MiterLimitOp.class);
        commandClasses.put("*oW", OverprintOp.class);
        commandClasses.put("*bF", ColorIntentOp.class);
        // Also the target of the "&vS" remap in parseSequence.
        commandClasses.put("*vS", ShadingOp.class);
        commandClasses.put("*tI", ResolutionScaleCommand.class);
        commandClasses.put("&bM", com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.StrokeAdjustOp.class);
        commandClasses.put("&p", TextParametersCommand.class);
        commandClasses.put("&pC", com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.CopiesCommand.class);
        commandClasses.put("&pI", IndexCommand.class);
        commandClasses.put("*pP", CursorCommand.class);
        commandClasses.put("*tJ", com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.ResolutionCommand.class);
        commandClasses.put("&pS", SpacingCommand.class);
        commandClasses.put("*rU", com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.RasterCommand.class);
        commandClasses.put("*iW", com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.ImageDataCommand.class);
        // Short forms such as "&f2X" reach these through createCommand, while runMacro builds the
        // same classes itself for each parameter of a long list.
        commandClasses.put("&fX", MacroControlCommand.class);
        commandClasses.put("&fY", MacroIdCommand.class);
    }

    /**
     * Runs ENTER_HPGL_PATTERN against two texts it must accept and three it must reject, and
     * throws a RuntimeException naming the first text whose result is wrong.
     */
    public static void selfTest(String[] args) {
        if (!ENTER_HPGL_PATTERN.matcher("%0B").matches()) {
            throw new RuntimeException("Enter HPGL mode pattern doesn't catch right command: %0B");
        }
        if (!ENTER_HPGL_PATTERN.matcher("%1B").matches()) {
            throw new RuntimeException("Enter HPGL mode pattern doesn't catch right command: %1B");
        }
        if (ENTER_HPGL_PATTERN.matcher("%1M").matches()) {
            throw new RuntimeException("Enter HPGL mode pattern catch incorrect command: %1M");
        }
        if (ENTER_HPGL_PATTERN.matcher("%2B").matches()) {
            throw new RuntimeException("Enter HPGL mode pattern catch incorrect command: %2B");
        }
        if (ENTER_HPGL_PATTERN.matcher("&1B").matches()) {
            throw new RuntimeException("Enter HPGL mode pattern catch incorrect command: &1B");
        }
    }

    /**
     * Replaces the parser that parse hands the stream to after "%0B" or "%1B"; the new one is used
     * from the next such sequence on.
     */
    public void setHpglParser(HpglParser hpglParser) {
        this.hpglParser = hpglParser;
    }

    /**
     * Returns the instance parse currently hands HPGL data to.
     */
    public HpglParser getHpglParser() {
        return hpglParser;
    }
}
