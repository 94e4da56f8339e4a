/*
 * Renders the activity's decor view into an ARGB_8888 bitmap of the view's own size, writes it to
 * the given file as PNG after making sure its folder exists, and returns the bitmap.
 */
package com.example.expensemanager2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws an activity's window into a Bitmap and saves it as PNG (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The view must already be laid out; a width or height of zero makes createBitmap throw,
        // so capture only after the activity is set up.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent, so dir is not null.
        File dir = png.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
