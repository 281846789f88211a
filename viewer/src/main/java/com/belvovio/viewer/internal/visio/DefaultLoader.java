package com.belvovio.viewer.internal.visio;

/**
 * Read context without behaviour of its own.
 */
class DefaultLoader extends ReadContext
{

}
