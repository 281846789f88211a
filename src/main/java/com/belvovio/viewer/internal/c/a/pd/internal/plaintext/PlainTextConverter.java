package com.belvovio.viewer.internal.c.a.pd.internal.plaintext;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Converts HTML to plain text.
 */
public class PlainTextConverter {

    /**
     * Converts HTML document to plain text.
     */
    public static String extractText(HTMLDocument document){
        // The visitor reads computed styles from the document's window, so it must be created for
        // the same document the walk starts in.
        HtmlTextVisitor v = new HtmlTextVisitor(document);
        DomWalker walker = new DomWalker();
        // The walk starts at the body, so nothing outside the body ends up in the text.
        walker.walk(document.getBody(), v);
        return v.getText();
    }

    /**
     * Writes text followed by a line break to a file.
     */
    public static void writeText(String file, String value) {
        // The default options create the file or truncate an existing one and write UTF-8.
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(file))) {
            writer.append(value);
            writer.newLine();
        } catch (IOException x) {
            // The IOException is rethrown unchecked, so callers see a RuntimeException.
            throw new RuntimeException(x);
        }

    }

}
