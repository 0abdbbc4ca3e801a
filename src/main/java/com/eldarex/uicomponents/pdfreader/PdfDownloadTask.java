/*
 * Downloads the per-page PDF files of one issue in the background and renders a thumbnail and a
 * preview JPEG for each page. doInBackground reads the page file names from BookDatabase and then
 * works page by page. It requests any PDF missing from disk, writes it to a temporary file, and
 * keeps it only if its size matches the server's fileSize header before rendering the images.
 * Pages already on disk only get a missing thumbnail rendered. Each downloaded page is published
 * so that onProgressUpdate refreshes the reader pager and the info progress bar.
 * AppConstants.downloadingIssue names the issue while the task runs and is set to "NO" when it
 * ends or is cancelled.
 */
package com.eldarex.uicomponents.pdfreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.data.BookDatabase;
import com.eldarex.data.api.ServerRequest;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppInfo;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.uicomponents.views.InfoFragment;
import com.eldarex.uicomponents.views.ReaderPanel;
import com.eldarex.utils.crypto.Crypto;
import com.eldarex.utils.misc.PathBuilder;
import com.wink.mag.Magazine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Task for downloading issue PDF files
 */
public final class PdfDownloadTask extends AsyncTask<String, String, Boolean> {	
	
	/**
	 * The issue name.
	 */
	public String issueName="";
	
	/**
	 * The issue id.
	 */
	public String issueId="";
	
	/**
	 * The page token.
	 */
	public String pageToken="";
	
	/**
	 * The user token.
	 */
	public String userToken="";
	
	/**
	 * The device id.
	 */
	public String deviceId="";
	
	/**
	 * The application version.
	 */
	public String appVersion="";
	
	/**
	 * The request signature.
	 */
	public String requestSignature="";
	
	/**
	 * The secret key.
	 */
	public String secretKey="";
	
	/**  
	 * The Magazine object
	 */
	Magazine magazine;

	/**
	 * The context.
	 */
	Context context;
	
	/**
	 * The fragmentHelper.
	 */
	FragmentNavigator fragmentHelper;
	
	/**
	 * The pagerFragment.
	 */
	ReaderPanel pagerFragment;
	
	/**
	 * The infoFragment.
	 */
	InfoFragment infoFragment;
	
	/**
	 * The pageFiles.
	 */
	List<String> pageFiles;
	
	/**
	 * A BookDatabase.
	 */
	BookDatabase bookDatabase;
	
	/**
	 * The path to the issue pages.
	 */
	String pagePath;

	/**
	 * A IssueManager.
	 */
	IssueManager pathHelper;
	
	/**
	 * The cipher.
	 */
	public Crypto cipher;
	
	/**
	 * The sessionToken.
	 */
	public String sessionToken="";
	
	/**
	 * The encrypted issue name.
	 */
	public String encryptedIssueName="";
	
	/**
	 * The encrypted issue id.
	 */
	public String encryptedIssueId="";
	
	/**
	 * The encrypted user token.
	 */
	public String encryptedUserToken="";
	
	/**
	 * A AppPreferences.
	 */
	AppPreferences storageHelper;
	
	/**
	 * Constructor:
	 * Create objects and initialize data, prepares for use
	 * 
	 * @param con
	 * @param issuename
	 * @param usertoken
	 * @param secret_key
	 * @param v_id
	 * @param a_version
	 * @param sesstoken
	 */
	public PdfDownloadTask(Context con, 
			String issuename, 
			String usertoken,
			String secret_key,
			String v_id,
			String a_version,
			String sesstoken){
		super();

		context=con;
		issueName=issuename;
		userToken=usertoken;
		deviceId=v_id;
		secretKey=secret_key;
		sessionToken=sesstoken;
		appVersion=a_version;
		cipher = new Crypto();	
		fragmentHelper=new FragmentNavigator();
		pathHelper=new IssueManager();
		pageFiles=new ArrayList<String>();
		bookDatabase= new BookDatabase(con);
		storageHelper=new AppPreferences(con);
	}

