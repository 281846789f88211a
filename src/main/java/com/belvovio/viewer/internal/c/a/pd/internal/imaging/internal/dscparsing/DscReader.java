/*
 * Forward-only reader over PostScript lines, built on a FontSource2 created from the whole text.
 * Sections are cut out by reading lines until a marker comment: readComment collects the lines
 * before the marker, readSection skips to one marker and then collects up to a second, and
 * hasComment tests for a marker. Every read shares the one position, so callers depend on the
 * order of their calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscparsing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.CollectionUtils;

public class DscReader {
    private final FontSource2 reader;

    public DscReader(String postScript) {
        if (StringUtils.isNullOrEmpty(postScript))
            throw new ArgumentException("postScript");

        this.reader = new FontSource2(postScript);
    }

    public final String readComment(final String comment) {
        if (StringUtils.isNullOrEmpty(comment))
            throw new ArgumentException("comment");

        final TextBuilder builder = new TextBuilder();
        // The marker line itself is consumed but not collected, so the next read starts after it.
        this.readUntil(comment, new ItemHandler<String>() {

            @Override
            public void handle(String commandLine) {
                builder.appendLine(commandLine);
            }
        });
        // Lines are gathered with appendLine and the result is trimmed, so blank space at the
        // start and end of the section is dropped; if the marker never appears, the rest of the
        // input is returned.
        return StringUtils.trim(builder.toString());
    }

    public final String readSection(String first, String second) {
        if (StringUtils.isNullOrEmpty(first))
            throw new ArgumentException("first");
        if (StringUtils.isNullOrEmpty(second))
            throw new ArgumentException("second");

        // The text before the first marker is read and discarded.
        this.readComment(first);
        return this.readComment(second);
    }

    public final boolean hasComment(final String comment) {
        if (StringUtils.isNullOrEmpty(comment))
            throw new ArgumentException("comment");

        // Tests the lines from getLines against the marker through isDscLine.
        return CollectionUtils.anyMatch(
                reader.getLines(),
                new CalculatorFunctions.Predicate<String, Boolean>() {

                    @Override
                    public Boolean invoke(String line) {
                        return DscComments.isDscLine(line, comment);
                    }
                });
    }

    public final void advance() {
        // Discards one line.
        reader.readLine();
    }

    private void readUntil(final String comment, ItemHandler<String> onNext) {
        while (reader.hasMoreLines()) {
            String line = reader.readLine();
            if (DscComments.isDscLine(line, comment)) {
                break;
            } else {
                onNext.handle(line);
            }
        }
    }
}
