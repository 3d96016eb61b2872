/*
 * Declares a type whose dispose method releases the resources it holds.
 */
package com.calvidex.cloudtools.image.imagezoom.utils;

public interface IDisposable {
	void dispose();
}
