/*
 * Keeps one static map shared by all callers, from lower-case extension without the dot to the
 * option objects registered for it, in registration order. register fills the map.
 * validateExtension throws if a file's extension is registered but no entry has the same type as
 * the given options. findOptions returns the first registered entry for a file's extension when no
 * entry matches the image's type. Both lookups call ImageLoaderRegistry.isEmpty() and ignore the
 * result before they read the map.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.imaging.engine.system.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ImageOptionsRegistry {

    /**
     * Each list may hold the same options object more than once if it is registered repeatedly.
     */
    private static Dictionary2<String, ItemList<ImageOptionsBase>> registry = new Dictionary2<String, ItemList<ImageOptionsBase>>();

    /**
     * Only options whose qualified type name starts with the fixed prefix are checked; all others
     * return at once. The method also returns quietly when the file has no usable extension or the
     * extension has no entry.
     */
    public static void validateExtension(String file, ImageOptionsBase options) {
        if (!Strings.startsWith(DelegateUtils.getTypeInfo(options).getQualifiedName(), "Aspose.Imaging.ImageOptions."))
            return;
        String extension = Strings.trim(Strings.toLowerCase(PathUtils2.getExtension(file)));
        // The extension keeps its leading dot, so a length under 2 means no extension or a bare
        // dot. Example: "scan.PNG" gives ".png", and substring(1) turns that into "png".
        if (extension.length() < 2)
            return;

        extension = Strings.substring(extension, 1);
        ImageLoaderRegistry.isEmpty();
        if (!registry.containsKey(extension))
            return;
        Iterator<ImageOptionsBase> enumerator = registry.get_Item(extension)
                                                        .iterator();
        try {
            // Types are compared by reference on the TypeDescriptor objects, so a subclass of a
            // registered type does not count as a match.
            while (enumerator.hasNext())
                if (DelegateUtils.getTypeInfo(enumerator.next()) == DelegateUtils.getTypeInfo(options))
                    return;
        } finally {
            // Runs in finally so the enumerator is disposed even on the early return.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        throw new ArgumentException2(Strings.concat(new String[]{"The file has the wrong extension : ", extension, "!"}));
    }

    /**
     * Returns null for images whose qualified type name lacks the prefix and for files without a
     * usable extension.
     */
    public static ImageOptionsBase findOptions(String file, RasterImage2 image) {
        TypeDescriptor imageType = DelegateUtils.getTypeInfo(image);
        if (!Strings.startsWith(imageType.getQualifiedName(), "Aspose.Imaging."))
            return null;
        String extension = Strings.trim(Strings.toLowerCase(PathUtils2.getExtension(file)));
        if (extension.length() < 2)
            return null;

        extension = Strings.substring(extension, 1);
        String typeName = Strings.toLowerInvariant(imageType.getFullName());
        // Also returns null when the lower-cased full type name starts with the extension or when
        // compareTo gives exactly 1; other positive results continue.
        if (Strings.startsWith(typeName, extension) || Strings.compareTo(typeName, extension) == 1)
            return null;

        ImageLoaderRegistry.isEmpty();
        if (extension.length() == 0 || !registry.containsKey(extension))
            return null;

        ItemList<ImageOptionsBase> entry = registry.get_Item(extension);
        boolean matched = false;

        Iterator<ImageOptionsBase> enumerator = entry.iterator();
        try {
            while (enumerator.hasNext()) {
                ImageOptionsBase instance = enumerator.next();
                if (matchesExtension(instance, imageType)) {
                    matched = true;
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        // A matching entry gives null. Otherwise the first registered entry for the extension is
        // returned.
        return matched ? null : entry.get_Item(0);
    }

    /**
     * Strips 5 characters from the image type name and 7 from the options type name. For example,
     * "PngImage" and "PngOptions" both become "Png" and match.
     */
    private static boolean matchesExtension(ImageOptionsBase instance, TypeDescriptor imageType) {
        // Compare the type names without their 5- and 7-character suffixes.
        String imageFullName = imageType.getFullName();
        String imageTypeName = Strings.substring(imageFullName, 0,
                                                imageFullName.length() - 5);
        String instanceFullName = DelegateUtils.getTypeInfo(instance)
                                               .getFullName();
        String instanceTypeName = Strings.substring(instanceFullName, 0,
                                                    instanceFullName.length() - 7);
        return Strings.equals(imageTypeName, instanceTypeName);
    }

    /**
     * The whole list is trimmed and lower-cased once, then split on ',' or ';'. Pieces are not
     * trimmed one by one, so "png; jpg" stores the keys "png" and " jpg".
     */
    public static void register(String extensions, ImageOptionsBase options) {
        extensions = Strings.trim(Strings.toLowerCase(extensions));
        // Extensions are checked before options, so an empty list is reported even when options is
        // also null.
        if (Strings.isNullOrEmpty(extensions))
            throw new ArgumentException2("Must contain supported extension list!", "extensions");
        if (options == null)
            throw new ArgumentNullException2("options");

        String[] stringList = Strings.split(extensions, ',', ';');
        for (String extension : stringList) {
            extension = Strings.toLowerCase(extension);
            if (registry.containsKey(extension))
                registry.get_Item(extension)
                        .addItem(options);
            else {
                // Creates the list on first registration of an extension; later registrations add
                // to it.
                ItemList<ImageOptionsBase> list = new ItemList<ImageOptionsBase>(1);
                list.addItem(options);
                registry.set_Item(extension, list);
            }
        }

    }

}
