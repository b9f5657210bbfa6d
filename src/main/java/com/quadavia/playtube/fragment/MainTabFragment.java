/*
 * Hosts a tabbed pager of child fragments, styles an action-bar search box and detaches its child
 * fragments when the fragment leaves its activity. onCreate clears the pager adapter's static
 * fragment slots. onCreateView then builds a fresh IconTabPagerAdapter on the child fragment
 * manager, binds it to the ViewPager and ties the tab strip to that pager. onViewCreated starts
 * the Facebook lifecycle helper. onDetach drops the child fragment manager by reflection, so the
 * next attach does not reuse it. The ServiceConnection callbacks are empty.
 */
package com.quadavia.playtube.fragment;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.tabpager.PagerSlidingTab;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.dialog.IconTabPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainTabFragment extends MediaListFragment implements ServiceConnection{	
	
	/**
	 * Built on getChildFragmentManager(), so the tab pages are child fragments owned by this
	 * fragment, and a new adapter is made on each onCreateView.
	 */
	private IconTabPagerAdapter pagerAdapter;
	
	private PagerSlidingTab tabStrip;
    private ViewPager viewPager;
	
	private LinearLayout bannerLayout;
	
    /**
     * Static flags and list: one copy is shared by every instance and outlives any single
     * fragment.
     */
    public static boolean isLoaded = false;
    
    public static boolean isRefreshing = false;
    public static boolean isVisible = false;
    public static boolean isPlaying = false;
    public static boolean isSearching = false;
    
    public static ArrayList<SongRecord> sharedSongs = new ArrayList<SongRecord>();
    
    private Drawable background = null;
    private int backgroundColor = -12607520;
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Nulls the adapter class's four static fragment slots before any adapter is built in
        // onCreateView, so a recreated fragment starts with none left from an earlier instance.
        IconTabPagerAdapter.playlistsFragment = IconTabPagerAdapter.albumsFragment = IconTabPagerAdapter.artistsFragment = IconTabPagerAdapter.genresFragment = null;
    }	
	
    //init view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	super.onCreateView(inflater, container, bundle);
    	this.inflater = inflater;
        this.containerView = container;
    	
        View view = inflater.inflate(R.layout.ja1oyxh0_xluj6kmuo377el6t6u9quzv41m3pcat8, container, false);

        // get ref component
        tabStrip = (PagerSlidingTab)view.findViewById(R.id.xxqh0pwalzk9tq7m_n1vz0i1i18eglwd2cuijaz0v);
        viewPager = (ViewPager)view.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);

        pagerAdapter = new IconTabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        //margin
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
        // The 4 dp gap is converted with the display density, so at density 2.0 it becomes 8 px
        // between pages.
        viewPager.setPageMargin(margin);

        // The pager already has its adapter when the strip is bound to it.
        tabStrip.setViewPager(viewPager);
        //indicator
        tabStrip.setIndicatorColorResource(R.color.color_tab_pager);
        
        bannerLayout = (LinearLayout)view.findViewById(R.id.ku5whtfw5gj3astxc861_n21un6nm4xf4kaiqabjd);
        
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // clear the child fragment manager through reflection
        try {
			Field childFragmentManager;
			// Looks up the support Fragment's private child manager field by name and nulls it
			// after detach; if the field is absent or inaccessible, the checked exception is
			// rethrown unchecked and the detach fails.
			childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
    		childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
        
    }
    
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        
		// Built here from the activity and sessionCallback kept by MediaListFragment; the saved
		// bundle is passed on so the helper can restore its session state.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(bundle);
        
    }
    

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    //---- options menu ----
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		SearchManager manager = (SearchManager)activity.getSystemService(Context.SEARCH_SERVICE);
		// A new SearchView is made each time the menu is built and stored in the inherited
		// searchView field, with query and suggestion events going to the inherited listeners.
		searchView = new SearchView(activity);
		searchView.setQueryHint(getString(R.string.v9x732llo9zb4_73bhfiztra0on7sjg5njn32kkzm));
		searchView.setOnQueryTextListener(queryListener);
		searchView.setOnSuggestionListener(suggestionListener);
		
		//change color searchview's text
		int autoCompleteId = searchView.getContext().getResources().getIdentifier(
				activity.getString(R.string.a9szoa8umfx9eb65a9ma7xakbci2_33ihx2i1857x), null, null);
		// getIdentifier is called with null type and package, so the string resource must hold a
		// fully qualified resource name; the id found is the SearchView's internal text field,
		// recoloured below.
		TextView searchViewText = (TextView)searchView.findViewById(autoCompleteId);
		searchViewText.setTextColor(activity.getResources().getColor(R.color.bg_white_light));
		searchViewText.setHintTextColor(activity.getResources().getColor(R.color.text_gray_light));
		
		//change searchview's icon
		int searchButtonId = searchView.getContext().getResources().getIdentifier(
				activity.getString(R.string.z0edxxl8aohvwet7f4xxsfq3_1gmnatxyet0h1hp1), null, null);
		// Same name-based lookup, this time for the SearchView's search button image, whose icon
		// is replaced.
		ImageView searchButtonImage = (ImageView)searchView.findViewById(searchButtonId);
		searchButtonImage.setImageResource(R.drawable.s3w9jz7wv8ffictkennnv27frrwchxf8wrc0udtn0);

		// The menu must already hold an item with id actionSearch; the SearchView built above
		// becomes its action view.
		menu.findItem(R.id.actionSearch).setActionView(searchView);
	}
    
	//other handlers method
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
	
	
}
