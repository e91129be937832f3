/*
 * Saves, reads back and deletes a single barcode image in the app's private storage. All three
 * methods build the same path: the directory named by Constants.BARCODE_DIR, obtained through
 * getDir with MODE_PRIVATE, plus the file name Constants.BARCODE_IMAGE. A new save therefore
 * overwrites the previous image, and a later get or delete acts on that same file.
 */
package com.calteto.artecard.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calteto.artecard.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BarcodeUtils {

    public static String saveBarcode(Context context, Bitmap barcode) {
        // The application context is used so the directory does not depend on the caller's
        // activity; getDir creates the directory if it does not exist yet.
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(Constants.BARCODE_DIR, Context.MODE_PRIVATE);
        File pathFile = new File(directory, Constants.BARCODE_IMAGE);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pathFile);
            // PNG is lossless, so the quality value of 100 is ignored by the compressor.
            barcode.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The directory path is returned, not the file path; callers must append
        // Constants.BARCODE_IMAGE themselves to reach the image.
        return directory.getAbsolutePath();
    }

    public static void deleteBarcode(Context context) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(Constants.BARCODE_DIR, Context.MODE_PRIVATE);
        File pathFile = new File(directory, Constants.BARCODE_IMAGE);
        // Delete file
        pathFile.delete();
    }

    public static Bitmap getBarcode(Context context) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(Constants.BARCODE_DIR, Context.MODE_PRIVATE);
        File pathFile = new File(directory, Constants.BARCODE_IMAGE);
        // decodeFile returns null when the file does not exist or cannot be decoded, so callers
        // must handle a null bitmap.
        return BitmapFactory.decodeFile(pathFile.getAbsolutePath());
    }
}
