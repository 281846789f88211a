package com.belvovio.viewer.internal.css.style.values;

/**
 * A Node2 subtype that declares nothing beyond Node2.
 */
public interface Group extends Node2 {
}
