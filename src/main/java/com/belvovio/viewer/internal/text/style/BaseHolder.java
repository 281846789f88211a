/*
 * Abstract subclass of ResourceHolder that adds no members, so each subclass still gets
 * ResourceHolder's PathStyle and equality rule.
 */
package com.belvovio.viewer.internal.text.style;

public abstract class BaseHolder extends ResourceHolder {

}
