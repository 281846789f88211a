// Stand-in for an absent class of the bundled engine: an MBOX reader (plain parsing: messages split at "From " lines, each read with jakarta.mail).
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.MailStorageException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * MBOX reader.
 */
public final class MboxReader {
    private final List<EmailMessage> messages;

    private MboxReader(final List<EmailMessage> messages) {
        this.messages = messages;
    }

    /** Reads every message of the MBOX stream. */
    public static MboxReader read(final InputStream stream, final MboxLoadOptions options) {
        try {
            return new MboxReader(split(stream.readAllBytes(), options == null ? null : options.getCharset()));
        } catch (IOException | RuntimeException e) {
            throw new MailStorageException("Could not read the MBOX storage: " + e.getMessage(), e);
        }
    }

    private static List<EmailMessage> split(final byte[] data, final java.nio.charset.Charset charset) {
        List<EmailMessage> result = new ArrayList<>();
        ByteArrayOutputStream current = null;
        int pos = 0;
        while (pos < data.length) {
            int end = pos;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            int next = Math.min(end + 1, data.length);
            boolean separator = end - pos >= 5 && data[pos] == 'F' && data[pos + 1] == 'r' && data[pos + 2] == 'o'
                    && data[pos + 3] == 'm' && data[pos + 4] == ' ';
            if (separator) {
                if (current != null && current.size() > 0) {
                    result.add(EmailMessage.fromMime(current.toByteArray(), charset));
                }
                current = new ByteArrayOutputStream();
            } else {
                if (current == null) {
                    current = new ByteArrayOutputStream();
                }
                int skip = 0;
                // ">From " lines were quoted when the storage was written.
                if (end - pos >= 6 && data[pos] == '>') {
                    int q = pos;
                    while (q < end && data[q] == '>') {
                        q++;
                    }
                    if (end - q >= 5 && data[q] == 'F' && data[q + 1] == 'r' && data[q + 2] == 'o' && data[q + 3] == 'm'
                            && data[q + 4] == ' ') {
                        skip = 1;
                    }
                }
                current.write(data, pos + skip, next - pos - skip);
            }
            pos = next;
        }
        if (current != null && current.size() > 0 && !isBlank(current.toByteArray())) {
            result.add(EmailMessage.fromMime(current.toByteArray(), charset));
        }
        return result;
    }

    private static boolean isBlank(final byte[] bytes) {
        for (byte b : bytes) {
            if (b != ' ' && b != '\r' && b != '\n' && b != '\t') {
                return false;
            }
        }
        return true;
    }

    /** The messages. */
    public Iterable<EmailMessage> getMessages() {
        return List.copyOf(this.messages);
    }
}