	/* (non-Javadoc)
	 * 
	 * This function does the following:
	 *1. Downloads the PDF file of each page from the server
	 *2. Creates a Magazine object from each file
	 *3. Creates .JPG files for each page 
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected final Boolean doInBackground(final String... args) { 
		
		// args[0] is the issue id; it keys the page-name lookup, the issue directory and the
		// last-opened check in the loop.
		pageFiles = bookDatabase.loadPageNames(args[0]); 		
				
		
		issueId=args[0];
		
		// These three values are the same for every page request, so they are encrypted once,
		// before the loop.
		encryptedIssueName=Crypto.encrypt(issueName, secretKey, secretKey.getBytes());
		encryptedIssueId=Crypto.encrypt(issueId, secretKey, secretKey.getBytes());
		encryptedUserToken=Crypto.encrypt(userToken, secretKey, secretKey.getBytes());
		
		// With no page names there is nothing to fetch, and the task reports success.
		if(pageFiles==null || pageFiles.size()==0){
			return true;
		}
		
		int count =pageFiles.size();
		
		String firstPath=IssueManager.getIssuesDir(context)+
				args[0]+"/"+"Pdf/"+pageFiles.get(0);
		
		File firstPathFile = new File(firstPath);
		File parentFolder = new File(firstPathFile.getParent());
		
		if(!parentFolder.exists()){
			parentFolder.mkdirs();
		}
		
		// The loop stops early when the user opens another issue or the task is cancelled, and
		// below, when the network is gone.
		for( int i =0 ; i < count && args[0].equals(storageHelper.getLastOpened()) && !isCancelled() ; i++ ){
			
			//loading page paths
			pagePath="";
			pagePath = IssueManager.getIssuesDir(context)+
						args[0]+"/"+"Pdf/"+pageFiles.get(i);
			AppConstants.downloadingIssue=args[0];
    		// Built from the last-opened issue, which the loop condition keeps equal to args[0];
    		// thumbnails are numbered from 1, so page index 0 gives thumb1.jpg.
    		String thumbPath = IssueManager.getIssuesDir(context)+
					storageHelper.getLastOpened()+
					"/Thumb/thumb"+(i+1)+".jpg";
    		
    		// Without a connection the error key is published and the whole loop ends, so later
    		// pages are not visited in this run.
    		if(IssueManager.isNetworkConnected(context)){
				//check existing page
				if(!IssueManager.isExistingPath(pagePath)){
					
					InputStream is = null;
					OutputStream os = null;
					
					File pdfFile = new File(pagePath);
					// The download goes to a time-stamped temporary name so an interrupted or
					// short transfer never occupies pagePath, whose existence marks a page as
					// done.
					File temppdfFile = new File(pagePath+System.currentTimeMillis());
					
					String pdfFolder=IssueManager.getIssuesDir(context)+
							args[0]+"/"+"Pdf/";
					
					File pdfDirectory = new File(pdfFolder);
					
					if(!pdfDirectory.exists()){
						pdfDirectory.mkdirs();
					}
					
					String page = pageFiles.get(i);
					//create a page token
					String userName = storageHelper.getUserName();
					pageToken=IssueManager.buildToken("content/pdf/"+page,userName);
					// The signature concatenates issue name, issue id, the plain page token and
					// the user token, so it must be built before pageToken is replaced by its
					// encrypted form.
					requestSignature=issueName+issueId+pageToken+userToken;

					pageToken=Crypto.encrypt(pageToken, secretKey, secretKey.getBytes());
					requestSignature=Crypto.encrypt(requestSignature, secretKey, secretKey.getBytes());
					
					
					HttpResponse res = new ServerRequest(AppConstants.pdfDownloadUrl,
									encryptedIssueName, 
									encryptedIssueId,
									pageToken, 
									encryptedUserToken, 
									requestSignature,
									deviceId,
									appVersion,
									sessionToken
									).execute();	
					
					HttpEntity entity = res.getEntity();
					// If the fileSize header is missing, h is null, the exception is caught and
					// this placeholder stays; it never equals a file length, so the download is
					// discarded.
					String fileLength="###";
					try{
						Header h = res.getFirstHeader("fileSize");
						fileLength = h.getValue();
					}catch(Exception e1){
						e1.printStackTrace();
					}
					try {										
						entity.getContentLength();
						//check for cancel
						if(isCancelled()){throw new Exception();}
						is = entity.getContent();
	
						os = new FileOutputStream(temppdfFile);
						byte[] buffer = new byte[4096];
						int read;
						// Cancellation is checked for each 4096-byte chunk; throwing sends control
						// to the catch, which deletes the partial temporary file.
						while ((read = is.read(buffer)) != -1) {
							//check for cancel
							if(isCancelled()){ is.close(); throw new Exception();}
							os.write(buffer, 0, read);
						}
						
						String currentLength = temppdfFile.length()+"";
						
						if(!isCancelled()) os.flush();
						
						// Sizes are compared as decimal strings: a header of "52431" accepts a
						// 52431-byte file, while a 52000-byte file throws and the temporary file
						// is deleted.
						if(currentLength.equals(fileLength)){
								temppdfFile.renameTo(pdfFile);
						}else throw new Exception();
						
					} catch (Exception e){
						AppInfo.deleteRecursively(temppdfFile);
					}finally {
						try {
							if(os!=null)os.close();
							if(is!=null)is.close();
						} catch (IOException e) { /* swallow */ }
						// consumeContent drains the entity even after a failed or cancelled copy,
						// so the connection's resources are released.
						if(entity!=null)try {
							entity.consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Rendering needs the final file, so it runs only when the rename produced
					// pagePath and the task is still active.
					if(IssueManager.isExistingPath(pagePath)&&!isCancelled()){
		    			renderThumbnail(thumbPath, i, pagePath);
					}
					// Published after every download attempt, including a failed one; values[1] is
					// the page index that onProgressUpdate shows on the progress bar.
					publishProgress(pagePath,""+i);
				}else{
					//check existing thumbnails
					if(!IssueManager.isExistingPath(thumbPath)&&!isCancelled()){
						renderThumbnail(thumbPath, i, pagePath);
					}
				}
    		}else{
		    	// The error is published only when not cancelled; the loop then ends, yet
		    	// doInBackground still returns true.
		    	if(!isCancelled())publishProgress(AppConstants.downloadErrorKey);
		    	break;
		    }
		}
		return true;
	}
	
	/**
	 * Render the thumbnail and the preview bitmap of a page
	 * @param thumbPath
	 * @param index
	 * @param pdfPath
	 */
	private void renderThumbnail(String thumbPath, int index, String pdfPath){
		// Opens the page PDF and draws page index at its full page size. From that bitmap it
		// writes a 120x160 thumbnail at quality 40 to thumbPath and a one-third-size preview at
		// quality 30 to bitmap<index+1>.jpg, the path PdfPagerAdapter.getBitmapPath reads.
		// Exceptions are swallowed by the outer catch, and the magazine field is released in
		// finally.
		File previewFile = null;
		File thumbFile = new File(thumbPath);
		File parent = new File(thumbFile.getParent());
		if (!parent.exists()) parent.mkdirs();			
		try {
			magazine = new Magazine(pdfPath);
    		// The sanitized value is tried first; if it fails, a value built from issueName, the
    		// reader mode and the 1-based page number is tried.
    		if ( magazine.needsPassword() ){
    			if (!magazine.authenticate(IssueManager.getSanitizedValueR())){
    				magazine.authenticate( PathBuilder.buildPagePath(issueName, storageHelper.getReaderMode(), index+1) );
    			}
			}	
    		magazine.load();
			Bitmap pageBitmap = null;
			// Get a bitmap of the page at default size and zoom
			pageBitmap=magazine.drawPage(
					index, 
					(int)magazine.getPageSize(index).x, 
					(int)magazine.getPageSize(index).y, 
					0, 
					0, 
					(int) magazine.getPageSize(index).x, 
					(int) magazine.getPageSize(index).y);
			
		 	Bitmap thumbBitmap = Bitmap.createScaledBitmap(pageBitmap, 
	    			120, 
	    			160, 
	    			true);
	    	
		 	ByteArrayOutputStream thumbBytes = new ByteArrayOutputStream();
	    	thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, thumbBytes);
	    	
	    	thumbBitmap.recycle();
		 	
	    	File thumbOutFile = null;
	    	try 
	    	{
	    	  thumbOutFile = new File(thumbPath);
	    	  thumbOutFile.createNewFile();
			  FileOutputStream thumbOut  = new FileOutputStream(thumbOutFile);
		   	  thumbOut.write(thumbBytes.toByteArray());
		   	  thumbOut.close();
			} 
	    	catch (Exception e) 
	    	{
	    	  AppInfo.deleteRecursively(thumbOutFile);
	    	  // A failed write deletes the partial thumbnail and rethrows, which skips the
	    	  // preview; the outer catch swallows the exception.
	    	  throw new Exception();
	    	}
		    try{	
		    	previewFile = new File(IssueManager.getIssuesDir(context)+
						storageHelper.getLastOpened()+
						"/"+"bitmap"+(index+1)+".jpg");
		    	
		    	// One third of the page size, so a 600x900 page gives a 200x300 preview.
		    	Bitmap previewBitmap = Bitmap.createScaledBitmap(pageBitmap, 
		    			(int)(magazine.getPageSize(index).x/3.0F), 
		    			(int)(magazine.getPageSize(index).y/3.0F), 
		    			true);
		    	
		    	FileOutputStream previewOut = new FileOutputStream(previewFile);
		    	previewBitmap.compress(Bitmap.CompressFormat.JPEG, 30, previewOut);
		    	previewOut.close();
		    	
		    	previewBitmap.recycle();
		    	
		    	System.gc();
		    }catch(Exception e){
		    	// The thumbnail is deleted too, so a later run, which re-renders existing pages
		    	// only when their thumbnail is missing, retries both images.
		    	AppInfo.deleteRecursively(previewFile);
		    	AppInfo.deleteRecursively(thumbOutFile);
		    }
	    	
	    	pageBitmap.recycle();
		} catch (Exception e) { 
		}finally{
			if(magazine!=null) magazine.release();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// Marks the last-opened issue as downloading before the background work starts;
		// doInBackground then sets it to args[0] for each page.
		AppConstants.downloadingIssue=storageHelper.getLastOpened();
		super.onPreExecute();
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(final String... values)  {
		
		// The error key arrives as the only value, so values[1] is read only in the else branch.
		if(values[0].equals(AppConstants.downloadErrorKey)){
			// indicates a download error
			pagerFragment = (ReaderPanel) fragmentHelper.findFragmentByTag((FragmentActivity) context, AppKeys.readerFragmentTag);
		}else if(ReaderActivity.instance!=null){	
			// Fragments are looked up through ReaderActivity.instance rather than the task's
			// context, and nothing is updated when no reader activity exists.
			pagerFragment = (ReaderPanel) fragmentHelper.findFragmentByTag(ReaderActivity.instance, AppKeys.readerFragmentTag);
			infoFragment = (InfoFragment) fragmentHelper.findFragmentByTag(ReaderActivity.instance, AppKeys.infoFragmentTag);
    		
    		
			if(pagerFragment!=null){
				pagerFragment.viewer.refresh();
			}
			
			int page=-1;
			try{
				// An unparsable index leaves page at -1, which skips the progress bar update.
				page=Integer.parseInt(values[1]);
			}catch(Exception e)	{
				e.printStackTrace();
			}
			
			if(infoFragment!=null&&page!=-1){infoFragment.progress.setProgress(page);}		
		}
		
		super.onProgressUpdate(values[0]);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		// "NO" marks that no issue is downloading; it is set the same way whether the task is
		// cancelled or finishes.
		AppConstants.downloadingIssue="NO";
		super.onCancelled();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		AppConstants.downloadingIssue="NO";
		super.onPostExecute(result);
	}
}
