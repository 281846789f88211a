package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Argument checks
 */
final class ArgumentChecks {

    /**
     * Static helpers only. This class is not instantiable.
     */
    private ArgumentChecks() {
    }

    /**
     * Checks whether an instance of type {@link Object} is null and throws an exception
     * if it is.
     *
     * @param value The value to check.
     * @param name  The value parameter name.
     * @throws ArgumentNullException Thrown if value is null.
     */
    public static void requireNonNull(Object value, String name) {
        // The overload is picked at compile time from the argument's static type. A bare null
        // literal does not compile, because several overloads match it. Every overload throws
        // ArgumentNullException carrying the given name.
        if (value == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * Checks whether an instance of type {@link Array2} is null and throws an exception
     * if it is.
     *
     * @param array The array to check.
     * @param name  The value parameter name.
     * @throws ArgumentNullException Thrown if array is null.
     */
    public static void requireNonNull(Array2 array, String name) {
        if (array == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * Checks whether an instance of type {@link Stream2} is null and throws an exception
     * if it is.
     *
     * @param stream The value to check.
     * @param name   The parameter name.
     * @throws ArgumentNullException Thrown if stream is null.
     */
    public static void requireNonNull(Stream2 stream, String name) {
        if (stream == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * Checks whether a string is null and throws an exception if it is.
     *
     * @param value The string to check.
     * @param name  The parameter name.
     * @throws ArgumentNullException Thrown if value is null.
     */
    public static void requireNonNull(String value, String name) {
        if (value == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * Checks whether an instance of type {@link LoadOptions2} is null and throws an exception
     * if it is.
     *
     * @param loadOptions The instance of load options.
     * @param name        The parameter name.
     * @throws ArgumentNullException Thrown if loadOptions is null.
     */
    public static void requireNonNull(LoadOptions2 loadOptions, String name) {
        if (loadOptions == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * Checks whether an instance of type {@link ExportOptions} is null and throws an exception
     * if it is.
     *
     * @param exportOptions The instance of export options.
     * @param name          The parameter name.
     * @throws ArgumentNullException Thrown if exportOptions is null.
     */
    public static void requireNonNull(ExportOptions exportOptions, String name) {
        if (exportOptions == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * Checks whether an instance of type {@link Image2} is null and throws an exception
     * if it is.
     *
     * @param image The image.
     * @param name  The parameter name.
     * @throws ArgumentNullException Thrown if image is null.
     */
    public static void requireNonNull(Image2 image, String name) {
        if (image == null) {
            throw new ArgumentNullException(name);
        }
    }

}
