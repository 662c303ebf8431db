/*
 * Marker type with no members, implemented by NullUIU beside the router handler.
 */
package com.obvotix.maic.uiu;

public interface IUiu
{
	
}
