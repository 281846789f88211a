/*
 * Extends ChannelPair with access to an AllocatorFactory through getContext3.
 */
package com.belvovio.viewer.internal.layout7;

interface ContextProvider extends ChannelPair
{
	AllocatorFactory getContext3();
}
