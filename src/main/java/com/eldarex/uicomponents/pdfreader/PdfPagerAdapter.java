package com.eldarex.uicomponents.pdfreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldarex.callbacks.ReaderControls;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.utils.misc.PathBuilder;
import com.eldarex.utils.tasks.pages.PageLoadTask;
import com.wink.mag.Magazine;
import com.wink.mag.MagazinePageAdapter;
import com.wink.mag.Views;
import com.wts.voicedata.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local PDF page adapter.
 */
public final class PdfPagerAdapter extends PagerAdapter {

	/**
	 * The page loaded.
	 */
	public static ConcurrentHashMap<Integer, Boolean> pageLoaded;
	
	/**
	 * The current page number.
	 */
	public static int currentPageNumber;
	
	/**
	 * The pdf path.
	 */
	public String pdfPath;
	
	/**
	 * True if prefetching.
	 */
	public static boolean prefetching=false;
	
	/** 
	 * The Magazine
	 */
	Magazine magazine;
	
	/**
	 * A Views object.
	 */
	Views pageView;
	
	/**
	 * A MagazinePageAdapter object.
	 */
	private MagazinePageAdapter pageAdapter;
	
	/**
	 * The position.
	 */
	public int position;
	
	/**
	 * The activity.
	 */
	Context context;
	
	/**
	 * The readerActivity.
	 */
	ReaderActivity readerActivity;

	/**
	 * true if trim scheduled.
	 */
	public static boolean trimScheduled = false;
	
	/**
	 * List of paths to pages in order.
	 */
	public static List<String> pagePaths;
	
	/**
	 * A path helper object
	 */
	IssueManager pathHelper;
	
	/**
	 * A FragmentNavigator object.
	 */
	FragmentNavigator fragmentHelper;
	
	/**
	 * A AppPreferences object.
	 */
	AppPreferences storageHelper;
	
	/**
	 * A ProgressDialogs object.
	 */
	ProgressDialogs progressDialogs;
	
	/**
	 * A ReaderControls object.
	 */
	ReaderControls linkHandler;
	
	/**
	 * The cover shown while a page is not downloaded.
	 */
	View downloadingCover;
	
	/**
	 * The magazineId.
	 */
	String magazineId="";
	
	/**
	 * Constructor:
	 * 1. Sets the local PDF paths
	 * 2. Get resources and preferences
	 * 3. Create Containers for Magazine and Page objects
	 * 
	 * @param context
	 * @param recievePagePaths
	 */
	public PdfPagerAdapter(Context context,
			List<String> recievePagePaths) {
		super();
		this.context = context;
		magazineId = this.context.getResources().getString(R.string.app_magazine_id);
		readerActivity = (ReaderActivity) context;
		pathHelper=new IssueManager();

		//set the path of all pages
		pagePaths = recievePagePaths;
		
		fragmentHelper=new FragmentNavigator();
		storageHelper=new AppPreferences(this.context);
		progressDialogs=new ProgressDialogs();
		
		// Set by ReaderActivity to implement the LinkInfoReceiver 
		linkHandler = (ReaderControls)context;


		//create a HashMap for magazines
        if (PageCache.bitmaps==null)
        	PageCache.bitmaps=new ConcurrentHashMap<Integer, Bitmap>();
		if (PageCache.magazines==null)
			PageCache.magazines=new ConcurrentHashMap<Integer, Magazine>();
		if (PageCache.loaded==null)
			PageCache.loaded = new ConcurrentHashMap<Integer, Boolean>(); 
		pageLoaded = new ConcurrentHashMap<Integer, Boolean>();
		currentPageNumber=9999;
	}

