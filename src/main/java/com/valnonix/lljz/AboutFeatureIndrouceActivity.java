/*
 * Runs a swipeable feature tour on a TWorkSpace pager and keeps a row of dot indicators in step
 * with the page shown; swiping left past the last page closes the screen.
 */
package com.valnonix.lljz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.ui.widget.TWorkSpace;

public class AboutFeatureIndrouceActivity extends Activity
{
	private LinearLayout  indicator;
	private int pageCount;
    private TWorkSpace viewPager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_indrouce_activity);
		
		initUIComponents();
	}
	
	private void initUIComponents()
	{
		ConfKeyValue.setYDTag("1");
		viewPager = (TWorkSpace) findViewById(R.id.welcome_view_pager);
		viewPager.setOnSwitchListener(new TWorkSpace.onScreenSwitchListener()
        {
			@Override
			public void onScreenSwitch(int old, int next) {
				setCurPage(next);
			}
        });
        viewPager.setOnLastScreenMoveLeftListener(new TWorkSpace.OnLastScreenMoveLeftListener(){
			@Override
			public void onLastScreenMoveLeft() 
			{
				finish();
			}
        });
        // Each pager child is one page; the count is read once here.
        pageCount = viewPager.getChildCount();
        indicator = (LinearLayout)this.findViewById(R.id.pager_indicator);
        setCurPage(0);
	}
	
	/**
	 * Clears and rebuilds the dots on each call. With 4 pages, pages 0 and 1 show 3 dots with the
	 * current one selected, page 2 hides the row, and page 3 leaves it empty with its previous
	 * visibility.
	 */
	private void setCurPage(int page)
	{
		indicator.removeAllViews();
		if(page != pageCount -1){
			if(page == pageCount -2){
				indicator.setVisibility(View.GONE);
			}else{
				indicator.setVisibility(View.VISIBLE);
				for(int i = 0; i < pageCount-1; i++){
					ImageView imgCur = new ImageView(this);
					imgCur.setPadding(4, 0, 4, 0);
					imgCur.setId(i);
					if(i == page){
						imgCur.setBackgroundResource(R.drawable.view_pager_indicator_grey_selected);
					}else{
						imgCur.setBackgroundResource(R.drawable.view_pager_indicator_grey_unselected);
					}
					indicator.addView(imgCur);
				}
			}
			
		}
	}
}
