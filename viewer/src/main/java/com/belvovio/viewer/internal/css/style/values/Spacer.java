package com.belvovio.viewer.internal.css.style.values;

/**
 * A Node2 subtype with no members beyond those of Node2.
 */
public interface Spacer extends Node2 {
}
