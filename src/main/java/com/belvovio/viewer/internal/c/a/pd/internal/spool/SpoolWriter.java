/*
 * Copies text elements from a blocking queue to an output stream, on whichever thread runs it. The
 * payload is framed by the same two-byte escape sequence at the start and at the end. Each element
 * is written as its string form, followed by its raw data when it has any. Writing stops at the
 * first later element flagged as an end marker, which is itself not written. The stream is flushed
 * and closed on every exit path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.spool;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

public class SpoolWriter implements Runnable {
    OutputStream output;
    BlockingQueue<TextElement2> queue;

    public SpoolWriter(Stream stream, BlockingQueue<TextElement2> q) {
        output = stream.toOutputStream();
        queue = q;
    }


    public void run() {
        final OutputStream os = output;
        try {
            try {
                // ESC E
                os.write(27);
                os.write(69);
                // take blocks until a producer enqueues something, so this thread waits until an
                // end marker eventually arrives.
                TextElement2 txtLine = this.queue.take();
                do {
                    // getBytes with no charset argument encodes with the platform default charset.
                    os.write(txtLine.toString().getBytes());
                    if (txtLine.getData() != null) {
                        os.write(txtLine.getData());
                    }
                }
                while (!(txtLine = this.queue.take()).isEndMarker());
                // ESC E
                os.write(27);
                os.write(69);
            } catch (Exception e) {
                // InterruptedException from take and IOException from the writes both end up
                // wrapped here, and the finally block below still runs.
                throw new RuntimeException("Exception cought: ", e);
            }
        } finally {
            try {
                if (os != null) {
                    // The flush comes before the close so that buffered bytes are pushed out
                    // first.
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                System.out.println("Cannot close file.");
            }

        }
    }
}
