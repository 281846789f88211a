/*
 * Collects the bytes passed to append into a growable buffer. When append receives -1, it hands
 * those bytes to the parser's command queue as one RawTextCommand and starts over with a fresh
 * 80-byte buffer. A -1 with nothing buffered changes nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.RawTextCommand;
import com.belvovio.viewer.internal.pdf.internal.pcl.parser.CommandQueueParser;

import java.io.InputStream;

public class CommandBuffer implements HpglInputParser {

    private static final int BUFFER_SIZE = 80;
    private byte[] buffer;
    private int count = 0;
    private CommandQueueParser parser;

    public CommandBuffer(CommandQueueParser parser) {
        this.buffer = new byte[BUFFER_SIZE];
        this.parser = parser;
        init();
    }

    private void init() {

    }

    @Override
    public boolean append(int val, InputStream input) {
        if (val == -1) {
            if (count > 0) {
                flushCommand();
                buffer = new byte[BUFFER_SIZE];
                count = 0;
            }
            return true;

        } else if (isFull()) {
            // Capacity grows in steps of BUFFER_SIZE, so the 81st byte enlarges the array from 80
            // to 160.
            growBuffer();
        }
        buffer[count++] = (byte) val;
        return true;
    }

    private void flushCommand() {
        RawTextCommand cmd = new RawTextCommand();
        cmd.setData(new byte[count]);
        // Only the first count bytes are copied, so spare capacity never reaches the command.
        System.arraycopy(buffer, 0, cmd.getData(), 0, cmd.getData().length);

        try {
            parser.getCommandsQueue().put(cmd);
        } catch (InterruptedException e) {
            // An interrupted put is rethrown unchecked, because append declares no checked
            // exceptions.
            throw new RuntimeException("Exception catched: ", e);
        }
    }

    private void growBuffer() {
        byte[] tmp = new byte[buffer.length + BUFFER_SIZE];
        System.arraycopy(buffer, 0, tmp, 0, buffer.length);
        buffer = tmp;
    }

    public boolean isEmpty() {
        return count < 1;
    }

    private boolean isFull() {
        return count == buffer.length;
    }


}
