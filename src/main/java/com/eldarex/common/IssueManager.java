/*
 * Provides shelf and reader helpers, mostly static. Issue content lives in Issues/, Covers/ and
 * Previews/ folders under the app's external Downloads directory, and every path, drawable,
 * listing and opening helper builds on getDownloadsDir. listDownloadedIssues joins the Issues/
 * listing with MagazineDatabase rows, and sendTrashAnalytics passes the result to refreshShelf.
 * refreshShelf rebuilds the shared StringLists caches and tells the IssueListFragment to redraw.
 * openIssue checks the issue's .txt file, records the current issue in AppConstants, then hands
 * off either to the reader callback or to a new ReaderActivity.
 */
package com.eldarex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.eldarex.callbacks.ReaderControls;
import com.eldarex.lists.StringLists;
import com.eldarex.data.BookDatabase;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.screens.ShelfActivity;
import com.eldarex.uicomponents.views.IssueListFragment;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class IssueManager {
    /**
     * shareIssueImage fills magazineName, message and userName from the share bundle, and builds
     * appUrl there from the package name for the shared text.
     */
    String magazineName, message, userName, appUrl;
    IssueListFragment listFragment;
    /**
     * openIssue, refreshShelf and showDownloadingWarning each replace this with a new
     * FragmentNavigator, so it only reflects the last of those calls.
     */
    FragmentNavigator dialogs;
    List<String> pageNames;
    BookDatabase store;
    AppPreferences preferences;
    ReaderControls readerCallback;
    /**
     * Reads total RAM from the first line of /proc/meminfo and converts it from kB to bytes.
     * Returns -1 if the file cannot be read.
     */
    public static long getTotalMemory() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        long initial_memory = -1;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            // Splitting on runs of whitespace makes the figure the second token: "MemTotal:
            // 4096000 kB" gives ["MemTotal:", "4096000", "kB"].
            arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
                new StringBuilder().append(num).append("\t");
            }

            // Multiplying by 1024L widens to long before the product, so 4096000 kB becomes
            // 4194304000 bytes without int overflow.
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }
        return initial_memory;

    }


    /**
     * Looks up <covers dir><fileName>.jpg and falls back to the bundled cover drawable when that
     * file does not exist. The decode runs before the existence check, so for a missing file it is
     * attempted and then replaced.
     */
    public static Drawable getCoverDrawable(String fileName, Context mContext) {
        String imagePath = IssueManager.getCoversDir(mContext) + fileName + ".jpg";
        File imageFile = new File(IssueManager.getCoversDir(mContext) + fileName + ".jpg");
        Drawable d = Drawable.createFromPath(imagePath);
        if (!imageFile.exists()) {
            d = mContext.getResources().getDrawable(R.drawable.cover);
        }
        return d;
    }

    /**
     * Page images are stored as bitmap<index>.jpg inside the issue's folder. Title "Mag1" with
     * index "3" loads Issues/Mag1/bitmap3.jpg, and a missing page shows the bundled cover instead.
     */
    public static Drawable getPageDrawable(String title, String index, Context mContext) {
        String imagePath = IssueManager.getIssuesDir(mContext) + title + "/bitmap" + index + ".jpg";
        File imageFile = new File(imagePath);
        Drawable d;
        if (!imageFile.exists()) {
            d = mContext.getResources().getDrawable(R.drawable.cover);
        } else
            d = Drawable.createFromPath(imagePath);
        return d;
    }

    /**
     * Turns a ten-character year-month-day string into the day, the English month name and the
     * year, separated by spaces. Any other length returns the fixed placeholder unchanged.
     */
    public static String formatDate(String localdate) {
        String magazineDate = "00 January 1900";
        if (localdate.length() == 10) {
            // Characters 8–9 come first, so the day keeps any leading zero; characters 0–3 are
            // appended last as the year.
            magazineDate = localdate.substring(8, 10) + " ";
            // Characters 5–6 are parsed as the month, so "03" maps to March. A number outside 1–12
            // gives the word Month, and non-digits throw NumberFormatException.
            switch (Integer.valueOf(localdate.substring(5, 7))) {
                case 1:
                    magazineDate += "January ";
                    break;
                case 2:
                    magazineDate += "February ";
                    break;
                case 3:
                    magazineDate += "March ";
                    break;
                case 4:
                    magazineDate += "April ";
                    break;
                case 5:
                    magazineDate += "May ";
                    break;
                case 6:
                    magazineDate += "June ";
                    break;
                case 7:
                    magazineDate += "July ";
                    break;
                case 8:
                    magazineDate += "August ";
                    break;
                case 9:
                    magazineDate += "September ";
                    break;
                case 10:
                    magazineDate += "October ";
                    break;
                case 11:
                    magazineDate += "November ";
                    break;
                case 12:
                    magazineDate += "December ";
                    break;
                default:
                    magazineDate += "Month ";
                    break;
            }
            magazineDate += localdate.substring(0, 4);
        }
        return magazineDate;
    }

    /**
     * Builds an encoded token from a slash-separated string s and a second string s1. Each segment
     * of s is reversed and the segments are joined with %. Then "+", twice the length of s, "+"
     * and the Base64 of reversed s1 are appended, and the whole text is Base64-encoded and
     * reversed. For s "ab/cd" and s1 "xy", the text before the outer encoding is "ba%dc+10+eXg=".
     */
    public static String buildToken(String s, String s1) {
        String s2 = "";
        String aStrings[];
        int j = (aStrings = s.split("/")).length;
        for (int i = 0; i < j; i++) {
            String newString = aStrings[i];
            if (s2 != "") {
                s2 = s2 + "%" + reverseString(newString);
            } else {
                s2 = reverseString(newString);
            }
        }

        return reverseString(base64Encode((s2 + "+" + String.valueOf(s.length() * 2) + "+" + base64Encode(reverseString(s1)))));
    }

    /**
     * Walks a view tree, detaching each background drawable's callback. Every ViewGroup that is
     * not an AdapterView is emptied after its children have been processed.
     */
    public static void releaseView(View view) {
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);

        // AdapterView is excluded because its removeAllViews throws UnsupportedOperationException;
        // its children are managed by its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        } else {
            if (view instanceof AdapterView) {
                for (int i = 0; i < (((AdapterView) view).getAdapter()).getCount(); i++) {
                }
            }
        }
    }

    /**
     * Checks internet connection.
     *
     * @param context the context
     * @return true, if is network connected
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One network in CONNECTED state is enough. A missing ConnectivityManager or network array
        // leaves the result false.
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isNetworkConnected = true;
                        break;
                    }
                }
            }

        }
        return isNetworkConnected;
    }

    /**
     * Reads the whole file into a string, 1024 chars at a time, using the platform default
     * charset. A missing file or a read error prints the stack trace and returns what was read so
     * far, which is empty when the file could not be opened.
     */
    public static String readFile(String filePath) {
        InputStreamReader inStream;
        StringBuffer stringBuffer = new StringBuffer("");
        int charsRead;
        try {
            inStream = new InputStreamReader(new FileInputStream(filePath));
            char[] buffer = new char[1024];
            while ((charsRead = inStream.read(buffer)) != -1) {
                stringBuffer.append(buffer, 0, charsRead);
            }
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the database issues whose folderName equals the name of an entry in the issues
     * directory. Directory and file entries are matched the same way, and entries with no row are
     * left out.
     */
    public static List<IssueItem> listDownloadedIssues(Context mContext) {
        MagazineDatabase db = new MagazineDatabase(mContext);
        AppPreferences preferences = new AppPreferences(mContext);
        List<IssueItem> dbList = db.getAllIssues();
        File root = new File(getIssuesDir(mContext));
        List<IssueItem> filesList = new ArrayList<IssueItem>();
        File[] files = root.listFiles();
        // listFiles gives null while the issues directory does not exist yet: nothing is downloaded.
        if (files == null) {
            return filesList;
        }
        // File.compareTo orders by path text, so reversing gives descending lexicographic order
        // and the result follows it. For example, Issue_3 comes before Issue_10.
        Arrays.sort(files, Collections.reverseOrder());
        for (File file : files) {
            if (file.isDirectory()) {
                // The name is the text after the last slash, so a file keeps its extension and
                // only matches a folderName that includes it.
                String fileName = getFileName(file.toString());
                for (int j = 0; j < dbList.size(); j++) {
                    // The break stops at the first match, so duplicate database rows for one name
                    // still add the item once. The item added comes from a fresh getIssue lookup,
                    // not from dbList.
                    if (dbList.get(j).folderName.equals(fileName)) {
                        IssueItem item = db.getIssue(fileName);
                        filesList.add(item);
                        break;
                    }
                }
            } else if (file.isFile()) {
                String fileName = getFileName(file.toString());
                // so here we have to check if a file with same / similar name exists in db or not
                // if it exists, then add it to filesList, or else just do not.
                for (int j = 0; j < dbList.size(); j++) {
                    if (dbList.get(j).folderName.equals(fileName)) {
                        IssueItem item = db.getIssue(fileName);
                        filesList.add(item);
                        break;
                    }
                }
            }
        }
        return filesList;
    }

    public static void logMemoryUsage() {

        // 1048576 is 1024 × 1024 and turns byte counts into megabytes. The native heap figures are
        // divided as doubles and keep their fractions.
        Double allocated = Double.valueOf(Debug.getNativeHeapAllocatedSize()) / Double.valueOf((1048576));
        Double available = Double.valueOf(Debug.getNativeHeapSize()) / 1048576.0;
        Double free = Double.valueOf(Debug.getNativeHeapFreeSize()) / 1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        new StringBuilder().append("debug.heap native: allocated ").append(df.format(allocated)).append("MB of ").append(df.format(available)).
                append("MB (").append(df.format(free)).append("MB free)");
        // These Runtime figures are divided as longs before wrapping, so they are whole megabytes
        // shown with two zero decimals.
        new StringBuilder().append("debug.memory: allocated: ").append(df.format(Double.valueOf(Runtime.getRuntime().totalMemory() / 1048576))).append("MB of ").
                append(df.format(Double.valueOf(Runtime.getRuntime().maxMemory() / 1048576))).append("MB (").append(df.format(Double.
                valueOf((Runtime.getRuntime().freeMemory()) / 1048576))).append("MB free)");

    }


    /**
     * The context must be an Activity, because it is cast to reach the window manager. Returns the
     * default display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Removes every p, = and < from AppConstants.firstMaskedValue and writes the result back to
     * that shared field, so later calls and other readers see the stripped value.
     */
    public static String getSanitizedValueS() {
        String list[] = {"p", "=", "<"};
        for (String replaceItem : list) {
            AppConstants.firstMaskedValue = AppConstants.firstMaskedValue.replace(replaceItem, "");
        }
        return AppConstants.firstMaskedValue;
    }

    /**
     * A dot anywhere in the path, parent folders included, selects the plain existence check;
     * otherwise the path must be an existing directory. For example, Issues/X/X.txt only has to
     * exist, while Issues/X must be a directory.
     */
    public static boolean isExistingPath(String path) {
        boolean exists = true;
        File file = new File(path);
        if (path.indexOf(".") != -1) {
            if (!file.exists()) {
                exists = false;
            }
        } else {
            if (!file.isDirectory()) {
                exists = false;
            }
        }
        return exists;
    }

    /**
     * Works like getSanitizedValueS, but on AppConstants.secondMaskedValue and also removing u.
     */
    public static String getSanitizedValueR() {
        String list[] = {"p", "=", "<", "u"};
        for (String replaceItem : list) {
            AppConstants.secondMaskedValue = AppConstants.secondMaskedValue.replace(replaceItem, "");
        }
        return AppConstants.secondMaskedValue;
    }

    /**
     * App-specific external Downloads folder with a trailing slash, so the Issues/, Covers/ and
     * Previews/ helpers append to it directly.
     */
    public static String getDownloadsDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
    }

    /**
     * Returns the text after the last slash. A path without a slash comes back whole, since
     * lastIndexOf gives -1.
     */
    private static String getFileName(String path) {
        int lastIndex;
        lastIndex = path.lastIndexOf("/");
        return path.substring(lastIndex + 1, path.length());
    }

    public static String getIssuesDir(Context context) {
        return getDownloadsDir(context) + "Issues/";
    }

    private static String reverseString(String s1) {
        return (new StringBuilder(s1)).reverse().toString();
    }

    public static String getCoversDir(Context context) {
        return getDownloadsDir(context) + "Covers/";
    }

    private static String base64Encode(String s) {
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks; getBytes uses the platform
        // default charset.
        return Base64.encodeToString(s.getBytes(), 2);
    }

    public static String getPreviewsDir(Context context) {
        return getDownloadsDir(context) + "Previews/";
    }

    /**
     * Acts only when at least one downloaded issue exists. It then sets edit mode, sends a screen
     * view whose name goes in the &cd field, and refreshes the shelf lists with those issues. With
     * none, nothing is tracked or changed.
     */
    public final void sendTrashAnalytics(Context mContext, Tracker tracker) {
        List<IssueItem> filesList = new ArrayList<IssueItem>();
        filesList = IssueManager.listDownloadedIssues(mContext);
        if (filesList.size() != 0) {
            AppConstants.editMode = true;
            tracker.set("&cd", "TRASH CONTENT SCREEN");
            tracker.send(MapBuilder.createAppView().build());
            refreshShelf(filesList, mContext);
        }
    }

    /**
     * Builds one ACTION_SEND image intent for each installed sharer whose package or class name,
     * lower-cased, contains appPackage, and offers them in a chooser. appPackage must therefore be
     * lower case to match.
     */
    public final void shareIssueImage(Context context, String appPackage, String imagePath, Bundle bundle) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
            // The share fields are only set when a bundle is given; otherwise appUrl keeps its
            // earlier value.
            if (bundle != null) {
                this.magazineName = bundle.getString("MagazineName");
                this.message = bundle.getString("MSG");
                this.userName = bundle.getString("UserName");
                this.appUrl = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
            }

            if (!resInfo.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfo) {
                    Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                    targetedShareIntent.setType("image/*");
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appPackage) ||
                            resolveInfo.activityInfo.name.toLowerCase().contains(appPackage)) {
                        targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name)
                                + "\n" + "Download now from play store" + "\n" + appUrl + "\n ");
                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        targetedShareIntent.setPackage(resolveInfo.activityInfo.packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }

                }
                // The first targeted intent becomes the chooser's main intent, and the rest are
                // offered as extra choices. With no matching sharer the list is empty, so
                // remove(0) throws and the catch below ends the call without showing anything.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
            new StringBuilder().append("Exception while sending image on").append(appPackage).append(" ").append(e.getMessage());
        }
    }

    /**
     * Opens a downloaded issue when its folder holds <folder>.txt. It records the folder and name
     * in AppConstants, saves the name through setRegistrationCode and loads the page names from
     * BookDatabase. A missing .txt ends the call with no message, while an empty page list shows a
     * warning.
     */
    public final void openIssue(String issueName, String filePath, String newVersion, Context context, Bundle bundle) {
        preferences = new AppPreferences(context);
        dialogs = new FragmentNavigator(context);
        pageNames = new ArrayList<String>();
        store = new BookDatabase(context);
        if (IssueManager.isExistingPath(IssueManager.getIssuesDir(context) + filePath + "/" + filePath + ".txt")) {
            AppConstants.currentIssueFolder = filePath;
            AppConstants.currentIssueName = issueName;
            preferences.setRegistrationCode(issueName);
            pageNames = store.loadPageNames(filePath);
            if (pageNames == null || pageNames.size() == 0) {
                dialogs.showAlert("Warning", "No Supported file content. Please contact customer service for more details.");
            } else {
                // The bundle's ActivityFrom value decides the hand-off. From the reader, the
                // context must implement ReaderControls and reopens at newVersion. From the shelf,
                // a ReaderActivity starts with newVersion as PageNo and the shelf, which must be
                // the context, is finished. A null bundle or any other value navigates nowhere.
                if (bundle != null) {
                    if (bundle.getString("ActivityFrom").equals("ReaderActivity")) {
                        readerCallback = ((ReaderControls) context);
                        AppConstants.issueOpened = true;
                        AppConstants.openedFromReader = true;
                        preferences.setLastSyncVersion(newVersion);
                        readerCallback.openIssue(newVersion);
                    } else if (bundle.getString("ActivityFrom").equals("ShelfActivity")) {
                        AppConstants.issueOpened = true;
                        AppConstants.openedFromShelf = true;
                        preferences.setLastSyncVersion(newVersion);
                        Intent readerIntent = new Intent(context, ReaderActivity.class);
                        readerIntent.putExtra("ReaderType", "PDF");
                        readerIntent.putExtra("DownloadType", true);
                        readerIntent.putExtra("PageNo", newVersion);
                        context.startActivity(readerIntent);
                        ((ShelfActivity) context).finish();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds four parallel shared lists so that index i in each describes items[i]: formatted
     * date, folder, label and cover path. Because clearing comes first, a null items argument
     * leaves all four empty, and the fragment is then not notified.
     */
    public final void refreshShelf(List<IssueItem> items, Context context) {
        dialogs = new FragmentNavigator();
        StringLists.cachedDates.clear();
        StringLists.cachedFolders.clear();
        StringLists.cachedLabels.clear();
        StringLists.cachedUrls.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                StringLists.cachedDates.add(IssueManager.formatDate(items.get(i).date));
                StringLists.cachedFolders.add(items.get(i).folderName);
                if (items.get(i).status.equals("READ")) {
                    StringLists.cachedLabels.add(items.get(i).status);
                } else {
                    StringLists.cachedLabels.add(items.get(i).status + items.get(i).suffix);
                }
                StringLists.cachedUrls.add(items.get(i).coverPath);

            }

            // The context must be a FragmentActivity. The adapter is refreshed only when a
            // fragment is found under AppKeys.issueListTag.
            listFragment = (IssueListFragment) dialogs.findFragmentByTag((FragmentActivity) context, AppKeys.issueListTag);
            if (listFragment != null) {
                listFragment.adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Deletes a tree depth-first, children before their folder. Only the final delete decides the
     * result. A child that fails to delete leaves the folder non-empty, so false is returned, and
     * a path that does not exist also gives false.
     */
    public final boolean deleteRecursively(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // listFiles gives null for a plain file or on an I/O error. Then only the final
            // delete is tried.
            if (files == null) {
                return dir.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (dir.delete());
    }

    /**
     * Shows AppConstants.alertMessage in a dialog that can only be closed with its OK button,
     * which dismisses it.
     */
    public final void showAlert(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(AppConstants.alertMessage).setCancelable(false)
                .setPositiveButton("OK", new DismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public final void showDownloadingWarning(Context mContext) {
        this.dialogs = new FragmentNavigator(mContext);
        this.dialogs.showAlert("Warning", "Downloading in progress");
    }

}
