/*
 * Keeps one renderer per CAD entity type in a static map, which is filled with the default
 * renderers when the class loads. A lookup by type returns the registered renderer, or null if
 * there is none. Registration keeps the first renderer for a type and ignores later ones with the
 * same type name. The PDF underlay renderer is optional: it is registered only once a version
 * class from the PDF library can be loaded by the system class loader. Making that class loadable
 * may first require adding a jar from a given folder to the class path.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.hatch.AcadProxyEntityHandler;
import com.belvovio.viewer.internal.cad.hatch.AcadTableRenderer;
import com.belvovio.viewer.internal.c.a.cd.rendering.entities.AuxiliaryEntityRenderer;
import com.belvovio.viewer.internal.cad.hatch.BodyEntityHandler;
import com.belvovio.viewer.internal.cad.hatch.Cad3DFaceConverter;
import com.belvovio.viewer.internal.cad.hatch.CadMultiLineConverter;
import com.belvovio.viewer.internal.cad.hatch.CadViewportRenderer;
import com.belvovio.viewer.internal.cad.hatch.CadWipeoutRenderer;
import com.belvovio.viewer.internal.cad.hatch.CadXlineRenderer;
import com.belvovio.viewer.internal.cad.hatch.CircleEntityHandler;
import com.belvovio.viewer.internal.cad.hatch.DimensionEntityHandler;
import com.belvovio.viewer.internal.cad.hatch.EllipseEntityConverter;
import com.belvovio.viewer.internal.cad.hatch.HatchEntityExporter;
import com.belvovio.viewer.internal.cad.hatch.HelixConverter;
import com.belvovio.viewer.internal.cad.hatch.InsertEntityHandler;
import com.belvovio.viewer.internal.cad.hatch.LeaderConverter;
import com.belvovio.viewer.internal.cad.hatch.LineConverter;
import com.belvovio.viewer.internal.cad.hatch.LwPolylineConverter;
import com.belvovio.viewer.internal.cad.hatch.MTextHandler;
import com.belvovio.viewer.internal.cad.hatch.MeshEntityConverter;
import com.belvovio.viewer.internal.cad.hatch.MultiLeaderHandler;
import com.belvovio.viewer.internal.cad.hatch.Ole2FrameRenderer;
import com.belvovio.viewer.internal.cad.hatch.PdfUnderlayRenderer;
import com.belvovio.viewer.internal.cad.hatch.PointRenderer;
import com.belvovio.viewer.internal.cad.hatch.PolylineConverter;
import com.belvovio.viewer.internal.cad.hatch.ImageRenderer;
import com.belvovio.viewer.internal.cad.hatch.RayRenderer;
import com.belvovio.viewer.internal.cad.hatch.RegionRenderer;
import com.belvovio.viewer.internal.cad.hatch.Solid3dEntityHandler;
import com.belvovio.viewer.internal.cad.hatch.SolidTessellator;
import com.belvovio.viewer.internal.cad.hatch.SplineEntityConverter;
import com.belvovio.viewer.internal.cad.hatch.TextRenderer;
import com.belvovio.viewer.internal.cad.hatch.ToleranceRenderer;
import com.belvovio.viewer.internal.cad.hatch.TraceRenderer;
import com.belvovio.viewer.internal.c.a.cd.rendering.entities.GenericEntityHandler;
import com.belvovio.viewer.internal.cad.surfaces.ExtrudedSurfaceHandler;
import com.belvovio.viewer.internal.cad.surfaces.PlaneSurfaceHandler;
import com.belvovio.viewer.internal.cad.surfaces.RevolvedSurfaceHandler;
import com.belvovio.viewer.internal.cad.surfaces.SweptSurfaceHandler;
import com.belvovio.viewer.internal.cad.format.support.StaticInitializers;
import com.belvovio.viewer.internal.c.a.cd.core.collections.generic.Dictionary;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Utility class, that helps working with handlers for cad entities
 */
public final class EntityHandlerRegistry
{
    /**
     * Shared by every caller. Writes happen under this map's own lock in register, while
     * getHandler reads it without locking.
     */
    private static Dictionary<CadEntityTypeName, CadEntityRenderer> handlers = new Dictionary<>();

    /**
     * Registers a renderer for pdf underlay
     *
     * @param libraryPath
     *            path to library folder
     */
    public static void registerPdfUnderlay(String libraryPath)
    {
        // apply only if not yet specified
        if (handlers.containsKey(CadEntityTypeName.PDFUNDERLAY))
            return;

        // If the library cannot be made available, nothing is registered, so a later call with a
        // different path can try again.
        if (loadPdfPlugin(libraryPath))
        {
            PdfUnderlayRenderer renderer = new PdfUnderlayRenderer(libraryPath);
            register(renderer);
        }
    }

    /**
     * Java runs static initializers in textual order, so the map above already exists when the
     * defaults are registered here.
     */
    static
    {
        registerDefaultHandlers();
    }

    public static final CadEntityRenderer getHandler(CadEntityTypeName type)
    {
        // The one-element array receives tryGetValue's output. It stays null when the type has no
        // renderer, so getHandler returns null in that case.
        CadEntityRenderer[] instance = { null };
        handlers.tryGetValue(type, instance);
        return instance[0];
    }

