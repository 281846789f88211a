/*
 * A Node2 subtype that adds no members of its own.
 */
package com.belvovio.viewer.internal.css.style.values;

public interface Container2 extends Node2 {
}
