/*
 * Static helpers for Android services: text measuring, image decoding, orientation, payment
 * forwarding, private file and asset input and output, time and sleep. Most of them go through the
 * static activity, which MainActivity.onCreate sets, so that must have run first. Asset reads use
 * FGLView's context instead. The file and asset readers report failure as null or 0 rather than
 * throwing.
 */
package com.rentevo.aqua.globalfree;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

@SuppressLint("InlinedApi")
class JavaManager {
    /**
     * Set by MainActivity.onCreate and null until then, so helpers that use it fail before that
     * point.
     */
    static public MainActivity activity = null;
    
    public static void RenderColorBuffer()
    {
    	activity.mView.RenderColorBuffer();
    }
	public static FSize GetTextSize(String str , int textSizeValue)
	{
		FSize dest = new FSize();
		Paint textPaint = new Paint();
		Rect bound = new Rect();
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextSize( textSizeValue );
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(1.0f);

		textPaint.getTextBounds(str, 0,str.length(), bound);
		dest.line = bound.top<0?-bound.top : bound.top;
		dest.width = bound.right;
		dest.height = bound.bottom+textSizeValue;

		return dest;
	}
	public static void SetLandscape(int type)
	{
		// Codes 0 and 1 both request portrait, 2 requests reverse landscape and 3 landscape; other
		// codes leave the orientation unchanged.
		switch(type)
		{
	      case 0: //Portrait    
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	  break; 
	      case 1:
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	  break; 
	      case 2: //Reverse Landscape
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	    	  break; 
	      case 3: // Landscape
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
	    	  break; 
	    }
	}
	public static void SetPaymentIntValue (int index, int value)
	{
		activity.SetPaymentIntValue(index, value);
	}
	public static void SetPaymentStringValue (String str)
	{
		activity.SetPaymentStringValue(str);
	}
	public static void PaymentCallbackFunction(int index)
	{
    	activity.PaymentCallbackFunction(index);
	}
	public static ImageData GetImageData(byte[] data)
	{
		ImageData imageData;
		// Any failure, including an undecodable array for which decodeByteArray returns null, ends
		// in the catch and yields null.
		try{
			imageData = new ImageData();
			Bitmap bmp;          
	        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
	        imageData.width = bmp.getWidth();
	        imageData.height = bmp.getHeight();
	        imageData.pixels = new int[bmp.getWidth() * bmp.getHeight()];
	        bmp.getPixels(imageData.pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		}
        catch(Exception e)
		{
			imageData = null;
		}
        return imageData;
	}
	public static boolean SaveFile(String fileName, byte[] buffer)
	{
		boolean result;
		try{
			// Writes into the app's private files directory, replacing any existing file; an
			// exception is logged and reported as false.
			FileOutputStream fos = new FileOutputStream(activity.getFilesDir()+"/"+fileName);
			fos.write(buffer);
			fos.close();
			result = true;
		}
		catch(Exception e)
		{
			Log.d("FEngine", e.getMessage());
			result = false;
		}
		return result;
	}
	public static boolean SaveFile(String dir, String fileName, byte[] buffer)
	{
		String dirpath = activity.getFilesDir()+"/"+dir;
		File dirfile = new File(dirpath);
		if (dirfile.exists() == false)
		{
			dirfile.mkdirs();
		}
		// The file path is dir followed directly by fileName, so dir must end with a separator for
		// the file to land inside the directory created above.
		String filepath = dir + fileName;
		return SaveFile(filepath, buffer);
	}
	public static long GetFileSizeWithSaved(String fileName)
	{
		long length;
		try{
			String filepath = activity.getFilesDir()+"/"+fileName;
			FileInputStream fis = new FileInputStream(filepath);
			// A missing or unreadable file gives 0, the same as an empty one.
			length = fis.available();
			fis.close();
		}
		catch(Exception e)
		{
			length = 0;
		}
		return length;
	}
	public static byte[] ReadFileWithSaved(String fileName)
	{
		byte[] buffer;
		try{
			String filepath = activity.getFilesDir()+"/"+fileName;
			FileInputStream fis = new FileInputStream(filepath);
			int length;
			// The buffer is sized from available() and filled with one read call; a failure is
			// logged and returns null.
			length = fis.available();

			buffer = new byte[length];
			fis.read(buffer);
			fis.close();
		}
		catch(Exception e)
		{
			Log.d("FEngine", e.getMessage());
			buffer = null;
		}
		return buffer;
	}
	public static byte[] ReadFile(String fileName)
	{
		byte[] buffer;
		try{
			AssetManager am = FGLView.GetContext().getResources().getAssets();
			InputStream in = am.open(fileName,AssetManager.ACCESS_BUFFER);
			// An empty asset returns null, the same as a missing one.
			if( in.available()==0 )
				buffer = null;
			else
			{
				buffer = new byte[in.available()];				
				in.read(buffer);
			}
			in.close();
		}
		catch(Exception e)
		{
			buffer = null;
		}
		return buffer;
	}
	public static long GetFileSize(String fileName)
	{
		long size;
		try{
			AssetManager am = FGLView.GetContext().getResources().getAssets();
			InputStream in = am.open(fileName,AssetManager.ACCESS_BUFFER);
			// The size comes from available() on the buffered asset stream; a missing asset gives
			// 0.
			size = in.available();
			in.close();
		}
		catch(Exception e)
		{
			size = 0;
		}
		return size;
	}
	public static long GetCurrentTime()
	{
		return System.currentTimeMillis();
	}
	public static void ThreadSleep(int millis) throws InterruptedException
	{
		Thread.sleep(millis);
	}
}
