package com.belvovio.viewer.internal.css.style.values;

/**
 * A Node2 subtype that adds nothing to the Node2 contract.
 */
public interface Terminal extends Node2 {
}
