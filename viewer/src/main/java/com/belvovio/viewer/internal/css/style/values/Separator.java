package com.belvovio.viewer.internal.css.style.values;

/**
 * A Node2 subtype that declares no further members.
 */
public interface Separator extends Node2 {
}
