/*
 * Pulls changed magazine issues from the sync endpoint in the background and applies them to the
 * local database, then refreshes the bookmark panel header. The constructor encrypts the request
 * values with the caller's key. syncData sends them, decrypts the reply's "result" field and
 * passes its first element to insertIssues, updateIssues, deleteIssues and markPurchased, in that
 * order. Those steps share the country code kept in AppPreferences and the subscriptions saved to
 * the database, so inserts must run first. onPreExecute shows a progress dialog that the reload
 * callback or onPostExecute closes.
 */
package com.eldarex.utils.account;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.network.request.ApiRequest;
import com.eldarex.callbacks.ActivityCallback;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ListingTable;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.common.Setting;
import com.eldarex.common.Subscription;
import com.eldarex.uicomponents.views.BookmarkPanel;
import com.eldarex.utils.crypto.Crypto;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IssueSyncTask extends AsyncTask<Object, String, Void>{

	/**
	 * Scratch item rebuilt for each insert, update or delete entry; only its values at the moment
	 * of the save or delete matter.
	 */
	IssueItem currentIssue;

	/**
	 * Reassigned to a new MagazineDatabase for every write in the sync steps, separate from the
	 * database field used for reads and for subscriptions and settings.
	 */
	MagazineDatabase localStore;
	BookmarkPanel headerView;
	FragmentNavigator navigator; 
	/**
	 * Raw server reply. It stays empty if the request throws; the JSON parse of it then fails
	 * inside syncData's catch, so nothing is written.
	 */
	String response = "";
	/**
	 * Passed to Crypto.encrypt and Crypto.decrypt both as the key string and, through getBytes, as
	 * the byte argument, for every value.
	 */
	String key = "";
	String deviceId 		="";
	String appVersion 		="";
	String osVersion ="";
	String locale = "";
	String userName = "";
	String userEmail = "";
	public Crypto crypto;
	/**
	 * Set only after every value in the constructor encrypts without error; while false, syncData
	 * sends nothing and treats the reply as AppConstants.ERROR_RESPONSE.
	 */
	boolean encrypted;
	MagazineDatabase database;
	String userPhone = "";
	/**
	 * Joins the plain device, version, locale, user, email, phone and token values in that order
	 * before they are overwritten with encrypted forms, and is then encrypted itself; platform and
	 * appId are not part of it and are sent unencrypted.
	 */
	String requestParams = "";   
	String platform = "";
	String appId = "";
	String authToken = "";
	String magazineId = "";
	Context context;
	ActivityCallback callback;
	ProgressDialogs progress;
	IssueManager utils;
	ActivityCallback2 reloadCallback;
	/**
	 * Holds the session token that the sync steps compare with "IN", and receives the last sync
	 * time after a successful sync.
	 */
	AppPreferences downloadManager;

	/**
	 * The context must implement both ActivityCallback and ActivityCallback2, or the casts below
	 * throw ClassCastException; onPostExecute also casts it to FragmentActivity.
	 */
	public IssueSyncTask(Context act,String deviceId, String appVersion, String osVersion, String locale, String userName, String userEmail, String platform, String appId, String userPhone, String key, String authToken){

		this.context = act;
		utils = new IssueManager();
		this.magazineId = act.getResources().getString(R.string.app_magazine_id);
		this.callback = (ActivityCallback) act;
		navigator = new FragmentNavigator();   
		progress = new ProgressDialogs();
		this.key = key;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
		this.osVersion = osVersion;
		this.locale = locale;
		this.userName = userName;
		this.userEmail = userEmail;
		this.platform = platform;
		this.authToken = authToken;
		this.appId = appId;
		this.userPhone = userPhone;

		requestParams = deviceId+appVersion+osVersion+locale+userName+userEmail+userPhone+authToken;
		this.authToken = authToken;
		this.reloadCallback = (ActivityCallback2) act;

		crypto = new Crypto();
		// If any encryption throws, the stack trace is printed, the remaining fields keep their
		// plain values and encrypted stays false, so syncData sends no request.
		try {
			this.deviceId = Crypto.encrypt(this.deviceId, key, key.getBytes()); // deviceId
			this.appVersion = Crypto.encrypt(this.appVersion, key, key.getBytes());
			this.osVersion = Crypto.encrypt(this.osVersion, key, key.getBytes()); // osVersion
			this.locale = Crypto.encrypt(this.locale, key, key.getBytes()); // locale
			this.userName = Crypto.encrypt(this.userName, key, key.getBytes()); // userName
			this.userEmail = Crypto.encrypt(this.userEmail, key, key.getBytes()); // userEmail
			this.userPhone = Crypto.encrypt(this.userPhone, key, key.getBytes());
			requestParams = Crypto.encrypt(requestParams, key, key.getBytes());
			this.authToken = Crypto.encrypt(this.authToken, key, key.getBytes());
			encrypted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.database = new MagazineDatabase(act);
		downloadManager = new AppPreferences(act);
	}

	/**
	 * Runs on the worker thread and always returns null; every effect lands in the database and
	 * preferences.
	 */
	private Void syncData() {		
		ApiRequest request = new ApiRequest(AppConstants.SYNC_ENDPOINT,deviceId,appVersion,osVersion,locale,userName,userEmail,requestParams,platform,appId,userPhone,authToken);
		try{
			response =  encrypted ? request.execute() : AppConstants.ERROR_RESPONSE;

		}catch (Exception e) {

			// A failed request closes the progress dialog here, since onPostExecute may leave
			// closing it to the reload callback.
			ProgressDialogs.dismissProgress();
			e.printStackTrace();
		}

		crypto = new Crypto();
		if(response!=null&&!response.equals(AppConstants.ERROR_RESPONSE)){
			try{
				// The reply must be a JSON object whose "result" string decrypts to a JSON array;
				// element 0 carries message, insert, update, delete, purchased and time.
				JSONArray data = new JSONArray(Crypto.decrypt(new JSONObject(response).getString("result"), key, key.getBytes()));
				String json = Crypto.decrypt(new JSONObject(response).getString("result"), key, key.getBytes());

				int split = json.length()/1000;

				for(int i = 0;i<=split;i++){
					int strLength = (i+1)*1000;

					if(strLength>json.length()){
						strLength = json.length();
					}
				}
				JSONObject obj = data.getJSONObject(0);
				String message = obj.getString("message");
				// Only a "Success" message applies changes. Any missing key or malformed entry
				// throws JSONException to the outer catch and skips every later step, e.g. a
				// missing "delete" array leaves purchases unmarked and the sync time unchanged.
				if(message.equals("Success")){
					// Insert runs first because it stores the country code and the subscription
					// rows that updateIssues and markPurchased read.
					insertIssues(obj.getJSONArray("insert").getJSONObject(0));
					updateIssues(obj.getJSONArray("update").getJSONObject(0));
					deleteIssues(obj.getJSONArray("delete").getJSONObject(0));
					markPurchased(obj.getJSONArray("purchased").getJSONObject(0).getJSONArray("data")); 
					
					// Saved after all four steps, so the sync time advances only when each of them
					// completed.
					String time = obj.getString("time");
					if(time!=null){
						downloadManager.setLastSyncTime(time);
					}
				}


			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * For each stored issue the inner loop scans the purchased ids: a match sets STATUS_PURCHASED
	 * and stops, and each earlier mismatch sets domestic or international by the stored country
	 * code. With folder "B" and list ["A","B"] the issue ends purchased; with folder "C" it ends
	 * domestic or international. An empty list leaves statuses as they are. All issues, changed or
	 * not, are then written back in one updateDownloadStatuses call.
	 */
	private void markPurchased(JSONArray purchaseData) throws JSONException {
		if(purchaseData.length()!=0&&purchaseData!=null){
			List<IssueItem> dbContent = database.getAllIssues();

			for(int i = 0;i<dbContent.size();i++){
				for(int j = 0;j<purchaseData.length();j++){
					if(dbContent.get(i).getFolderName().equals(purchaseData.getString(j))){
						dbContent.get(i).setStatus(AppConstants.STATUS_PURCHASED);
						break;
					}else{
						if(downloadManager.getSessionToken().equals("IN")){
							dbContent.get(i).setStatus(AppConstants.STATUS_DOMESTIC);
						}else{
							dbContent.get(i).setStatus(AppConstants.STATUS_INTERNATIONAL);
						}
					}
				}
			}
			localStore = new MagazineDatabase(context);
			localStore.updateDownloadStatuses(dbContent);
		}
	}

	/**
	 * Only MAGAZINE_ID and ISSUE_ID are copied into the item handed to deleteIssue; MAGAZINE_ID
	 * goes in through setTitle, as in the insert and update steps.
	 */
	private void deleteIssues(JSONObject deleteIssues) throws JSONException {

		JSONArray json = deleteIssues.getJSONArray("data");
		for(int i= 0;i<json.length();i++){

			JSONObject deleteObj = json.getJSONObject(i);
			/*
			 * skip entries that belong to other magazines */

			if(deleteObj.getString("MAGAZINE_ID").equals(this.magazineId)){

				currentIssue = new IssueItem();
				currentIssue.setTitle(deleteObj.getString("MAGAZINE_ID"));
				currentIssue.setFolderName(deleteObj.getString("ISSUE_ID"));
				localStore = new MagazineDatabase(context);
				localStore.deleteIssue(currentIssue);           
			}
		}
	}

	/**
	 * A non-empty countryCode replaces the stored session token before any price is chosen, so the
	 * "IN" checks below follow this reply's country.
	 */
	private void insertIssues(JSONObject insertIssues) throws JSONException {
		Subscription subcription = new Subscription();

		String countryCode = insertIssues.getString("countryCode");
		if(!countryCode.equals("")){
			downloadManager.setSessionToken(countryCode);
		}
		JSONArray subArray = insertIssues.getJSONArray("subList");
		String subPriceIndia = "";
		String subPriceOut = "";
		// Every subscription entry is saved. When several have noIssues "1", the last one supplies
		// the single-issue prices; with none, they stay empty strings.
		for(int i= 0;i<subArray.length();i++){

			JSONObject obj = subArray.getJSONObject(i);

			if(obj.getString("noIssues").trim().equalsIgnoreCase("1")){
				subPriceIndia = obj.getString("priceInr");
				subPriceOut = obj.getString("amount");
			}  
			Subscription sub = new Subscription();
			sub.id = obj.getString(ListingTable.SUBSCRIPTION_ID);
			sub.amount = obj.getString(ListingTable.AMOUNT);
			sub.name = obj.getString(ListingTable.DURATION);
			sub.issueCount = obj.getString(ListingTable.ISSUE_COUNT);
			sub.priceInr = obj.getString(ListingTable.PRICE_INR);
			sub.currency = obj.getString(ListingTable.CURRENCY);
			sub.type = obj.getString(ListingTable.DESCRIPTION);
			sub.magazineId = this.magazineId;

			database.saveSubscription(sub);
		}
		JSONArray json = insertIssues.getJSONArray("data");
		for(int i= 0;i<json.length();i++){

			JSONObject insertObj = json.getJSONObject(i);
			/*
			 * skip entries that belong to other magazines */

			if(insertObj.getString("MAGAZINE_ID").equals(this.magazineId)){
				// Server keys map onto IssueItem setters with different names, e.g.
				// COVER_PAGE_THUMB through setAuthor and DecryptIssueId through setCoverPath; page
				// count 1 and progress 0 are fixed starting values.
				currentIssue = new IssueItem();
				currentIssue.setTitle(insertObj.getString("MAGAZINE_ID"));
				currentIssue.setFolderName(insertObj.getString("ISSUE_ID"));
				currentIssue.setMagazineName(insertObj.getString("ISSUE_NAME"));
				currentIssue.setDate(insertObj.getString("ISSUE_DATE"));
				currentIssue.setPosition(insertObj.getInt("PARENT_ISSUE"));
				currentIssue.setPageCount(1);
				currentIssue.setAuthor(insertObj.getString("COVER_PAGE_THUMB"));
				currentIssue.setProgress(0);
				currentIssue.setModified(insertObj.getString("PREVIEW_PDF_PATH"));
				currentIssue.setDownloadState(insertObj.getInt("PREVIEW_FLAG"));
				currentIssue.setSourceFile(insertObj.getString("SPECIAL_ISSUE"));
				currentIssue.setCategory(insertObj.getString("SPECIAL_STATUS"));
				currentIssue.setCoverPath(insertObj.getString("DecryptIssueId"));
				// SPECIAL_ISSUE "0" takes the single-issue subscription price gathered from
				// subList above; any other value takes the issue's own PRICE or PRICE_DLR.
				if(insertObj.getString("SPECIAL_ISSUE").equals("0")){
					if(downloadManager.getSessionToken().equals("IN")){
						currentIssue.setSuffix(subPriceIndia);
					}else{
						currentIssue.setSuffix(subPriceOut);
					}
				}else{
					if(downloadManager.getSessionToken().equals("IN")){
						currentIssue.setSuffix(insertObj.getString("PRICE"));
					}else{
						currentIssue.setSuffix(insertObj.getString("PRICE_DLR"));
					}
				}
				// Every inserted issue starts domestic or international; markPurchased later sets
				// STATUS_PURCHASED on bought ones.
				if(downloadManager.getSessionToken().equals("IN")){
					currentIssue.setStatus(AppConstants.STATUS_DOMESTIC);
				}else{
					currentIssue.setStatus(AppConstants.STATUS_INTERNATIONAL);
				}
				localStore = new MagazineDatabase(context);
				localStore.saveIssue(currentIssue);
			}

		}
		// getString throws when isSubscribed is absent, ending the sync before update and delete
		// run; a non-empty value is stored as a setting keyed by the magazine id.
		String isSubscribed = insertIssues.getString("isSubscribed");
		if(isSubscribed!=null&&!isSubscribed.equals("")){
			Setting set = new Setting();
			set.setKey(this.magazineId);
			set.setValue(isSubscribed);
			database.saveSetting(set);
		}
	}

	/**
	 * Builds each item the same way insertIssues does and saves it through the same saveIssue
	 * call; only a regular issue's price comes from a different place.
	 */
	private void updateIssues(JSONObject updateIssues) throws JSONException {
		JSONArray json = updateIssues.getJSONArray("data");
		for(int i= 0;i<json.length();i++){

			JSONObject updateObj = json.getJSONObject(i);
			/*
			 * skip entries that belong to other magazines */

			if(updateObj.getString("MAGAZINE_ID").equals(this.magazineId)){

				currentIssue = new IssueItem();
				currentIssue.setTitle(updateObj.getString("MAGAZINE_ID"));
				currentIssue.setFolderName(updateObj.getString("ISSUE_ID"));
				currentIssue.setMagazineName(updateObj.getString("ISSUE_NAME"));
				currentIssue.setDate(updateObj.getString("ISSUE_DATE"));
				currentIssue.setPosition(updateObj.getInt("PARENT_ISSUE"));
				currentIssue.setPageCount(1);
				currentIssue.setAuthor(updateObj.getString("COVER_PAGE_THUMB"));
				currentIssue.setProgress(0);
				currentIssue.setModified(updateObj.getString("PREVIEW_PDF_PATH"));
				currentIssue.setDownloadState(updateObj.getInt("PREVIEW_FLAG"));
				currentIssue.setSourceFile(updateObj.getString("SPECIAL_ISSUE"));
				currentIssue.setCategory(updateObj.getString("SPECIAL_STATUS"));
				currentIssue.setCoverPath(updateObj.getString("DecryptIssueId"));
				// For SPECIAL_ISSUE "0" the price comes from the subscription stored for this
				// MAGAZINE_ID, which relies on insertIssues having saved subscriptions in this or
				// an earlier sync.
				if(updateObj.getString("SPECIAL_ISSUE").equals("0")){
					Subscription sub = new Subscription();
					sub = database.getSubscription(currentIssue.getTitle());
					if(downloadManager.getSessionToken().equals("IN")){
						currentIssue.setSuffix(sub.priceInr);
					}else{
						currentIssue.setSuffix(sub.amount);
					}
				}else{
					if(downloadManager.getSessionToken().equals("IN")){
						currentIssue.setSuffix(updateObj.getString("PRICE"));
					}else{
						currentIssue.setSuffix(updateObj.getString("PRICE_DLR"));
					}
				}
				if(downloadManager.getSessionToken().equals("IN")){
					currentIssue.setStatus(AppConstants.STATUS_DOMESTIC);
				}else{
					currentIssue.setStatus(AppConstants.STATUS_INTERNATIONAL);
				}
				localStore = new MagazineDatabase(context);
				localStore.saveIssue(currentIssue);
			}
		}
	}

	/**
	 * Arguments passed to execute are ignored; everything the sync needs is fixed in the
	 * constructor.
	 */
	@Override
	protected final Void doInBackground(Object... params) {
		return syncData();
	}

	/**
	 * Runs on the UI thread. When the bookmark panel fragment is present, the newest stored issue
	 * becomes the global AppConstants.currentIssueId, and its cover and date refresh the panel.
	 */
	@Override
	protected final void onPostExecute( Void result) {
		if(navigator.findFragmentByTag((FragmentActivity) context, AppKeys.BOOKMARK_PANEL_TAG)!=null){
			IssueItem issue = database.getLatestIssue();
			AppConstants.currentIssueId = issue.getFolderName();
			headerView = (BookmarkPanel) navigator.findFragmentByTag((FragmentActivity) context, AppKeys.BOOKMARK_PANEL_TAG);

			if(headerView!=null){
				headerView.coverImage.setImageDrawable(IssueManager.getCoverDrawable(AppConstants.currentIssueId,context));
				String title = headerView.issueDateLabel.getText().toString();
				StringBuffer buffer = new StringBuffer();
				// Keeps the label up to and including its first colon, then appends a space and
				// the formatted date, e.g. "Issue: 3 May" becomes "Issue:" plus a space and the
				// new date; with no colon, indexOf gives -1 and the prefix is empty.
				buffer.append(title.substring(0,title.indexOf(":")+1));
				buffer.append(" "+IssueManager.formatDate(issue.getDate()));
				headerView.issueDateLabel.setText(buffer.toString());
			}
		}
		// When the reload callback exists, closing the progress dialog is left to it; otherwise
		// the dialog is closed here.
		if(reloadCallback!=null){
			reloadCallback.onIssuesSynced();
		}else{
			ProgressDialogs.dismissProgress();
		}

		super.onPostExecute(result);
	}

	/**
	 * Shows the progress dialog on the UI thread before syncData starts.
	 */
	@Override
	protected final void onPreExecute() {
		ProgressDialogs.showProgress(context);
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String... values) {

		super.onProgressUpdate(values);
	}
}
