/*
 * Stand-in for Tiny (image compression; not served), written from the app's calls: decodes the
 * source image, scales it down to at most 1280 px on its longest side, and writes it as a JPEG to
 * a new file beside the source (the calls give no Context, so no cache directory), on a
 * background thread; the callback gets the result on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileCompression source(String path) {
        return new FileCompression(path);
    }

    public static class FileCompressOptions {

        int maxSide = 1280;
        int quality = 76;
    }

    public static class FileCompression {

        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompression(String path) {
            this.path = path;
        }

        /** The result is a file: the only kind this stand-in makes. */
        public FileCompression asFile() {
            return this;
        }

        public FileCompression withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final String outfile = compressToFile(path, options);
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.callback(outfile != null, outfile);
                        }
                    });
                }
            }, "Tiny").start();
        }
    }

    /** The path of the new JPEG, or null when the source can't be decoded or the file written. */
    static String compressToFile(String path, FileCompressOptions options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0) {
            return null;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (longest / (decode.inSampleSize * 2) >= options.maxSide) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return null;
        }
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > options.maxSide) {
            float scale = (float) options.maxSide / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File source = new File(path);
        String name = source.getName();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File outfile = new File(source.getParentFile(), name + "-tiny-" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(outfile);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
            out.close();
            return written ? outfile.getPath() : null;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
