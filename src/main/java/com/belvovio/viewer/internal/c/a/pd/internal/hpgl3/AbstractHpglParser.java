/*
 * Turns HPGL command names into element objects and queues them on the main parser. Subclasses
 * fill commandClasses in registerCommands and drive the parsing. createCommand builds the
 * registered class for a name. processCommand asks the element how many raw data bytes follow,
 * copies them from the stream into it through currentCommand, and puts it on the parser's commands
 * queue. Unknown names are collected in one static set that all instances share.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl3;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.parser.PCLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base class for HPGL parsers.
 */
public abstract class AbstractHpglParser implements HpglInputParser {
    protected PCLParser parser; // reference to main parser object.
    /**
     * Maps a command name to the element class created for it; lookups are exact, so case matters.
     */
    protected Map<String, Class<? extends TextElement2>> commandClasses;
    protected TextElement2 currentCommand;
    /**
     * Static, so names recorded by any parser instance end up in the same set.
     */
    protected static Set<String> unsupportedCommands;

    static {
        unsupportedCommands = new HashSet<String>();
    }

    /**
     * The map must exist before registerCommands runs, since subclasses fill it there. Subclass
     * fields are not yet initialized at that point.
     */
    public AbstractHpglParser(PCLParser parser) {
        commandClasses = new HashMap<String, Class<? extends TextElement2>>();
        this.parser = parser;
        registerCommands();
    }

    public static synchronized void printUnsupportedCommands() {
        System.out.println("Unsupported commands: ");
        for (final String command : unsupportedCommands) {
            System.out.println(command);
        }
    }

    /**
     * This method parses HPGL command.
     */
    @Override
    public abstract boolean parse(int firstTwoLetters, InputStream input);

    /**
     * Registers commands that may appear in HPGL source.
     */
    protected abstract void registerCommands();

    /**
     * Records an unregistered name and returns null for it. A registered class needs an accessible
     * no-argument constructor for newInstance.
     */
    protected synchronized TextElement2 createCommand(final String commandName) throws IllegalAccessException, InstantiationException {
        final Class textElementClass = this.commandClasses.get(commandName);
        if (textElementClass == null) {
            AbstractHpglParser.unsupportedCommands.add(commandName);
            return null;
        } else {
            return (TextElement2) textElementClass.newInstance();
        }
    }

    /**
     * If measureString throws a NumberFormatException or another IllegalArgumentException, a
     * message is printed, the element is not queued and 0 is returned. The narrower catch has to
     * stay first.
     */
    protected int processCommand(final TextElement2 command, final String commandString, final InputStream inputStream) throws IOException {
        int len = 0;
        try {
            len = command.measureString(commandString);
            if (len > 0) {
                this.currentCommand = command;
                this.readCommandData(inputStream, len);
            }
            this.parser.getCommandsQueue().put(command);
        } catch (InterruptedException e) {
            throw new RuntimeException("Exception catched: ", e);
        } catch (NumberFormatException e2) {
            System.out.println("Error parsing command: " + commandString);
        } catch (IllegalArgumentException e3) {
            System.out.println("Invalid command: " + commandString);
        }
        return len;
    }

    /**
     * Reads at most len bytes in chunks of up to 8192 and stops early at end of stream. For
     * example, len 20000 takes reads of 8192, 8192 and 3616 bytes when the stream fills each
     * request.
     */
    protected void readCommandData(final InputStream inputStream, final int len) throws IOException {
        final int chunkSize = Math.min(len, 8192);
        final ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
        final byte[] buffer = new byte[chunkSize];
        int remaining = len;
        while (remaining > 0) {
            final int read = inputStream.read(buffer, 0, Math.min(remaining, buffer.length));
            if (read == -1) {
                break;
            }
            data.write(buffer, 0, read);
            remaining -= read;
        }
        this.currentCommand.setBytes(data.toByteArray());
        this.currentCommand = null;
    }

    protected void handleException(final Exception ex) {
        throw new RuntimeException("Catched exception: ", ex);
    }
}
