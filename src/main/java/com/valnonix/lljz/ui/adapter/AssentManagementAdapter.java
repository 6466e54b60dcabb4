/*
 * Binds a list of BusinessCompanyList entries to grid cells that show a name, a description, a
 * large ad image and a logo. The cell size is worked out once in the constructor from the screen
 * width and a column-count resource. getView applies that size only when it inflates a new cell,
 * so recycled cells keep their first layout. Data comes in through setList. getCount treats a null
 * list as empty, but getItem and getView read the list directly.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.BusinessCompanyList;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.Utils;

import java.util.List;

public class AssentManagementAdapter extends BaseAdapter {
	
	List<BusinessCompanyList> list;
	
	public List<BusinessCompanyList> getList() {
		return list;
	}

	public void setList(List<BusinessCompanyList> list) {
		this.list = list;
	}

	private Context context;
	private LayoutInflater mInflater;

	private Drawable mIconCurrent;

	private Drawable mIconPremium;

	// Computed once in the constructor from the screen width
	private int mColumnWidth;
	/**
	 * The image height is 1.3 times the column width. For example, a 336px column gives (int)(336
	 * * 1.3) = 436px.
	 */
	private int mColumnHeight;
	/**
	 * This is the extra cell height below the image, 32dp converted to pixels. It is added to each
	 * cell's total height.
	 */
	private int m32DpToPx;

	private ImageLoader mImageLoader;

	public AssentManagementAdapter(final Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mColumnWidth = getColumnWidth(context);
		mColumnHeight = (int) (mColumnWidth * 1.3f);
		m32DpToPx = (int) Utils.dpToPx(32);
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View currentView = convertView;
		ThemeViewHolder themeViewHolder;

		if (currentView == null) {
			// The cell is inflated with a null parent, so its layout params are set explicitly
			// below instead of coming from the layout file.
			currentView = mInflater.inflate(R.layout.assetn_management_grid_item, null);
			themeViewHolder = new ThemeViewHolder(currentView);
			currentView.setTag(themeViewHolder);
			// The cast assumes the image's parent in the item layout is a RelativeLayout. Any
			// other parent type throws ClassCastException.
			final RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) themeViewHolder.image.getLayoutParams();
			containerLayoutParams.width = mColumnWidth;
			containerLayoutParams.height = mColumnHeight;
			// The total cell height is the image height plus 32dp. For example, 436 + 64 = 500px
			// if 32dp converts to 64px.
			AbsListView.LayoutParams absLayoutParams = new AbsListView.LayoutParams(mColumnWidth, mColumnHeight + m32DpToPx);
			currentView.setLayoutParams(absLayoutParams);
		} else {
			themeViewHolder = (ThemeViewHolder) currentView.getTag();
		}
		
		  // Every field is rebound on each call, because a recycled cell still shows the previous
		  // row's text and images.
		  themeViewHolder.nameView.setText(list.get(position).getName());
		  themeViewHolder.contentView.setText(list.get(position).getDescription());
		  mImageLoader.loadImage(list.get(position).getAd_img(), themeViewHolder.image);
		  mImageLoader.loadImage(list.get(position).getLogo(), themeViewHolder.logo);

		return currentView;
	}

	private static int getColumnWidth(final Context context) {
		// The column count comes from a resource value
		final int numColumns = context.getResources().getInteger(R.integer.themes_grid_num_columns);
		// This is the spacing between grid columns.
		// It needs to be accounted for when measuring widths.
		final int horizontalSpacing = (int) Utils.dpToPx(4);
		// This reserves numColumns + 4 gaps of 4dp each. With 2 columns and 4dp converting to 8px,
		// that is 6 * 8 = 48px.
		final int totalSpacing = (numColumns + 4) * horizontalSpacing;
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// Integer division drops any remainder. For example, a 720px screen gives (720 - 48) / 2 =
		// 336px per column. A column count of zero would throw ArithmeticException.
		return (screenWidth - totalSpacing) / numColumns;
	}

	/**
	 * Since the grid item views must be reused as the user scrolls up and down,
	 * use the ViewHolder idiom to hold onto the 4 children
	 */
	private static class ThemeViewHolder {
		/**
		 * These views are found once per inflated cell, so binding a row does not repeat the
		 * findViewById lookups.
		 */
		private final TextView nameView;
		private final TextView contentView;
		private final ImageView image;
		private final ImageView logo;

		ThemeViewHolder(final View view) {
			this.nameView = (TextView) view.findViewById(R.id.grid_name);
			this.contentView = (TextView) view.findViewById(R.id.grid_description);
			this.image = (ImageView) view.findViewById(R.id.grid_item_image);
			this.logo = (ImageView) view.findViewById(R.id.grid_item_log);
		}
	}
}