    public static synchronized void register(CadEntityRenderer r)
    {
        // The containsKey check and the insert run under the same lock, so concurrent
        // registrations for one type keep exactly the first renderer.
        synchronized (handlers)
        {
            if (!handlers.containsKey(r.getTypeName2()))
                handlers.addItem(r.getTypeName2(), r);
        }
    }

    /**
     * Adds pdf library to class path if not already present
     *
     * @param libraryPath
     *            path to library folder
     */
    private static boolean loadPdfPlugin(String libraryPath)
    {
        Class infoClass = null;
        try
        {
            // First probe: if the version class already loads, the library is present and no
            // folder search is needed.
            infoClass = ClassLoader.getSystemClassLoader().loadClass("com.belvovio.viewer.internal.c.a.pd.BuildVersionInfo");
        }
        catch (ClassNotFoundException e)
        {
        }

        // library is already on the class path, use it
        if (infoClass != null)
            return true;

        // With a null or empty path there is no jar to add, so the result depends only on the
        // second probe below.
        if (!Strings.isNullOrEmpty(libraryPath))
        {
            // check path exists
            File f = new File(libraryPath);
            // A path that is missing or is not a directory gives false without searching for jars.
            if (!f.exists() || !f.isDirectory())
                return false;


            File[] files = f.listFiles(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    // Only files with the library's jar-name prefix and a .jar suffix are
                    // accepted.
                    return name.startsWith("aspose.pdf-") && name.endsWith(".jar");
                }
            });

            // listFiles returns null on an I/O error; both null and an empty result mean no
            // library jar was found.
            if (files == null || files.length == 0)
                return false;

            // patch system classloader
            try
            {
                // Only the first match is added. listFiles guarantees no order, so with several
                // matching jars it is not fixed which one gets used.
                addJarToClassPath(files[0]);
            }
            catch (NoSuchMethodException e)
            {
                return false;
            }
            catch (MalformedURLException e)
            {
                return false;
            }
            catch (InvocationTargetException e)
            {
                return false;
            }
            catch (IllegalAccessException e)
            {
                return false;
            }
            catch (RuntimeException e)
            {
                // Every failure while adding the jar, including runtime errors from reflection, is
                // reported as false rather than thrown.
                return false;
            }
        }

        // available only if the version class can now be loaded
        try
        {
            // Second probe: confirms that the added jar really provides the version class before
            // reporting success.
            infoClass = ClassLoader.getSystemClassLoader().loadClass("com.belvovio.viewer.internal.c.a.pd.BuildVersionInfo");
        }
        catch (ClassNotFoundException e)
        {
        }

        return infoClass != null;
    }

    private static void addJarToClassPath(File file) throws NoSuchMethodException, MalformedURLException,
            InvocationTargetException, IllegalAccessException
    {
        // addURL is looked up on URLClassLoader. If the system class loader is not a
        // URLClassLoader, invoke throws an IllegalArgumentException, which the caller's
        // RuntimeException handler turns into false.
        Method m = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        // addURL is protected, so it must be made accessible before it can be invoked from outside
        // the class.
        m.setAccessible(true);
        m.invoke(ClassLoader.getSystemClassLoader(), file.toURI().toURL());
    }

    /**
     * Registers default handlers for different cad entity types
     */
    private static void registerDefaultHandlers()
    {
        // Because register keeps the first renderer per type, this order decides the winner
        // whenever two of these renderers report the same type name.
        register(new AcadProxyEntityHandler());
        register(new Cad3DFaceConverter());
        register(new Solid3dEntityHandler());
        register(new GenericEntityHandler());
        register(new CircleEntityHandler());
        register(new SolidTessellator());
        register(new DimensionEntityHandler());
        register(new EllipseEntityConverter());
        register(new ExtrudedSurfaceHandler());
        register(new HatchEntityExporter());
        register(new HelixConverter());
        register(new InsertEntityHandler());
        register(new LeaderConverter());
        register(new LineConverter());
        register(new LwPolylineConverter());
        register(new MeshEntityConverter());
        register(new MultiLeaderHandler());
        register(new MTextHandler());
        register(new CadMultiLineConverter());
        register(new PlaneSurfaceHandler());
        register(new PointRenderer());
        register(new PolylineConverter());
        register(new ImageRenderer());
        register(new RayRenderer());
        register(new RevolvedSurfaceHandler());
        register(new SplineEntityConverter());
        register(new AuxiliaryEntityRenderer());
        register(new SweptSurfaceHandler());
        register(new AcadTableRenderer());
        register(new TextRenderer());
        register(new TraceRenderer());
        register(new CadViewportRenderer());
        register(new CadXlineRenderer());
        register(new CadWipeoutRenderer());
        register(new RegionRenderer());
        register(new BodyEntityHandler());
        register(new ToleranceRenderer());
        register(new Ole2FrameRenderer());

        // Runs only after every default renderer is in the map.
        StaticInitializers.initialize(3);
    }

}
