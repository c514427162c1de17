package com.vallebex.mob.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vallebex.mob.common.constants.ValleBexSpecificConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image file helpers for the profile photo.
 */
public class FileUtils {

    /**
     * Writes the bitmap as a JPEG to dirPath/fileName, creating dirPath when needed.
     *
     * @return the absolute path of the written file
     */
    public static String storeFile(Bitmap bitmap, String fileName, String dirPath) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes the image behind uri, down-sampled by powers of two until it fits within
     * COMPRESSED_IMAGE_WIDTH by COMPRESSED_IMAGE_HEIGHT.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        while (bounds.outWidth / sampleSize > ValleBexSpecificConstant.ImageOperations.COMPRESSED_IMAGE_WIDTH
                || bounds.outHeight / sampleSize > ValleBexSpecificConstant.ImageOperations.COMPRESSED_IMAGE_HEIGHT) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
