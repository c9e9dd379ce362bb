/*
 * Text measurement from JavaManager.GetTextSize; line holds the height above the baseline.
 */
package com.rentevo.aqua.globalfree;

class FSize {
	public int width = 0;
	public int height = 0;
	public int line = 0;
}
