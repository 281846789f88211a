/*
 * Lists the top-level classes of a package and its subpackages. It asks the context class loader
 * for every resource matching the package path, treats each one as a directory, and walks it
 * recursively. Each .class file without '$' in its name is loaded. Resources whose decoded path is
 * not an existing file, such as entries inside a JAR, contribute nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.classscan;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassFinder {
    // region public methods
    public static List<Class> findClasses(String packageName) throws ClassNotFoundException, IOException {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // The assert is checked only when assertions are enabled; otherwise a null loader fails on
        // the next call.
        assert classLoader != null;
        String path = packageName.replace('.', '/');
        Enumeration<URL> resources = classLoader.getResources(path);
        List<File> dirs = new ArrayList<File>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            // Decoding turns escapes such as %20 into real characters, so "/my%20dir/com/x"
            // becomes "/my dir/com/x" and File can find it.
            String file = URLDecoder.decode(resource.getFile(), "UTF-8");
            dirs.add(new File(file));
        }
        ArrayList<Class> classes = new ArrayList<Class>();
        for (File directory : dirs) {
            classes.addAll(findClassesInDirectory(directory, packageName));
        }
        return classes;
    }

    public static List<Class> findClassesInDirectory(File directory, String packageName) throws ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            String fileName = file.getName();
            if (file.isDirectory()) {
                assert !fileName.contains(".");
                // The subdirectory name is appended to the package name, so "util" under "com.x"
                // is scanned as "com.x.util".
                classes.addAll(findClassesInDirectory(file, packageName + "." + fileName));
            } else if (fileName.endsWith(".class") && !fileName.contains("$")) {
                // Removes the six characters of ".class": "Foo.class" becomes "Foo". Names with
                // '$', such as "Foo$1.class", were already excluded above.
                String shortName = fileName.substring(0, fileName.length() - 6);
                String className = packageName + '.' + shortName;

                Class _class = null;
                try {
                    // The first attempt runs static initializers. A ClassNotFoundException from
                    // either attempt propagates to the caller.
                    _class = Class.forName(className);
                } catch (ExceptionInInitializerError e) {
                    // Load without initializing when static initialization fails.
                    _class = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
                }

                classes.add(_class);
            }
        }
        return classes;
    }
    // endregion
}
