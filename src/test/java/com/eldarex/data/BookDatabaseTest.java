/*
 * Writes an issue manifest by hand and checks that BookDatabase reads the page list from it.
 */
package com.eldarex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldarex.common.IssueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

	@Test
	public void pageListIsReadFromTheIssueManifest() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File manifest = new File(IssueManager.getIssuesDir(context) + "101/101.txt");
		// The issue folder may not exist yet in a fresh test environment, so it is created first.
		manifest.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(manifest);
		// The manifest is a JSON array whose first object holds the pages array; the result keeps
		// its order.
		writer.write("[{\"message\":\"Success\",\"resCode\":\"SU001\",\"pages\":[\"page1.pdf\",\"page2.pdf\"]}]");
		writer.close();

		BookDatabase book = new BookDatabase(context);
		assertEquals(Arrays.asList("page1.pdf", "page2.pdf"), book.loadPageNames("101"));
		// An issue with no manifest yields an empty list rather than an error.
		assertTrue(book.loadPageNames("102").isEmpty());
	}
}
