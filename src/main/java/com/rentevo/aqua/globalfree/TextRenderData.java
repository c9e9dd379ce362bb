/*
 * One text style slot: font size, stroke width, and packed fill and outline colors.
 */
package com.rentevo.aqua.globalfree;

class TextRenderData
{
	public int size;
	public float strokeWidth;
	public int rgba;
	public int srgba;
}
