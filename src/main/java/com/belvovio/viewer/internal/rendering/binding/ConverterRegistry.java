/*
 * Maps image classes to service classes and builds a bound service for an image. register adds a
 * pair to one static table shared by all instances. createAdapter looks up the image's exact
 * runtime class from getClass, resolves that service type through the service locator, binds the
 * image and returns the service. A class must be registered before createAdapter is called with an
 * image of that class.
 */
package com.belvovio.viewer.internal.rendering.binding;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.cad.format.support.ServiceLocator;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ConverterRegistry
{
    private static final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Class<?>, Class<?>> registry = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Class<?>, Class<?>>();

    public final <T extends Image2> com.belvovio.viewer.internal.imaging.core.cad.services.ImageService createAdapter(Image2 image2)
    {
        Class<?> serviceType = registry.get_Item(image2.getClass());
        com.belvovio.viewer.internal.imaging.core.cad.services.ImageService adapter =
                (com.belvovio.viewer.internal.imaging.core.cad.services.ImageService) ServiceLocator.getInstance().resolve(TypeHelper.typeOf(serviceType));
        adapter.bind(image2);
        return adapter;
    }

    public static <TImage extends Image2, TService extends com.belvovio.viewer.internal.imaging.core.cad.services.ImageService> void register(Class<?> imageType, Class<?> serviceType)
    {
        registry.addItem(imageType, serviceType);
    }
}