	/**
	 * Attempt to release old page objects 
	 * @param page
	 */
	private void trimCache(int page){
		if( (PageCache.magazines!=null&&!PageCache.magazines.isEmpty()) ){
			CacheTrimTask task = new CacheTrimTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {page});
		}
	}
	
	/**
	 * Create a Magazine object from a PDF page
	 * @param index
	 * @return
	 */
	private Magazine openMagazine(int index){
		if(!PageCache.magazines.containsKey(index)){
			try{
				currentPageNumber=index;
				AppConstants.renderingPage=index;
								
				PageCache.magazines.put( index, new Magazine( pdfPath) );
	    		if ( PageCache.magazines.get(index).needsPassword() ){
	    			if (!PageCache.magazines.get(index).authenticate(IssueManager.getSanitizedValueR())){
	    				PageCache.magazines.get(index).authenticate( PathBuilder.buildPagePath(magazineId, storageHelper.getReaderMode(), index+1) );
	    			}
	    		}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
		return  PageCache.magazines.get(index);  
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return  pagePaths.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
	    try {
	        return (Integer) ((Views) object).getTag();
	    } catch (ClassCastException e) {
	        return POSITION_NONE;
	    }
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		if(PageCache.loaded!=null) PageCache.loaded.put(index,false);
		if(AppConstants.cachedPageLimit!=0){
			if( (PageCache.magazines!=null&&PageCache.magazines.size()>AppConstants.cachedPageLimit) 
				&& !trimScheduled
				){
				if(PageCache.loaded!=null) PageCache.loaded.put(index,false);
				trimCache(index);
				trimScheduled=true;
			}
		}else if((PageCache.magazines!=null&&PageCache.magazines.size()==25) 
				&& !trimScheduled
				){
			if(PageCache.loaded!=null) PageCache.loaded.put(index,false);
			trimCache(index);
			trimScheduled=true;
		}
		
		// Reset the zoom of the zoomed pages that are not next to the new page
		for(int i=0; i<container.getChildCount();i++){
			if(container.getChildAt(i)!=null&&getItemPosition(container.getChildAt(i))!=POSITION_NONE){
				if(getItemPosition(container.getChildAt(i))!=index-1 && getItemPosition(container.getChildAt(i))!=index+1){
					if(Views.currentScale!=1.0f){
						((Views) container.getChildAt(i)).resetScale();
					}
				}
			}
		}
		Views.currentScale=1.0f;
		
		pdfPath=IssueManager.getIssuesDir(context)+storageHelper.getLastOpened()+"/Pdf/"+pagePaths.get(index);
		// A page file that can't be opened gets the cover, as a missing one does.
		if(IssueManager.isExistingPath(pdfPath)&&openMagazine(index)!=null){
			try {
				magazine=openMagazine(index);
				magazine.load();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String bitmapPath=getBitmapPath(index);
			if(IssueManager.isExistingPath(bitmapPath)&&!PageCache.bitmaps.containsKey(index)){
				Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
				if(bitmap!=null){
					PageCache.bitmaps.put(index,bitmap);
				}
			}
			pageView = new PageTapView(this, context);				
			pageAdapter = new MagazinePageAdapter(
					context, 
					magazine, 
					index
			);
			pageView.setAdapter(pageAdapter);
			pageView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
			pageView.applyDefaultScale();
			pageView.setTag(index);
			container.addView(pageView);
			return pageView;		
		}else{
			// page not found or not readable, create new page cover
			downloadingCover = readerActivity.getLayoutInflater().inflate(R.layout.fragment_reader_downloading_cover, container, false);
			if(IssueManager.isExistingPath(pdfPath)){
				downloadingCover.setTag(new Integer(index));
			}else{
				downloadingCover.setTag(new Integer(POSITION_NONE));
			}
			downloadingCover.setOnClickListener(new ToolbarToggleListener(this));
			container.addView(downloadingCover);
			return downloadingCover;
			
		}
		
	}
   
	/**
	 * Build the path to the JPEG created during Magazine rendering
	 * @param index
	 * @return
	 */
	public String getBitmapPath(int index){
		return IssueManager.getIssuesDir(context)+storageHelper.getLastOpened()+"/bitmap"+(index+1)+".jpg";
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		View view=(View)object;
		container.removeView(view);
		if(PageCache.bitmaps.containsKey(index)){
			try{					
				PageCache.bitmaps.get(index).recycle();
			}catch(Exception e){}
			PageCache.bitmaps.remove(index);
			System.gc();
		}
		if(container.getChildAt(1)!=null && index==2 && !(container.getChildAt(1) instanceof RelativeLayout)){
			((Views) container.getChildAt(1)).resetScale();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		try{
			return view == (Views)object; 
		}catch(ClassCastException e){
			return view == (View)object; 
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#setPrimaryItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		this.position=position;
		// Find all Views in the container that are not JPEG cover views
		for(int i=0; i<container.getChildCount();i++){
			if(container.getChildAt(i)!=null&&container.getChildAt(i) instanceof Views){
				// pause every page that is not the one selected by the user
				if(getItemPosition(container.getChildAt(i))!=position){
					if(((MagazinePageAdapter)((Views)container.getChildAt(i)).getAdapter()).pageView!=null)
						((MagazinePageAdapter)((Views)container.getChildAt(i)).getAdapter()).pageView.setPaused(true);
				}else{
					// Get its corresponding adapter from the currently selected view.
					if(object instanceof Views){
						MagazinePageAdapter pageAdapter = (MagazinePageAdapter) ((Views)object).getAdapter();
						// check for currently displayed page
						if(pageAdapter!=null) {
							if((!pageLoaded.containsKey(position)||!pageLoaded.get(position))
									&&((MagazinePageAdapter)((Views)container.getChildAt(i)).getAdapter()).pageView!=null 
									&& ((MagazinePageAdapter)((Views)container.getChildAt(i)).getAdapter()).pageView.needsLoading()){
								PageLoadTask task = new PageLoadTask(position,pageAdapter);
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
							}
						}
					}
				}
			}
		}
	}
	
}
