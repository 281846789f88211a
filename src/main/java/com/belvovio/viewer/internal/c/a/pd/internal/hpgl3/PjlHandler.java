/*
 * Handles a PJL line that begins at an '@' byte. It peeks at the next four bytes, and when they
 * read "PJL " it consumes the rest of the line and runs the registered command named there. An
 * ENTER command naming PCLXL switches the page composer to a PCL XL strategy and passes the
 * remaining input to a PclXlStreamReader. When the bytes after '@' are not PJL, the stream is
 * reset to just after '@' and parse returns false, so the caller can handle the byte another way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pjl.PjlEnterLanguageCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pjl.PjlSetResolutionCommand;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Char;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.pcl.composer.BasePageComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer3;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.Pcl6PdfComposer;
import com.belvovio.viewer.internal.pdf.internal.pcl.parser.PCLParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Processes the PJL (Printer Job Language) part of the data stream.
 */
public class PjlHandler extends AbstractHpglParser {

    public PjlHandler(PCLParser parser) {
        super(parser);
    }

    @Override
    public boolean parse(int val, InputStream input) {
        if (val != '@') {
            throw new IllegalArgumentException("Character must be equal to 64 (@).");
        }

        StringBuilder tag = new StringBuilder();
        // The mark spans the four-byte peek, so the later reset can undo it.
        input.mark(5);
        try {
            // check if the next 4 chars are "PJL "
            for (int i = 0; i < 4 && val != -1; i++) {
                val = input.read();
                tag.append((char) val);
            }
            char c = tag.charAt(tag.length() - 1);
            // "PJL" followed by a control character such as a line end is a bare PJL line with no
            // command; it is accepted and the peeked bytes stay consumed.
            if (Char.isControl(c) && StringHelper.startsWith(tag.toString(),
                    "PJL")) {
                return true;
            }
            if (tag.toString().equals("PJL ")) {
                // deal with PJL command
                while ((val = input.read()) != 10 && val != 13 && val != -1) {
                    tag.append((char) val);
                }

                // After a carriage return, a following line feed is consumed too, so CR LF counts
                // as one line end; any other byte is pushed back.
                if (val == 13) {
                    input.mark(1);
                    if ((val = input.read()) != 0x0A) {
                        input.reset();
                    }
                }

                // Only "PJL " was read, and the line held nothing after it.
                if (tag.length() < 5) {
                    return false;
                }
                String language = parseCommand(tag.toString(), input);
                if (language == null) {
                    return true;
                }
                handlePclXl(language, input);
                return true;

            } else {
                input.reset();
                return false;
            }

        } catch (IOException e) {
            // Failures go to handleException, and parse still reports the byte as handled.
            handleException(e);
        } catch (IllegalAccessException e) {
            handleException(e);
        } catch (InstantiationException e) {
            handleException(e);
        }
        return true;
    }

    /**
     * Takes the command word after "PJL ", so "PJL ENTER LANGUAGE=PCLXL" gives "ENTER". It returns
     * a language only for an ENTER command. It returns null for any other command, for an
     * unregistered word, or for a line with no second word such as "PJL ENTER".
     */
    private String parseCommand(String line, InputStream input) throws IOException, IllegalAccessException, InstantiationException {
        String rest = line.substring(line.indexOf(' ') + 1).trim();
        if (rest.indexOf(' ') == -1) {
            return null;
        }

        String command = rest.substring(0, rest.indexOf(' '));

        //check if it's "SET" command
        if ("SET".equals(command)) {
            // With rest "SET RESOLUTION=600", line.indexOf(' ') is 3 and '=' is at 14, so
            // substring(3, 14) is " RESOLUTION", trimmed to "RESOLUTION".
            command = rest.substring(line.indexOf(' '), rest.indexOf('=')).trim();
        }

        TextElement2 cmd = createCommand(command);

        if (cmd != null) {
            processCommand(cmd, line, input);
            if (cmd instanceof PjlEnterLanguageCommand) {
                PjlEnterLanguageCommand enterCmd = (PjlEnterLanguageCommand) cmd;
                return enterCmd.getLanguage();
            }
        }
        return null;
    }

    @Override
    protected void registerCommands() {
        // Keys match the command word that parseCommand extracts.
        commandClasses.put("RESOLUTION", PjlSetResolutionCommand.class);
        commandClasses.put("ENTER", PjlEnterLanguageCommand.class);
    }

    private boolean handlePclXl(String language, InputStream input) {
        if (!"PCLXL".equalsIgnoreCase(language)) {
            return true;
        }
        // A composer already on PclComposer2 moves to PclComposer3; any other moves to
        // Pcl6PdfComposer, built over the page composer cast to BasePageComposer.
        parser.getPageComposer().setStrategy(
                parser.getPageComposer().getStrategy() instanceof PclComposer2
                        ? new PclComposer3(parser.getPageComposer())
                        : new Pcl6PdfComposer((BasePageComposer) parser.getPageComposer()));

        PclXlStreamReader reader = new PclXlStreamReader(parser);
        reader.readHeader(input);
        reader.readCommands(PclXlStreamReader.createDataInput(input));
        return true;
    }
}
