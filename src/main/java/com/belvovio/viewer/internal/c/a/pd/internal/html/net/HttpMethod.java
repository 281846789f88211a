package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectExtensions;

/// <summary>
/// Defines http method, like Get or Post
/// </summary>
public class HttpMethod implements Equatable<HttpMethod> {
    /// <summary>
    /// Gets method
    /// </summary>
    private static final HttpMethod getMethod = new HttpMethod("GET");
    /// <summary>
    /// Put method
    /// </summary>
    private static final HttpMethod putMethod = new HttpMethod("PUT");
    /// <summary>
    /// Post method
    /// </summary>
    private static final HttpMethod postMethod = new HttpMethod("POST");
    /// <summary>
    /// Delete method
    /// </summary>
    private static final HttpMethod deleteMethod = new HttpMethod("DELETE");

    private final String method;

    /**
     * Creates instance of <see cref="HttpMethod"/>
     */
    public HttpMethod(String method) {
        // The name is stored trimmed, so " GET " and "GET" give equal methods.
        this.method = StringHelper.trim(method);
    }

    /**
     * Gets method
     */
    public static HttpMethod getGet() {
        return getMethod;
    }

    /**
     * Put method
     */
    public static HttpMethod getPut() {
        return putMethod;
    }

    /**
     * Gets post
     */
    public static HttpMethod getPost() {
        return postMethod;
    }

    /**
     * Gets delete
     */
    public static HttpMethod getDelete() {
        return deleteMethod;
    }

    /**
     * Null-safe: two nulls are equal, and one null against a method is not.
     */
    public static boolean op_Equality(HttpMethod left, HttpMethod right) {
        if (ObjectExtensions.referenceEquals(left, right)) {
            return true;
        } else if (ObjectExtensions.referenceEquals(null, left) || ObjectExtensions.referenceEquals(null, right)) {
            return false;
        }

        return left.equals(right);
    }

    public static boolean op_Inequality(HttpMethod left, HttpMethod right) {
        return !op_Equality(left, right);
    }

    /**
     * Builds a new instance each time, so compare with equals or op_Equality, never with ==.
     */
    public static HttpMethod to_HttpMethod(String value) {
        return new HttpMethod(value);
    }

    /**
     * Gets method
     */
    public String getName() {
        return method;
    }

    /**
     * See <see cref="Equatable.equals"/>
     */
    public boolean equals(HttpMethod other) {
        if (ObjectExtensions.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectExtensions.referenceEquals(other, this)) {
            return true;
        }

        // The same string instance is a shortcut before the full comparison below.
        if (ObjectExtensions.referenceEquals(method, other.method)) {
            return true;
        }

        return StringHelper.equals(method, other.method, (short) 5);
    }

    /**
     * See <see cref="Object.Equals"/>
     */
    @Override
    public boolean equals(Object obj) {
        // Any object that is not an HttpMethod is cast to null, which makes the result false.
        return equals(Operators.castOrNull(obj, HttpMethod.class));
    }

    /**
     * See <see cref="Object.GetHashCode"/>
     */
    @Override
    public int hashCode() {
        // The hash uses the trimmed name that equals compares, ignoring letter case as equals does.
        return method.toUpperCase(java.util.Locale.ROOT).hashCode();
    }

    /**
     * See <see cref="Object.ToString"/>
     */
    @Override
    public String toString() {
        return method;
    }
}
