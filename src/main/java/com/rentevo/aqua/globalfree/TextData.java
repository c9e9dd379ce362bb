/*
 * Draws styled text into a caller-owned pixel array by way of an Android bitmap. Create fills
 * maxCount style slots and SetData sets one of them. CreateBitmap wraps the pixels in a drawable
 * bitmap. RenderText draws the text and writes the whole bitmap back into the same array, so
 * CreateBitmap must run before RenderText.
 */
package com.rentevo.aqua.globalfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class TextData {
	int[] pixels;
	Canvas canvas;
	Bitmap bitmap;
	int	mWidth;
	int mHeight;
	TextRenderData	data[];

	public TextData(int maxCount)
	{
		Create(maxCount);
		
	}
	public void Create(int maxCount)
	{
		data = new TextRenderData[maxCount];
		for(int i = 0 ; i < maxCount ; i++)
			data[i] = new TextRenderData();
	}
	public void SetData(int index, int size, float strokeWidth, int rgba, int srgba)
	{
		data[index].size = size;
		data[index].strokeWidth = strokeWidth;
		data[index].rgba = rgba;
		data[index].srgba = srgba;
	}
	public void CreateBitmap(int[] pixels, int width, int height)
	{
		// A bitmap built from an int array is immutable, so a mutable copy is made for the Canvas.
		bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		mWidth = width;
		mHeight = height;
		this.pixels = pixels;
		canvas = new Canvas(bitmap);
	}
	public void RenderText(String str, int index, int x , int y)
	{
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
        textPaint.setTextSize(data[index].size);

        // With a positive stroke width the outline is drawn first in srgba, and then the fill in
        // rgba is drawn on top of it.
        if(data[index].strokeWidth>0){
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setStrokeWidth(data[index].strokeWidth);
			// The top byte is used as alpha, so 0xFF0000FF gives opaque blue.
			textPaint.setARGB(data[index].srgba>>24&0xFF, 
					data[index].srgba>>16&0xFF, 
					data[index].srgba>>8&0xFF, 
					data[index].srgba&0xFF);
			canvas.drawText(str, x, y, textPaint);
        }
        textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1.0f);
		textPaint.setARGB(data[index].rgba>>24&0xFF, 
				data[index].rgba>>16&0xFF, 
				data[index].rgba>>8&0xFF, 
				data[index].rgba&0xFF);
		canvas.drawText(str, x, y, textPaint);
		bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
	}
}
