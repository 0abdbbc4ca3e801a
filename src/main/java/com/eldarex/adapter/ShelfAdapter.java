package com.eldarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.CoverLoader;
import com.eldarex.common.FontLoader;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.lists.StringLists;
import com.eldarex.data.BookDatabase;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter used to control look and functions of Shelf grid items. Loads
 * content details into each item, sets size parameters, and loads the
 * covers. In edit mode the items shake and show a deletion button.
 * 
 * Clicks on an item open the content, check for available storage space
 * and device connectivity, and load previews if necessary.
 */
public final class ShelfAdapter extends BaseAdapter {
	
	//Variables
	/**
	 * The interface to persisted values.
	 */
	AppPreferences issueStore;

	/**
	 * This is the call point for interactions with the database.
	 */
	MagazineDatabase databaseManager;

	/**
	 * This is the interface for sending messages (alerts).
	 */
	FragmentNavigator alertHelper;

	private IssueManager fileUtil;

	/**
	 * A wrapper that allows for a Progress Dialog box that is attached to an Activity.
	 */
	ProgressDialogs loadingDialog;
	
	IssueItem issueItem;
	
	/**
	 * Used by Google Analytics
	 */
	public EasyTracker analytics;

	Activity activity;
	
	//Magazine ID:
	String magazineId = "";
	
	Context context;
	
	public String downloadPath;
	
	//Item Layout Details:
	private LayoutInflater inflater;
	private Animation shakeAnimation;
	int footerHeight; //Height of read button in pixels
	int itemCount = 0;
	int itemWidth; //In pixels
	int itemHeight; //In pixels
	int itemMargin;
	List<String> pageNames;

	public BookDatabase database;
	
	CoverLoader coverLoader;
	HashMap<Integer, ImageView> coverViews;

	public ShelfAdapter(){}
	
