/*
 * Decodes one page image off the main thread and hands it to its CoverLoader. Arguments are
 * positional: 0 is the name passed to addBitmap, 1 is the file path, 2 and 3 must parse as
 * integers, and 4 is the page number. On the main thread, a decoded bitmap is stored and
 * pageListener is then told the page number. A missing or undecodable file reports nothing.
 */
package com.eldarex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

final class PageLoadTask extends AsyncTask<String, Object, Object> {
    final CoverLoader owner;
    String fileName;
    File file;
    Integer pageNumber;

    PageLoadTask(final CoverLoader owner) {
        super();
        this.owner = owner;
    }

    protected final Object doInBackground(final String[] args) {
        Bitmap bmp = null;
        fileName = args[0];
        file = new File(args[1]);
        // Parsed before the existence check, so a non-numeric fifth argument fails the task even
        // when the file is missing.
        pageNumber = Integer.parseInt(args[4]);
        if (file.exists()) {
            String filePath = args[1];
            int targetWidth = Integer.valueOf(args[2]);
            int targetHeight = Integer.valueOf(args[3]);
            bmp = BitmapFactory.decodeFile(filePath);

        }
        return bmp;
    }

    protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (result != null) {
            owner.addBitmap(fileName, (Bitmap) result);
            owner.pageListener.onPageLoaded(pageNumber);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
