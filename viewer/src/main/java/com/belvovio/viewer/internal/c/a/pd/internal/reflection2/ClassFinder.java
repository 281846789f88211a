/*
 * Lists the top-level classes of a package. It asks the context class loader for every resource
 * that matches the package path, treats each resource as a directory, and recurses into
 * subdirectories as subpackages. Each .class file name is turned back into a fully qualified name
 * and loaded with Class.forName, so the classes must be reachable by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection2;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassFinder {

    public static List<Class> findClasses(String packageName) throws ClassNotFoundException, IOException
    {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        assert  classLoader != null;
        String path = packageName.replace('.', '/');
        // getResources returns one URL for each classpath root that holds the package path, so a
        // package split across roots is scanned in every root.
        Enumeration<URL> resources = classLoader.getResources(path);
        List<File> dirs = new ArrayList<>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            String fullPath = resource.getFile();
            // URL file paths escape characters such as spaces as %20, and decoding turns them back
            // into a path that File can open.
            fullPath = URLDecoder.decode(fullPath, "UTF-8");
            dirs.add(new File(fullPath));
        }
        List<Class> classes = new ArrayList<Class>();
        for (File directory : dirs) {
            classes.addAll(scanDirectory(directory, packageName));
        }
        return classes;
    }

    public static List<Class> scanDirectory(File directory, String packageName) throws ClassNotFoundException
    {
        List<Class> classes = new ArrayList<Class>();
        // A resource path that does not exist on disk contributes no classes and raises no error.
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            String fileName = file.getName();

            if (file.isDirectory()) {
                assert !fileName.contains(".");
                // The subpackage name is built from the directory name, which is why directory
                // names are asserted to contain no dots.
                classes.addAll(scanDirectory(file, packageName + "." + fileName));
            } else if (fileName.endsWith(".class") && !fileName.contains("$")) {
                Class _class;
                try {
                    // Cutting the six characters of .class turns Foo.class into Foo. Class.forName
                    // runs static initialisers, and if one throws, the class is loaded again
                    // without initialisation so that it is still listed.
                    _class = Class.forName(packageName + '.' + fileName.substring(0, fileName.length() - 6));
                } catch (ExceptionInInitializerError e) {
                    _class = Class.forName(packageName + '.' + fileName.substring(0, fileName.length() - 6), false, Thread.currentThread().getContextClassLoader());
                }
                classes.add(_class);
            }
        }
        return classes;
    }
}
