/*
 * Subclass of MarkerProperties that adds nothing and inherits its three marker names.
 */
package com.belvovio.viewer.internal.svg.attributes;

public class MarkerEndProperties extends MarkerProperties
{ }
