/*
 * Keeps a process-wide, ordered list of creator descriptors, seeded with thirteen built-in entries
 * when the class loads and extended or trimmed at runtime through the register and unregister
 * methods. Callers pass an options object to the lookup methods. These scan the list from newest
 * to oldest and return either the first descriptor that accepts it or a new creator built from
 * that descriptor. Every add, remove and lookup scan holds registryLock, so a registration from
 * another thread cannot interleave with a scan in progress.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.converters3.FormatChecker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.FormatCreator19;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.FormatCreator26;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.FormatCreator3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.creators.StrokeStyle2;

import java.util.ArrayList;
import java.util.List;

public final class ImageCreatorRegistry {
    /**
     * Order matters: lookups walk from the end, so an entry added after the static seeds can
     * override them for the same options. The same descriptor may appear more than once.
     */
    private final static List<CreatorDescriptor> registeredDescriptors = new ArrayList<CreatorDescriptor>();
    /**
     * Dedicated monitor for all the synchronized blocks below, used instead of locking on the list
     * itself.
     */
    private final static Object registryLock = new Object();

    static {
        // The seeds are added during class initialization, before any caller can reach the class,
        // so they always sit at the front and lose ties to runtime registrations.
        registeredDescriptors.add(new ByteCollection());
        registeredDescriptors.add(new FloatCollection());
        registeredDescriptors.add(new PathOperation2());
        registeredDescriptors.add(new FormatCreator3());
        registeredDescriptors.add(new FormatCreator26());
        registeredDescriptors.add(new FontSource2());
        registeredDescriptors.add(new FormatCreator19());
        registeredDescriptors.add(new ShapeStyle3());
        registeredDescriptors.add(new StrokeStyle2());
        registeredDescriptors.add(new ObjectType());
        registeredDescriptors.add(new ImageStreamAdapter());
        registeredDescriptors.add(new PathBatch());
        registeredDescriptors.add(new ArcSegment2());
    }

    private ImageCreatorRegistry() {
    }

    /**
     * Combines every descriptor's format flags with bitwise OR; for example, descriptors reporting
     * 1 and 4 give 5. An empty list yields 0.
     */
    public static long getRegisteredFormats() {
        long formats = 0;
        synchronized (registryLock) {
            for (CreatorDescriptor descriptor : registeredDescriptors) {
                formats |= descriptor.getSupportedFormat();
            }
        }
        return formats;
    }

    /**
     * Returns a new array in registration order, so changing the array does not change the
     * registry.
     */
    public static CreatorDescriptor[] getRegisteredDescriptors() {
        return registeredDescriptors.toArray(new CreatorDescriptor[0]);
    }

    /**
     * Accepts any non-null descriptor, including one that reports several formats, unlike
     * registerCreator.
     */
    public static void register(CreatorDescriptor creatorDescriptor) {
        if (creatorDescriptor == null) {
            throw new NullPointerException("creatorDescriptor");
        }
        synchronized (registryLock) {
            registeredDescriptors.add(creatorDescriptor);
        }
    }

    public static CreatorDescriptor getFirstSupportedDescriptor(ImageOptionsBase imageOptions) {
        if (imageOptions == null) {
            throw new NullPointerException("imageOptions");
        }
        synchronized (registryLock) {
            // Later registrations take precedence over earlier ones.
            for (int i = registeredDescriptors.size() - 1; i >= 0; i--) {
                CreatorDescriptor descriptor = registeredDescriptors.get(i);
                // The first accepting descriptor found from the end wins; null is returned when
                // none accepts.
                if (descriptor.canCreate(imageOptions)) {
                    return descriptor;
                }
            }
        }
        return null;
    }

    public static Creator createFirstSupportedCreator(ImageOptionsBase imageOptions) {
        Creator creator = null;
        CreatorDescriptor descriptor = getFirstSupportedDescriptor(imageOptions);
        if (descriptor != null) {
            // A null from the lookup passes straight through, so callers must check for null
            // rather than expect an exception.
            creator = descriptor.createInstance();
        }
        return creator;
    }

    public static void registerCreator(CreatorDescriptor creatorDescriptor) {
        if (creatorDescriptor == null) {
            throw new NullPointerException("creatorDescriptor");
        }
        // Rejects a descriptor whose format flags FormatChecker does not treat as a single format,
        // throwing ArgumentException before the list is touched.
        if (!FormatChecker.isSingleFormat(creatorDescriptor.getSupportedFormat())) {
            throw new ArgumentException("Creator should support only single file format.", "creatorDescriptor");
        }
        synchronized (registryLock) {
            registeredDescriptors.add(creatorDescriptor);
        }
    }

    public static void unregisterCreator(CreatorDescriptor creatorDescriptor) {
        if (creatorDescriptor == null) {
            throw new NullPointerException("creatorDescriptor");
        }
        synchronized (registryLock) {
            // ArrayList.remove drops only the first equal entry, so a descriptor registered twice
            // needs two calls.
            registeredDescriptors.remove(creatorDescriptor);
        }
    }
}
