// Stand-in for an absent class of the bundled engine: builds a message query of an Outlook storage (text fields that contain a value).
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Message query builder. Each {@code or} group must match; within a group one condition must.
 */
public class MessageQueryBuilder {
    private final List<Predicate<MessageEntry>> groups = new ArrayList<>();

    /** The subject field. */
    public Field getSubject() {
        return new Field(MessageEntry::getSubject);
    }

    /** The body field. */
    public Field getBody() {
        return new Field(MessageEntry::getBodyText);
    }

    /** The recipients field. */
    public Field getTo() {
        return new Field(MessageEntry::getDisplayTo);
    }

    /** The sender field. */
    public Field getFrom() {
        return new Field(MessageEntry::getSenderText);
    }

    /** Adds a group of conditions of which one must match. */
    @SafeVarargs
    public final void or(final Predicate<MessageEntry>... conditions) {
        this.groups.add(message -> {
            for (Predicate<MessageEntry> condition : conditions) {
                if (condition.test(message)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The query. */
    public StorageQuery getQuery() {
        final List<Predicate<MessageEntry>> all = new ArrayList<>(this.groups);
        return new StorageQuery(message -> {
            for (Predicate<MessageEntry> group : all) {
                if (!group.test(message)) {
                    return false;
                }
            }
            return true;
        }, folder -> true);
    }

    /**
     * A text field of a message.
     */
    public static final class Field {
        private final Function<MessageEntry, String> getter;

        Field(final Function<MessageEntry, String> getter) {
            this.getter = getter;
        }

        /** A condition: the field contains the value, ignoring case. */
        public Predicate<MessageEntry> contains(final String value) {
            final String needle = value.toLowerCase(Locale.ROOT);
            return message -> {
                String text = this.getter.apply(message);
                return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
            };
        }
    }
}
