/*
 * Two ways to shrink an image from a file: getCompressImage re-encodes a reduced copy to another
 * file, and scaleImageFile returns a resized bitmap in memory. Neither throws on an unreadable
 * source; the first writes nothing and the second returns null.
 */
package com.dalronix.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与缩放
 */
public class ImageUtil {

	/**
	 * Decodes src at the smallest power-of-two sample that fits maxWidth x maxHeight and writes it
	 * to dest as a JPEG. Nothing is written when src can't be decoded.
	 */
	public static void getCompressImage(String src, int maxWidth, int maxHeight, String dest) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size into outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		int sample = 1;
		// Example: a 4000x3000 photo with limits 1280x720 goes through samples 1, 2 and 4 and
		// stops at 8, giving 500x375, because 4 still leaves a height of 750. An unreadable file
		// reports a size of -1, so the loop ends at once.
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return;
		}
		// An existing file at dest is overwritten; an error while writing is only printed.
		try (FileOutputStream out = new FileOutputStream(dest)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the image in file scaled to the given width, keeping its proportions; null when the
	 *         file can't be decoded
	 */
	public static Bitmap scaleImageFile(File file, int width) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		// Height follows the ratio in integer maths, e.g. 1000x500 at width 300 gives 150. The
		// floor of 1 keeps a very wide image from getting height 0.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
