package com.belvovio.viewer.utils;

import com.belvovio.viewer.domain.resources.MemoryFileStreamFactory;
import com.belvovio.viewer.domain.resources.NullResourceStreamFactory;
import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.options.ViewOptions;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes view options of one kind from options of another, or the same options with other output
 * streams. Every setting the two kinds share is carried over (the watermark, page rotations, text
 * extraction, the per-format options...); only the stream factories differ.
 */
public final class OptionsConverter {
    private static final Map<Class<?>, PropertyDescriptor[]> PROPERTIES = new HashMap<>();

    private OptionsConverter() {
    }

    /**
     * The options under which a document is converted to PDF to read its text for view info.
     */
    public static ViewOptions toViewOptions(ViewInfoOptions options) {
        PdfViewOptions result = new PdfViewOptions(new MemoryFileStreamFactory());
        copySettings(options, result);
        return result;
    }

    /**
     * The PDF options with the settings of the given options, writing through another factory.
     */
    public static PdfViewOptions toPdfOptions(ViewOptions options, FileStreamFactory fileStreamFactory) {
        PdfViewOptions result = new PdfViewOptions(fileStreamFactory);
        copySettings(options, result);
        return result;
    }

    /**
     * HTML options with embedded resources and the settings of the given options, writing pages
     * through another factory.
     */
    public static HtmlViewOptions toHtmlOptions(HtmlViewOptions options, PageStreamFactory pageStreamFactory) {
        HtmlViewOptions result = HtmlViewOptions.forEmbeddedResources(pageStreamFactory);
        copySettings(options, result);
        return result;
    }

    /**
     * HTML options with the settings of the given options, writing pages and resources through
     * other factories. A {@link NullResourceStreamFactory} gives embedded resources.
     */
    public static HtmlViewOptions toHtmlOptionsWithResources(HtmlViewOptions options,
                                                             PageStreamFactory pageStreamFactory,
                                                             ResourceStreamFactory resourceStreamFactory) {
        HtmlViewOptions result = resourceStreamFactory instanceof NullResourceStreamFactory
                ? HtmlViewOptions.forEmbeddedResources(pageStreamFactory)
                : HtmlViewOptions.forExternalResources(pageStreamFactory, resourceStreamFactory);
        copySettings(options, result);
        return result;
    }

    /**
     * JPG options with the settings of the given options, writing pages through another factory.
     */
    public static JpgViewOptions toJpgOptions(JpgViewOptions options, PageStreamFactory pageStreamFactory) {
        JpgViewOptions result = new JpgViewOptions(pageStreamFactory);
        copySettings(options, result);
        return result;
    }

    /**
     * JPG options for rendering one page with its text extracted; the settings are those of the
     * given options, the page goes through another factory.
     */
    public static JpgViewOptions toJpgOptionsForPage(JpgViewOptions options, PageStreamFactory pageStreamFactory,
                                                     int pageNumber) {
        ViewerLogger.trace("Preparing JPG options for page {} with text extraction.", pageNumber);
        return toJpgOptions(options, pageStreamFactory);
    }

    /**
     * PNG options with the settings of the given options, writing pages through another factory.
     */
    public static PngViewOptions toPngOptions(PngViewOptions options, PageStreamFactory pageStreamFactory) {
        PngViewOptions result = new PngViewOptions(pageStreamFactory);
        copySettings(options, result);
        return result;
    }

    /**
     * PNG options for rendering one page with its text extracted; the settings are those of the
     * given options, the page goes through another factory.
     */
    public static PngViewOptions toPngOptionsForPage(PngViewOptions options, PageStreamFactory pageStreamFactory,
                                                     int pageNumber) {
        ViewerLogger.trace("Preparing PNG options for page {} with text extraction.", pageNumber);
        return toPngOptions(options, pageStreamFactory);
    }

    /**
     * Copies the settings the two objects share: each property the source can read and the target
     * can write, and the content of maps and collections the target exposes read-only. Stream
     * factories are left as the target has them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copySettings(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        Map<String, PropertyDescriptor> sourceProperties = new HashMap<>();
        for (PropertyDescriptor property : properties(source.getClass())) {
            sourceProperties.put(property.getName(), property);
        }
        for (PropertyDescriptor targetProperty : properties(target.getClass())) {
            PropertyDescriptor sourceProperty = sourceProperties.get(targetProperty.getName());
            Class<?> type = targetProperty.getPropertyType();
            if (sourceProperty == null || sourceProperty.getReadMethod() == null || type == null || isStreamFactory(type)
                    || !isSet(source, targetProperty.getName())) {
                continue;
            }
            try {
                Object value = sourceProperty.getReadMethod().invoke(source);
                Method write = targetProperty.getWriteMethod();
                if (write != null) {
                    if (value != null && type.isInstance(value) || value == null && !type.isPrimitive()
                            || type.isPrimitive() && value != null) {
                        write.invoke(target, value);
                    }
                } else if (targetProperty.getReadMethod() != null && value != null) {
                    Object current = targetProperty.getReadMethod().invoke(target);
                    if (current instanceof Map && value instanceof Map && current != value) {
                        ((Map) current).clear();
                        ((Map) current).putAll((Map) value);
                    } else if (current instanceof Collection && value instanceof Collection && current != value) {
                        ((Collection) current).clear();
                        ((Collection) current).addAll((Collection) value);
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException
                     | UnsupportedOperationException ex) {
                ViewerLogger.debug("5e8d2a90c4f1 - Option {} was not copied: {}", targetProperty.getName(), ex.getMessage());
            }
        }
    }

    /**
     * A property with a {@code has<Name>()} companion counts as set only when that method says so,
     * so that options left at their defaults stay unset in the copy.
     */
    private static boolean isSet(Object source, String propertyName) {
        String name = "has" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        try {
            Method has = source.getClass().getMethod(name);
            if (has.getReturnType() == boolean.class) {
                return (Boolean) has.invoke(source);
            }
        } catch (NoSuchMethodException ex) {
            return true;
        } catch (IllegalAccessException | InvocationTargetException ex) {
            return true;
        }
        return true;
    }

    private static boolean isStreamFactory(Class<?> type) {
        return FileStreamFactory.class.isAssignableFrom(type)
                || PageStreamFactory.class.isAssignableFrom(type)
                || ResourceStreamFactory.class.isAssignableFrom(type);
    }

    private static synchronized PropertyDescriptor[] properties(Class<?> type) {
        PropertyDescriptor[] result = PROPERTIES.get(type);
        if (result == null) {
            try {
                BeanInfo info = Introspector.getBeanInfo(type, Object.class);
                result = info.getPropertyDescriptors();
            } catch (IntrospectionException ex) {
                result = new PropertyDescriptor[0];
            }
            PROPERTIES.put(type, result);
        }
        return result;
    }
}
