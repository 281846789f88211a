/*
 * Interface for type T whose only member redeclares Object.equals.
 */
package com.belvovio.viewer.internal.arrays2;

public interface Equatable<T> {

    @Override
    boolean equals(Object other);
}
