/*
 * Builds one page of a welcome pager entirely in code. The page index picks an icon, a title and a
 * body text from three parallel arrays, and onCreateView stacks them vertically in a LinearLayout.
 * newInstance records the index both in the field and in the arguments Bundle, and onCreate reads
 * it back from the arguments. This lets the page survive the platform recreating the fragment
 * through its no-argument constructor. A content string is also carried through the saved-instance
 * Bundle, read in onCreate and written in onSaveInstanceState.
 */
package com.cyroria.tongshi.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.utils.ScreenUtils;
import com.milelix.tongshi.R;

public class WelcomeFragment extends BaseFragment {

	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_INDEX = "WelcomeFragment:Index";
	/**
	 * The three arrays are indexed in parallel by the page index, so entry i of each belongs to
	 * the same page. Adding a page means extending all three together.
	 */
	public static final int[] welcome_icon = {
		R.drawable.icon_welcome_1,
		R.drawable.icon_welcome_2,
		R.drawable.icon_welcome_3,
		R.drawable.icon_welcome_4
	};
	
	public static final int[] welcome_title ={
		R.string.welcome_title_1,
		R.string.welcome_title_2,
		R.string.welcome_title_3,
		R.string.welcome_title_4
	};
	
	public static final int[] welcome_content= {
		R.string.welcome_content_1,
		R.string.welcome_content_2,
		R.string.welcome_content_3,
		R.string.welcome_content_4
	};
	
    private int index = 0;
    /**
     * Only restored in onCreate and written back in onSaveInstanceState under KEY_CONTENT. Nothing
     * else in this class assigns it.
     */
    private String mContent = "???";
    
    /**
     * index selects the page and must be 0 to 3, or onCreateView throws
     * ArrayIndexOutOfBoundsException. It is stored in the field and in the arguments Bundle.
     */
    public static WelcomeFragment newInstance(int index) {
    	WelcomeFragment pagerFragment = new WelcomeFragment();
    	pagerFragment.index = index;
    	Bundle args = new Bundle();
    	args.putInt(KEY_INDEX, index);
    	pagerFragment.setArguments(args);
    	
    	return pagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The value newInstance put in the field is the fallback, so an arguments Bundle
            // without KEY_INDEX keeps it. After recreation the field starts at 0 and the Bundle
            // value wins.
            index = args.getInt(KEY_INDEX, index);
        }
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Reads the index that onCreate settled on, so an index outside the arrays fails here,
    	// before any view is built.
    	int icon = welcome_icon[index];
    	int title = welcome_title[index];
    	int content = welcome_content[index];
    	
    	Context context = getActivity();
    	Resources res = context.getResources();
    	
    	////////////////////////////////////////////////////////////
    	// Icon
    	///////////////////////////////////////////////////////
    	ImageView _image = new ImageView(context);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(context, 132), ScreenUtils.dpToPxInt(context, 132));
		// Pushes the icon down by a fifth of the screen height, e.g. 1920 / 5 = 384 px on a 1920
		// px tall screen.
		lp.setMargins(0, ScreenUtils.getScreenHeight(context)/5, 0, 0);
    	_image.setLayoutParams(lp);
    	_image.setImageResource(icon); 
    	
    	//////////////////////////////////////////////////////////////////////////
    	// Title
    	/////////////////////////////////////////////////////////////////////
    	TextView _title = new TextView(context);
    	_title.setGravity(Gravity.CENTER);
    	_title.setText(title);
    	_title.setTextColor(res.getColor(R.color.white));
    	// getDimensionPixelSize already converts the dimension to pixels, so the size is applied
    	// in COMPLEX_UNIT_PX to avoid scaling it a second time.
    	_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.text_size_welcome_title));
    	// The horizontal padding is 20 raw pixels, not density-independent units, so it takes up
    	// less physical space on denser screens.
    	_title.setPadding(20, 0, 20, 0);
    	
    	////////////////////////////////////////////////////
    	// Content
    	///////////////////////////////////////////////////////////
    	TextView _content = new TextView(context);
    	_content.setGravity(Gravity.CENTER);
    	_content.setText(content);
    	_content.setTextColor(res.getColor(R.color.white));
    	_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.text_size_welcome_content));
    	_content.setPadding(20, 0, 20, 0);
    	
    	////////////////////////////////////////////////////
    	// Page container
    	///////////////////////////////////////////////////////////
		LinearLayout _pager = new LinearLayout(context);
    	@SuppressWarnings("unused")
		int screenHeight = ScreenUtils.getScreenHeight(context);
		// The container fills its parent in both directions and centers its children horizontally.
		// The children stay in the order icon, title, content from top to bottom.
		_pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		_pager.setGravity(Gravity.CENTER_HORIZONTAL);
		_pager.setOrientation(LinearLayout.VERTICAL);
		_pager.addView(_image);
		_pager.addView(_title);
		_pager.addView(_content);
		
		return _pager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mContent so that the containsKey check in onCreate finds KEY_CONTENT when the
        // fragment is recreated.
        outState.putString(KEY_CONTENT, mContent);
    }
}
