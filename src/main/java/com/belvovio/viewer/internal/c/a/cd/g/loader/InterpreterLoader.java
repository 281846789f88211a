package com.belvovio.viewer.internal.c.a.cd.g.loader;

import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reader.FormatProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reader.ReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Provides STL format readers from a specified directory.
 */
public class InterpreterLoader implements FormatProvider {
    private ReaderFactory scanner;

    /**
     * Initializes a new instance of the InterpreterLoader class.
     *
     * @param scanner The interpreter scanner.
     */
    public InterpreterLoader(ReaderFactory scanner) {
        setScanner(scanner);
    }

    /**
     * Gets the interpreter scanner.
     *
     * @return The interpreter scanner.
     */
    final ReaderFactory getScanner() {
        return scanner;
    }

    /**
     * Sets the scanner.
     *
     * @param value The value.
     */
    final void setScanner(ReaderFactory value) {
        scanner = value;
    }

    /**
     * Gets the file pattern.
     *
     * @return A pattern.
     */
    final String getFilePattern() {
        return "StlLoader.*.dll";
    }

    /**
     * Gets the interpreter directory.
     *
     * @return The directory.
     */
    final String getInterpreterDirectory() {
        // Resolved against the process's current working directory, so which plug-ins are found
        // depends on where the process was started.
        return "Interpreters";
    }

    /**
     * Opens a STL format reader.
     *
     * @param interpreterKey Caption of format interpreter.
     * @return Interface for loading data frames.
     */
    @Override
    public final StlReader openReader(String interpreterKey) {
        // load from the runtime library folder by default
        Iterator iterator = getScanner().createReader(PathUtils2.combine(Directory2.getCurrentDirectory(),
                getInterpreterDirectory()), getFilePattern()).iterator();
        try {
            while (iterator.hasNext()) {
                StlReader interpreter = (StlReader) iterator.next();
                // A reader is chosen when the score its indexOf gives the key equals its own facet
                // count. Readers arrive sorted by facet count, highest first, so a reader that
                // demands more matches is tried before looser ones.
                if (interpreter.getFacetCount() == interpreter.indexOf(interpreterKey)) {
                    return interpreter;
                }
            }
        } finally {
            // Runs on every exit, including the early return of a match, so a disposable iterator
            // is always released.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // return null if interpreter was not detected
        return null;
    }
}
