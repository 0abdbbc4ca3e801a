/*
 * Mutable record for one magazine issue as shown on the shelf, holding its folder, titles, date
 * text, download and lock flags, status label, paging and cover path. IssueManager reads several
 * fields directly within the package when it matches downloaded folders and fills the shelf lists.
 * Every String field starts empty and every Boolean starts false, so those direct reads meet no
 * null unless a setter stores one.
 */
package com.eldarex.common;

public final class IssueItem {
    /**
     * Name of the issue's entry under the issues directory. listDownloadedIssues compares
     * directory and file names against it exactly, case included.
     */
    String folderName = "";
    String title = "";
    String magazineName = "";
    /**
     * Meant to be ten characters with the year at 0–3, the month at 5–6 and the day at 8–9,
     * because formatDate turns it into the shelf's date text. Any other length yields the
     * placeholder.
     */
    String date = "";
    String volume = "";
    String edition = "";
    String author = "";
    /**
     * Boxed Boolean: setDownloaded accepts null, and unboxing a null returned by getDownloaded
     * throws NullPointerException.
     */
    Boolean downloaded = false;
    String description = "";
    Boolean locked = false;
    /**
     * Source of the shelf label. refreshShelf shows it alone when it equals "READ" and appends
     * suffix otherwise, so status "NEW" with suffix "!" shows "NEW!".
     */
    String status = "";
    int pageCount = 0;
    String suffix = "";
    Boolean selected = false;
    int progress = 0;
    int position = 0;
    String modified = "";
    /**
     * Starts at -1 rather than 0, so a fresh item differs from one whose state was set to 0.
     */
    int downloadState = -1;
    String sourceFile = "";
    String category = "";
    /**
     * refreshShelf copies this as-is into StringLists.cachedUrls, at the same index as the item's
     * folder, date and label.
     */
    String coverPath = "";

    public final String getSourceFile() {
        return sourceFile;
    }

    public final void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public final void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public final void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final String getModified() {
        return modified;
    }

    public final void setModified(String modified) {
        this.modified = modified;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getDownloadState() {
        return downloadState;
    }

    public final void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public final int getPosition() {
        return position;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getFolderName() {
        return folderName;
    }

    public final void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public final String getTitle() {
        return title;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getMagazineName() {
        return magazineName;
    }

    public final void setVolume(String volume) {
        this.volume = volume;
    }

    public final String getDate() {
        return date;
    }

    public final void setEdition(String edition) {
        this.edition = edition;
    }

    public final String getVolume() {
        return volume;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getEdition() {
        return edition;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final Boolean getDownloaded() {
        return downloaded;
    }

    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public final String getDescription() {
        return description;
    }

    public final Boolean getLocked() {
        return locked;
    }

    public final String getStatus() {
        return status;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final Boolean getSelected() {
        return selected;
    }

    public final int getProgress() {
        return progress;
    }
}