	/**
	 * Copies the four lists into the static StringLists fields. getCount, getView and every item
	 * listener read these by position, so all four must have the same length and index the same
	 * issue.
	 */
	public ShelfAdapter(Activity activity, ArrayList<String> dates, ArrayList<String> labels,
			ArrayList<String> folders, ArrayList<String> coverUrls) {
		this.activity = activity;
		this.context = activity;
		this.inflater = activity.getLayoutInflater();
		this.magazineId = activity.getResources().getString(R.string.app_magazine_id);
		StringLists.cachedDates = dates;
		StringLists.cachedLabels = labels;
		StringLists.cachedFolders = folders;
		StringLists.cachedUrls = coverUrls;
		database = new BookDatabase(context);
		pageNames = new ArrayList<String>();
		
		issueStore = new AppPreferences(context);
		databaseManager = new MagazineDatabase(activity);
		
		itemCount = folders.size();
		alertHelper = new FragmentNavigator();
		fileUtil = new IssueManager();
		loadingDialog = new ProgressDialogs();
		issueItem = new IssueItem();
		analytics = EasyTracker.getInstance(context);
		shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
		
		coverViews = new HashMap<Integer, ImageView>();
		
		// Loader for the cover images.
		Bitmap background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.cover);
		CoverUpdateListener listener = new CoverUpdateListener(this);
		// The cover resource bitmap is given to the loader as its default image. When a cover
		// finishes, CoverUpdateListener redraws the matching views in coverViews.
		coverLoader = new CoverLoader("100", "100", background, listener);
	}

	/**
	 * @param cachedTitle
	 *            title used as file name for cover
	 * @return full path of the cover
	 */
	public String getCoverPath(final String cachedTitle) {
		// The title is the cover file name, e.g. "abc" gives the covers directory followed by
		// "abc.jpg".
		return IssueManager.getCoversDir(context) + cachedTitle + ".jpg";
	}

	/**
	 * Releases resources.
	 */
	public void release() {
		// Either field may be null when the no-argument constructor was used.
		if (coverLoader != null) {
			coverLoader.stop();
		}
		if (coverViews != null) {
			coverViews.clear();
		}
	}
	
	@Override
	public int getCount() {
		// Returns 0 until a constructor has set the titles list.
		return StringLists.cachedFolders == null ? 0 : StringLists.cachedFolders.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands for the item; the data lives in the StringLists lists.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShelfViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shelf_grid_item, null);
			holder = new ShelfViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_header);
			holder.imageFrame = (RelativeLayout) convertView.findViewById(R.id.Rl_imageframe);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover_page);
			holder.footerButton = (Button) convertView.findViewById(R.id.b_footer);
			
			holder.titleView.setTypeface(FontLoader.loadTypeface(activity, AppConstants.fontRegular));
			holder.footerButton.setTypeface(FontLoader.loadTypeface(activity, AppConstants.fontBold));
			
			// Views showing position 0 get a free key of zero or below, so several can be tracked at once.
			if (position == 0) {
				// e.g. with keys 0 and -1 already taken, this view gets -2.
				int j = 0;
				while (coverViews.containsKey(j)) {
					j--;
				}
				holder.coverKey = j;
			} else {
				holder.coverKey = position;
			}

			convertView.setTag(holder);
		} else {
			holder = (ShelfViewHolder) convertView.getTag();
		}

		/*
		 * Update the coverViews collection, and set the appropriate cover
		 * fetching.
		 */
		coverViews.remove(holder.coverKey);
		// The old key was removed just above. A recycled view therefore stops receiving covers for
		// its previous position, and its freed key can be taken again here.
		if (position == 0) {
			int j = 0;
			while (coverViews.containsKey(j)) {
				j--;
			}
			holder.coverKey = j;
		} else {
			holder.coverKey = position;
		}
		// Only one view is kept per key above zero, so a view bound earlier to this position is
		// replaced.
		coverViews.put(holder.coverKey, holder.coverView);
		// The position is passed as the id of the load, so a finished cover can be matched to
		// coverViews by position.
		holder.coverView
				.setImageBitmap(coverLoader.load(StringLists.cachedFolders.get(position),
						getCoverPath(StringLists.cachedFolders.get(position)), String.valueOf(position)));

		/*
		 * Adjust the item size based on the display.
		 */
		boolean largeDisplay = false;
		// Large items need both a width over 640 and a height over 720 pixels; otherwise the small
		// 140 x 170 dp frame is used.
		if (IssueManager.getScreenWidth(activity) > 640) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			largeDisplay = metrics.heightPixels > 720;
		}

		if (!largeDisplay) {
			/*
			 * Smaller displays
			 */
			itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
					activity.getResources().getDisplayMetrics());
			itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170,
					activity.getResources().getDisplayMetrics());
			// Adjust the title size...
			holder.titleView.setTextSize(8);
			
			// Small items get no margins and keep the layout's own footer height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			holder.imageFrame.setLayoutParams(params);
		} else {
			/*
			 * Larger displays get larger items, depending on the screen size class
			 */
			if (AppConstants.screenSize == "XLARGE") {
				// dp values become pixels at the display density and are truncated, e.g. 240 dp at
				// density 1.5 gives 360 px.
				itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
						activity.getResources().getDisplayMetrics());
				itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
						activity.getResources().getDisplayMetrics());
				// Adjust the title size...
				holder.titleView.setTextSize(15);
				
				footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
						activity.getResources().getDisplayMetrics());
				holder.footerButton.setTextSize(14);
				
				holder.footerButton.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, footerHeight));
			} else if (AppConstants.screenSize == "LARGE") {
				itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
						activity.getResources().getDisplayMetrics());
				itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220,
						activity.getResources().getDisplayMetrics());
				// Adjust the title size...
				holder.titleView.setTextSize(15);
				
				footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
						activity.getResources().getDisplayMetrics());
				holder.footerButton.setTextSize(14);
				
				holder.footerButton.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, footerHeight));
			} else {
				itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
						activity.getResources().getDisplayMetrics());
				itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190,
						activity.getResources().getDisplayMetrics());
				// Adjust the title size...
				holder.titleView.setTextSize(13);
				
				footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
						activity.getResources().getDisplayMetrics());
				
				holder.footerButton.setTextSize(12);
				
				holder.footerButton.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, footerHeight));
			}

			// All large sizes share a 6 dp margin on every side, e.g. 12 px at density 2.0.
			itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					activity.getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			params.leftMargin = itemMargin;
			params.rightMargin = itemMargin;
			params.topMargin = itemMargin;
			params.bottomMargin = itemMargin;
			holder.imageFrame.setLayoutParams(params);
		}

		// Set the content for each 'known' view...
		holder.titleView.setText(StringLists.cachedDates.get(position));
		
		// Edit mode shakes the frame, cover, title and footer and shows the delete icon. The
		// footer still shows READ or the issue label.
		if (AppConstants.editMode) {
			// This sets up for animation...
			holder.footerButton.startAnimation(shakeAnimation);
			holder.titleView.startAnimation(shakeAnimation);
			
			if(StringLists.cachedLabels.get(position).equals("READ"))	{
				holder.footerButton.setText("READ");
				holder.footerButton.setBackgroundResource(R.drawable.issue_selector_green);
			} else{
				holder.footerButton.setText(StringLists.cachedLabels.get(position));
				holder.footerButton.setBackgroundResource(R.drawable.issue_selector_red);
			}
			
			holder.coverView.startAnimation(shakeAnimation);
			holder.imageFrame.startAnimation(shakeAnimation);
			holder.deleteView.setVisibility(View.VISIBLE);
		} else {
			if (StringLists.cachedLabels.get(position).equals("READ")) {
				holder.footerButton.setText("READ");
				holder.footerButton.setBackgroundResource(R.drawable.issue_selector_green);
				
				// Animations are cleared because a recycled view may still be shaking from edit
				// mode. INVISIBLE keeps the delete icon's space in the layout.
				holder.footerButton.clearAnimation();
				holder.titleView.clearAnimation();
				holder.coverView.clearAnimation();
				holder.imageFrame.clearAnimation();
				holder.deleteView.setVisibility(View.INVISIBLE);

			} else {
				// Purchase
				holder.footerButton.setText(StringLists.cachedLabels.get(position));
				holder.footerButton.setBackgroundResource(R.drawable.issue_selector_red);

				holder.footerButton.clearAnimation();
				holder.titleView.clearAnimation();
				holder.coverView.clearAnimation();
				holder.imageFrame.clearAnimation();
				holder.deleteView.setVisibility(View.INVISIBLE);
			}
		}

		//Setup some listeners...
		holder.coverView.setOnClickListener(new ShelfItemClickListener(this, position));
		// Takes the holder rather than a position, so the click goes to this view's current cover
		// listener.
		holder.footerButton.setOnClickListener(new ReadButtonClickListener(this, holder));
		holder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
		
		return convertView;
	}
}
