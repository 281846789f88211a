/*
 * Abstract subclass of NodeFilter3 that declares no members of its own.
 */
package com.belvovio.viewer.internal.layout7;

abstract class BaseContainer extends NodeFilter3 {

}
