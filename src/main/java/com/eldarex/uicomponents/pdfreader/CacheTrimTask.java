/*
 * Frees cached page Magazine objects that lie away from the page being read, on a background
 * thread while a progress dialog is shown. The adapter starts it with the index of the page it is
 * creating. The task first polls PageCache.loaded until that page is flagged loaded, then reads
 * the viewer's current item and releases and removes the PageCache.magazines entries outside a
 * small window around it.
 */
package com.eldarex.uicomponents.pdfreader;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppKeys;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.uicomponents.views.ReaderPanel;
import com.wink.mag.Magazine;

import java.util.AbstractMap;

final class CacheTrimTask extends AsyncTask<Integer, String, Void> {
	final PdfPagerAdapter adapter;
	
	CacheTrimTask (PdfPagerAdapter adap){
		super();
		adapter = adap;
	}
	
	@Override
	protected final Void doInBackground(Integer... params) {
		int awaitedPage=params[0];
		int count=0;
		// wait until the page has been loaded or the wait times out
		try {
			// Polls every 500 ms; after the 36th sleep count exceeds 35 and the loop stops, so the
			// wait lasts at most about 18 seconds even if the page never loads.
			do{
				Thread.sleep(500);
				count+=1;
				if (count>35) {
					break;
				}								
			} while (!PageCache.loaded.get(awaitedPage));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}				
		
		ReaderPanel readerFragment = (ReaderPanel) adapter.fragmentHelper.findFragmentByTag((FragmentActivity) adapter.context, AppKeys.readerFragmentTag);
		if(readerFragment!=null&&readerFragment.viewer!=null){
			int currentPage = readerFragment.viewer.getCurrentItem();
			for(Integer i:((AbstractMap<Integer, Magazine>) PageCache.magazines).keySet()){
				// On the first page only pages 0 and 1 stay cached; on the last page only that
				// page and the one before it stay.
				if(currentPage-1==-1){
					if(i.intValue()!=currentPage&&i.intValue()!=currentPage+1){
						PageCache.magazines.get(i).release();
						PageCache.magazines.remove(i);
					}
					continue;
				}else if(currentPage+1==PdfPagerAdapter.pagePaths.size()){
					if(i.intValue()!=currentPage&&i.intValue()!=currentPage-1){
						PageCache.magazines.get(i).release();
						PageCache.magazines.remove(i);
					}
					continue;
				}
				// Away from the ends the kept window is centre ±2, and the centre moves forward
				// when the previous page isn't cached and back when the next one isn't; for
				// example, on the first key checked, current 5 with page 4 uncached and page 7
				// cached moves the centre to 6 and keeps 4 to 8.
				if (!PageCache.magazines.containsKey(currentPage-1)) 
					currentPage++; 
				if (!PageCache.magazines.containsKey(currentPage+1)) 
						currentPage--;
				if (i.intValue()!=currentPage
						&&i.intValue()!=currentPage+1
						&&i.intValue()!=currentPage-1
						&&i.intValue()!=currentPage-2
						&&i.intValue()!=currentPage+2){
					PageCache.magazines.get(i).release();
					PageCache.magazines.remove(i);
				}
			}
		}
		return null;
	}
	
	@Override
	protected final void onCancelled() {
		// Clearing the flag on cancel or finish lets PdfPagerAdapter.instantiateItem schedule the
		// next trim, and the dialog shown in onPreExecute is dismissed.
		PdfPagerAdapter.trimScheduled=false;
		ProgressDialogs.dismissProgress();
		super.onCancelled();
	}
	
	@Override
    protected final void onPostExecute(final Void unused) {
		PdfPagerAdapter.trimScheduled=false;
		ProgressDialogs.dismissProgress();
		super.onPostExecute(unused);
	} 
	
	@Override
	protected final void onPreExecute() {
		ProgressDialogs.showProgress(adapter.context);
		super.onPreExecute();
	}
}
