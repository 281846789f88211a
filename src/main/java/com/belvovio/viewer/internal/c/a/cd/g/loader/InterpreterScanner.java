/*
 * Collects STL readers for a directory and search pattern. Each matching path is appended to the
 * system class loader's URLs and scanned for classes that InterpreterClassFilter accepts, and each
 * such class is instantiated. A path whose loading or reflection fails is skipped without error.
 * The three built-in readers are then added, and the whole list is sorted by descending facet
 * count before it is returned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.loader;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reader.ReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.c.a.cd.core.scanning.ClassScanner;
import com.belvovio.viewer.internal.c.a.cd.g.asciistl.AsciiStlFacetReader;
import com.belvovio.viewer.internal.c.a.cd.g.binarystl.BinaryStlFacetReader;
import com.belvovio.viewer.internal.c.a.cd.g.stlfacet.StlFacetInterpreter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.io2.Directory2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

public class InterpreterScanner implements ReaderFactory {

    @Override
    public final ChunkIterable<StlReader> createReader(String directory, String searchPattern) {
        ItemList<StlReader> result = new ItemList<StlReader>();
        InterpreterClassFilter filter = new InterpreterClassFilter();
        // load interpreters from the directory
        if (Directory2.exists(directory)) {
            for (String file : Directory2.getDirectories(directory, searchPattern)) {
                try {
                    File fi = new File(file);

                    // Runs before the scan; if it throws, the catch blocks below skip the whole
                    // entry, scan included.
                    addToSystemClassPath(fi);

                    ArrayList classDescription = new ArrayList();
                    // Fills classDescription with the classes from this entry that the filter
                    // accepts.
                    ClassScanner.scan(fi.toURI().toURL(), "", classDescription, filter);

                    for (Class<?> klass : (ArrayList<Class<?>>) classDescription) {
                        try {
                            // newInstance needs an accessible no-argument constructor on a
                            // concrete class; a class lacking one throws and is skipped, while the
                            // entry's other classes are still added.
                            result.add((StlReader) klass.newInstance());
                        } catch (InstantiationException ex) {
                            // skip types that cannot be instantiated
                        } catch (IllegalAccessException ex) {
                            // skip types that cannot be instantiated
                        }
                    }

                } catch (NoSuchMethodException ex) {
                    // skip files that cannot be loaded
                } catch (MalformedURLException ex) {
                    // skip files that cannot be loaded
                } catch (InvocationTargetException ex) {
                    // skip files that cannot be loaded
                } catch (IllegalAccessException ex) {
                    // skip files that cannot be loaded
                }
            }
        }

        // register the built-in readers
        result.add(new StlFacetInterpreter());
        // The built-in readers are added even when the directory is missing, so the result always
        // holds at least three readers.
        result.add(new BinaryStlFacetReader());
        result.add(new AsciiStlFacetReader());
        // sort loaders by more facets count priority
        result.sort(new Comparer2<StlReader>() {
            @Override
            public int compare(StlReader x, StlReader y) {
                // x and y are swapped, giving descending order: a reader with facet count 2 sorts
                // before one with 1. InterpreterLoader.openReader returns the first reader whose
                // facet count equals its indexOf result, so this order decides which matching
                // reader is used.
                return IntFormatter.compare(y.getFacetCount(), x.getFacetCount());
            }
        });
        return result;
    }

    private static void addToSystemClassPath(File jar) throws BaseException, NoSuchMethodException, MalformedURLException, InvocationTargetException, IllegalAccessException {
        Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        // addURL is protected on URLClassLoader, so its access check must be suppressed before
        // invoke.
        method.setAccessible(true);
        method.invoke(ClassLoader.getSystemClassLoader(), jar.toURI().toURL());
    }
}
