/*
 * Builds an indented text log from lines that open and close nested messages. Each line is stored
 * as a LogLine in entries, together with the depth of the pending stack at the moment it is added.
 * queueMessage writes an opening line and then pushes the message, which indents everything after
 * it. flushPending pops the latest message and writes its closing line at the depth restored by
 * the pop. Opening and closing lines therefore align. toString renders every stored line with its
 * indentation.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.layout6.exceptions.MessageNotFoundException;
import java.util.Iterator;

final class MessageLog {
    /**
     * Holds every written line in the order added, each with its depth.
     */
    private final VersionedList<LogLine> entries = new VersionedList<>();
    /**
     * Holds the messages opened but not yet closed. Its size is the current indentation depth.
     */
    private final MessageQueue pending = new MessageQueue();

    // The number of pending messages sets the indentation of each new line.
    public final void addLine(String value) {
        entries.addItem(new LogLine(pending.size(), value));
    }

    public final void addFormattedLine(String format, Object... args) {
        entries.addItem(new LogLine(pending.size(), StringHelper.format(format, args)));
    }

    /**
     * With nothing pending this returns without writing. Otherwise the pop happens before
     * appendFormatted, so the closing line gets the depth after removal. For example, if the depth
     * is 1, the closing line is written at depth 0, the same as its opening line.
     */
    public final void flushPending() {
        if (pending.size() < 1) {
            return;
        }

        PendingMessage message = pending.pop();
        appendFormatted(message.getMessageId(), Paragraph3.MESSAGE_FORMAT, message.getArguments());
    }

    /**
     * Looks up the message text for messageId and formats it with args. An id absent from
     * MessageTable throws MessageNotFoundException, naming the id through its MessageId enum form.
     */
    private String resolveMessage(int messageId, Object... args) {
        if (!MessageTable.getMessageTable().containsKey(messageId)) {
            throw new MessageNotFoundException(
                    StringHelper.format(
                            StringDecoder.decode(new byte[]{}),
                            new Object[]{EnumFormatter.formatEnum(MessageId.class, messageId)}
                    )
            );
        }

        return StringHelper.format(
                (String) MessageTable.getMessageTable().get_Item(messageId),
                args
        );
    }

    /**
     * Same lookup and failure as resolveMessage, but formats the table text with an empty argument
     * array.
     */
    private String resolveTemplate(int messageId) {
        if (!MessageTable.getMessageTable().containsKey(messageId)) {
            throw new MessageNotFoundException(
                    StringHelper.format(
                            StringDecoder.decode(new byte[]{}),
                            new Object[]{EnumFormatter.formatEnum(MessageId.class, messageId)}
                    )
            );
        }

        return StringHelper.format(
                (String) MessageTable.getMessageTable().get_Item(messageId),
                new Object[0]
        );
    }

    /**
     * Resolves the message with its arguments and passes it to Paragraph3.LINE_FORMAT together
     * with the marker format string as the second argument. addLine then records the result at the
     * current depth.
     */
    private void appendFormatted(int messageId, String messageFormat, Object... args) {
        addLine(
                StringHelper.format(
                        Paragraph3.LINE_FORMAT,
                        new Object[] {
                                resolveMessage(messageId, args),
                                messageFormat
                        }
                )
        );
    }

    /**
     * The argument-free counterpart of appendFormatted, used by logSeparator.
     */
    private void appendResolved(int messageId, String messageFormat) {
        addLine(
                StringHelper.format(
                        Paragraph3.LINE_FORMAT,
                        new Object[] {
                                resolveTemplate(messageId),
                                messageFormat
                        }
                )
        );
    }

    /**
     * Closes the previous pending message, if any, before opening this one, so repeated calls stay
     * at one depth. For example, at depth 1 the flush drops to 0, the new opening line is written
     * at 0, and the push returns to 1.
     */
    public final void logMessage(int messageId, Object... args) {
        flushPending();
        queueMessage(messageId, args);
    }

    /**
     * The opening line is built without arguments. The entry is pushed with an empty argument
     * array, which the later flushPending formats with.
     */
    public final void logSeparator(int messageId) {
        appendResolved(messageId, Paragraph3.SEPARATOR_FORMAT);
        pending.enqueue(messageId);
    }

    /**
     * The line is written before the push, so it takes the parent's depth while later lines are
     * indented one level deeper.
     */
    public final void queueMessage(int messageId, Object... args) {
        appendFormatted(messageId, Paragraph3.SEPARATOR_FORMAT, args);
        pending.enqueue(messageId, args);
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        // The loop uses an explicit iterator so the finally block can close it when it is a
        // CloseableIterator, even if rendering a line throws.
        Iterator entryIterator = entries.getEnumerator();
        try {
            while (entryIterator.hasNext()) {
                LogLine entry = (LogLine) entryIterator.next();
                builder.appendLine(entry.toString());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(entryIterator, CloseableIterator.class)) {
                ((CloseableIterator) entryIterator).close();
            }
        }
        return builder.toString();
    }

    /**
     * Keeps a message id and the argument array reference until flushPending writes the closing
     * line.
     */
    private static class PendingMessage {
        private int messageId;
        private Object[] arguments;

        public PendingMessage(int messageId, Object... arguments) {
            this.setMessageId(messageId);
            this.setArguments(arguments);
        }

        public final int getMessageId() {
            return this.messageId;
        }

        private void setMessageId(int value) {
            this.messageId = value;
        }

        public final Object[] getArguments() {
            return this.arguments;
        }

        private void setArguments(Object[] value) {
            this.arguments = value;
        }
    }

    /**
     * enqueue calls push on the Stack2 base, and flushPending takes entries back with pop.
     */
    private static class MessageQueue extends Stack2<PendingMessage> {
        public final void enqueue(int messageId, Object... arguments) {
            super.push(new PendingMessage(messageId, arguments));
        }
    }

    private static class LogLine {
        private int indent;
        private String text;

        public LogLine(int indent, String text) {
            this.setIndent(indent);
            this.setText(text);
        }

        public final int getIndent() {
            return this.indent;
        }

        private void setIndent(int value) {
            this.indent = value;
        }

        public final String getText() {
            return this.text;
        }

        private void setText(String value) {
            this.text = value;
        }

        // Four spaces per indentation level.
        private static String indentString(int indent) {
            // Depth 2 gives 8 spaces, and depth 0 gives an empty prefix.
            return StringHelper.repeatChar(' ', 4 * indent);
        }

        @Override
        public String toString() {
            // Each rendered line is the indentation prefix followed directly by the text.
            return StringHelper.concatStrings(
                    indentString(getIndent()),
                    getText()
            );
        }
    }
}
