/*
 * Produces a LayoutResult from a ResultStack; resolving may throw.
 */
package com.belvovio.viewer.internal.layout7;

interface ValueResolver {
    LayoutResult resolve(ResultStack stack) throws Exception;
}
