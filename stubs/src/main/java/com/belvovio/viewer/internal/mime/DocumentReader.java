// Stand-in for a class of the bundled engine that cannot compile here: the Lotus Notes (NSF) storage reader. No served package reads NSF; this plain reader finds the MIME messages an NSF database carries as RFC 822 text (its "$MIME" notes) and reads them with jakarta.mail.
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.vendor.lib.mime.Settings2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lotus Notes storage reader.
 */
public class DocumentReader extends MailStorage implements java.io.Closeable {
    private static final Pattern MESSAGE = Pattern.compile(
            "(?m)^(?:Received|Return-Path|Message-ID|MIME-Version|From):[^\\r\\n]*\\r?\\n(?:[!-9;-~]+:[^\\r\\n]*\\r?\\n|[ \\t][^\\r\\n]*\\r?\\n)*\\r?\\n",
            Pattern.CASE_INSENSITIVE);
    private List<EmailMessage> messages;

    /** Reads the storage with default settings. */
    public DocumentReader(final InputStream stream) {
        this(stream, new Settings2());
    }

    /** Reads the storage. */
    public DocumentReader(final InputStream stream, final Settings2 settings) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        try {
            this.messages = scan(stream.readAllBytes(), settings.getMaxMessages());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<EmailMessage> scan(final byte[] data, final int max) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        List<EmailMessage> result = new ArrayList<>();
        Matcher m = MESSAGE.matcher(text);
        List<Integer> starts = new ArrayList<>();
        while (m.find()) {
            starts.add(m.start());
        }
        for (int i = 0; i < starts.size() && result.size() < max; i++) {
            int end = i + 1 < starts.size() ? starts.get(i + 1) : text.length();
            int nul = text.indexOf('\0', starts.get(i));
            if (nul >= 0 && nul < end) {
                end = nul;
            }
            try {
                result.add(EmailMessage.fromMime(text.substring(starts.get(i), end).getBytes(StandardCharsets.ISO_8859_1), null));
            } catch (RecurrenceException2 e) {
                continue;
            }
        }
        return result;
    }

    @Override
    public Iterable<EmailMessage> getMessages() {
        return List.copyOf(this.messages);
    }

    @Override
    public void dispose() {
        this.messages = new ArrayList<>();
    }

    @Override
    public void close() {
        dispose();
    }
}
