// Stand-in for the page renderer's PDF document: reads page count, /MediaBox sizes and /URI links from the file's text; draws white pages.
package com.wink.mag;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Magazine {
    private static final String NUM = "\\s*([-\\d.]+)";
    private static final String BOX = "\\s*\\[" + NUM + NUM + NUM + NUM;
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox" + BOX);
    private static final Pattern OBJ = Pattern.compile("obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern RECT = Pattern.compile("/Rect" + BOX);
    private static final Pattern URI = Pattern.compile("/URI\\s*\\(([^)]*)\\)");
    private final String text;
    private final int pageCount;
    private final List<PointF> sizes = new ArrayList<>();
    /** The file's /URI link annotations (any object holding a /Rect and a /URI), whatever page they are on. */
    final List<LinkInfo> links = new ArrayList<>();

    public Magazine(String path) throws IOException {
        text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("Not a PDF: " + path);
        }
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        Matcher count = COUNT.matcher(text);
        pageCount = pages > 0 ? pages : count.find() ? Integer.parseInt(count.group(1)) : 1;
        for (Matcher m = MEDIA_BOX.matcher(text); m.find(); ) {
            RectF box = rect(m);
            sizes.add(new PointF(box.width(), box.height()));
        }
        for (Matcher m = OBJ.matcher(text); m.find(); ) {
            Matcher r = RECT.matcher(m.group(1));
            Matcher u = URI.matcher(m.group(1));
            if (r.find() && u.find()) {
                links.add(new LinkInfoExternal(rect(r), u.group(1)));
            }
        }
    }

    private static RectF rect(Matcher m) {
        RectF r = new RectF(Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4)));
        r.sort();
        return r;
    }

    public static boolean javascriptSupported() {
        return false;
    }

    public boolean needsPassword() {
        return text.contains("/Encrypt");
    }

    /** No password is checked here: a file that asks for one stays locked. */
    public boolean authenticate(String password) {
        return !needsPassword();
    }

    public void load() {
    }

    public void release() {
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The page's /MediaBox size (the last box for pages past the boxes found; 612x792 when none). */
    public PointF getPageSize(int page) {
        return sizes.isEmpty() ? new PointF(612, 792) : sizes.get(Math.min(page, sizes.size() - 1));
    }

    /** A white bitmap of the given size. */
    public Bitmap drawPage(int page, int width, int height, int patchX, int patchY, int patchWidth, int patchHeight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    public Bitmap renderPage(int page, int width, int height, int patchX, int patchY, int patchWidth, int patchHeight) {
        return drawPage(page, width, height, patchX, patchY, patchWidth, patchHeight);
    }
}
