/*
 * Decoded bitmap from JavaManager.GetImageData, with width times height ARGB pixels stored row by
 * row.
 */
package com.rentevo.aqua.globalfree;

class ImageData {
	public int width;
	public int height;
	public int[] pixels;
}
