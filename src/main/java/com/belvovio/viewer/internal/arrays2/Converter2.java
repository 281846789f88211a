/*
 * One-method callback turning a ClrType into an object; DateTimeOffset.format takes it as
 * formatProvider.
 */
package com.belvovio.viewer.internal.arrays2;

public interface Converter2 {
    Object convert(ClrType sourceType);
}
