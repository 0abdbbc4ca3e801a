package com.eldarex.data;

import android.content.Context;

import com.eldarex.common.IssueManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the page list of a downloaded issue from the <issue>/<issue>.txt that DownloadBookTask
 * writes: [{"message":"Success", "pages":["page1.pdf", ...]}].
 */
public final class BookDatabase {
	final Context context;

	public BookDatabase(Context context) {
		this.context = context;
	}

	/** The page file names, empty when the list is missing or unreadable. */
	public List<String> loadPageNames(String issue) {
		List<String> pages = new ArrayList<String>();
		try {
			JSONArray names = new JSONArray(IssueManager.readFile(IssueManager.getIssuesDir(context) + issue + "/" + issue
					+ ".txt")).getJSONObject(0).getJSONArray("pages");
			for (int i = 0; i < names.length(); i++) {
				pages.add(names.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pages;
	}
}
