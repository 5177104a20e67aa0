/*
 * Builds the app's main tabbed screen from the stored session. It shows the user's name and mobile
 * number, shows both balances when the session's show-balance flag is "true", and picks the pager
 * pages by user role. When AppConstants.RELOAD_REQUIRED is set, onCreate only fetches data.
 * onResult then clears the flag and relaunches the activity with the same intent, so the new
 * instance builds the pager and tabs. The activity registers itself as response and action
 * listener in its own fields and in static AppConstants fields, and the floating button retries
 * the fetch.
 */
package com.sellania.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;

import app.electricity.AccountTabsFragment;
import app.electricity.DealerAccountTabsFragment;
import app.electricity.DealerMoreTabFragment;
import app.electricity.HomeFragment;
import app.electricity.MoreMenuFragment;
import app.electricity.MoreTabFragment;
import app.electricity.RechargeFragment;

import app.api.ApiClient;
import app.api.ApiRequester;

import config.AppConstants;
import common.NetworkHelper;
import logging.AppLogger;
import listener.ActionListener;
import listener.ResponseListener;
import ads.AdManager;
import ads.AdRequestFactory;
import model.RechargeResponse;
import dialog.MessageDialog;
import session.SessionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomActivity extends AppCompatActivity implements ResponseListener,ActionListener
{
	public static final String TAG = "CustomActivity";
	public CoordinatorLayout coordinatorLayout;
	public Context context;
	public SessionManager user;
	public FloatingActionButton fab;
	/**
	 * Set to this activity in onCreate and passed to both request helpers, so their replies come
	 * back to onResult and onBalanceLoaded.
	 */
	public ResponseListener responseListener;
	public Bundle savedState;
	/**
	 * Created in onCreate; showProgress and dismissProgress assume it already exists.
	 */
	public ProgressDialog progressDialog;
	public LinearLayout balDmrLayout;
	public ActionListener actionListener;
	/**
	 * Static, so the last press time is shared by every instance and survives the relaunch done in
	 * onResult.
	 */
	public static long lastBackPressTime = 0;
	public ViewPager viewPager;
	public TabLayout tabLayout;
	public TextView nameView,balanceView,numberView,dmrBalanceView;
	public Toolbar toolbar;

	/**
	 * The isShowing checks make repeated show or dismiss calls no-ops instead of stacking or
	 * re-dismissing the dialog.
	 */
	private void dismissProgress() {
		if (progressDialog.isShowing()) progressDialog.dismiss();
	}
	private void showProgress() {
		if (!progressDialog.isShowing()) progressDialog.show();
	}

	/**
	 * Sends only the source key, without the API token, through ApiClient; the reply arrives
	 * through responseListener. When offline it shows a warning and sends nothing, and any
	 * exception is logged and swallowed so onCreate carries on.
	 */
	private void requestUserInfo() {
		try {
			if(NetworkHelper.connectivity.isConnected(context)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
				// making api call
				ApiClient.getInstance(context).sendRequest(responseListener,AppConstants.USER_INFO_URL, params);

			} else {
				new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn))
						.show();
			}
		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Prefers the session passed in and falls back to the one read in onCreate when it is null.
	 * Only the exact string "true" shows the balances; any other value hides both views. A balance
	 * of 50 is printed through Double.toString as 50.0.
	 */
	@Override
	public void onBalanceLoaded(SessionManager user,RechargeResponse response, String code, String msg)
	{
		if(user!=null){
			if(user.getShowBalance().equals("true")){
				balanceView.setVisibility(View.VISIBLE);
				dmrBalanceView.setVisibility(View.VISIBLE);
				balanceView.setText(AppConstants.BALANCE_LABEL +AppConstants.CURRENCY_PREFIX + Double.valueOf(user.getBalance()).toString());
				dmrBalanceView.setText(AppConstants.DMR_BALANCE_LABEL +AppConstants.CURRENCY_PREFIX + Double.valueOf(user.getDmrBalance()).toString());
			}else{
				balanceView.setVisibility(View.GONE);
				dmrBalanceView.setVisibility(View.GONE);
			}
			nameView.setText(user.getFirstName() + " " + user.getLastName());
			numberView.setText(user.getMobileNumber());

		}else{

			if(this.user.getShowBalance().equals("true")){
				balanceView.setVisibility(View.VISIBLE);
				dmrBalanceView.setVisibility(View.VISIBLE);
				balanceView.setText(AppConstants.BALANCE_LABEL +AppConstants.CURRENCY_PREFIX + Double.valueOf(this.user.getBalance()).toString());
				dmrBalanceView.setText(AppConstants.DMR_BALANCE_LABEL +AppConstants.CURRENCY_PREFIX + Double.valueOf(this.user.getDmrBalance()).toString());
			}else{
				balanceView.setVisibility(View.GONE);
				dmrBalanceView.setVisibility(View.GONE);
			}
			nameView.setText(this.user.getFirstName() + " " + this.user.getLastName());
			numberView.setText(this.user.getMobileNumber());

		}
		// The ad manager is initialized at most once, on the first balance load that finds it
		// uninitialized; later loads skip this.
		final AdManager adManager = AdManager.getInstance();
		if (!adManager.isInitialized()) {
			adManager.init(AdRequestFactory.create(this));
		}
	}

	@Override
	public void onBackPressed()
	{
		// Exits only when the previous press was under 2000 ms ago. With presses at 10000 and
		// 11500 ms, 12000 > 11500, so the activity closes. A second press at 12500 instead shows
		// the exit hint again.
		if(lastBackPressTime+2000 > System.currentTimeMillis())
		{
			super.onBackPressed();
		}
		else
		{
			Snackbar.make(coordinatorLayout, getString(R.string.exit),Snackbar.LENGTH_LONG).show();
		}
		// Updated on every press, including the one that only shows the hint, so the two-second
		// window always counts from the latest press.
		lastBackPressTime = System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The keyboard mode is set before super.onCreate and setContentView, so the screen opens
		// with the soft keyboard hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_view_icon_text_tabs);
		this.context = this;
		// These static fields are overwritten by every new instance, so they always point at the
		// latest one, and cleared in onDestroy.
		AppConstants.activityContext=this;
		this.savedState=savedInstanceState;
		this.responseListener = this;
		this.actionListener = this;
		AppConstants.currentListener=this;
		// Read from the application context; the name, number and balances below are drawn from it
		// before any network reply arrives.
		this.user = new SessionManager(getApplicationContext());
		// Progress dialog
		this.progressDialog = new ProgressDialog(this.context);
		// The dialog cannot be cancelled by the user. It closes only through dismissProgress in
		// onResult.
		this.progressDialog.setCancelable(false);
		this.coordinatorLayout = findViewById(R.id.coordinator);
		this.fab = findViewById(R.id.fab);
		this.nameView =  findViewById(R.id.name);
		this.nameView.setText(user.getFirstName() + " " + user.getLastName());
		this.numberView = findViewById(R.id.no);
		this.numberView.setText(user.getMobileNumber());
		this.balDmrLayout = findViewById(R.id.bal_dmr_layout);
		this.balanceView =  findViewById(R.id.bal);
		this.dmrBalanceView = findViewById(R.id.dmr_bal);
		// The same show-balance rule as onBalanceLoaded, applied here to the stored values for the
		// first render.
		if(user.getShowBalance().equals("true")){
			balanceView.setVisibility(View.VISIBLE);
			dmrBalanceView.setVisibility(View.VISIBLE);
			balanceView.setText(AppConstants.BALANCE_LABEL +AppConstants.CURRENCY_PREFIX + Double.valueOf(user.getBalance()).toString());
			dmrBalanceView.setText(AppConstants.DMR_BALANCE_LABEL +AppConstants.CURRENCY_PREFIX + Double.valueOf(user.getDmrBalance()).toString());
		}else{
			balanceView.setVisibility(View.GONE);
			dmrBalanceView.setVisibility(View.GONE);
		}
		toolbar =  findViewById(R.id.toolbar);
		// An empty title keeps the toolbar from showing the activity label once it becomes the
		// action bar.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		try
		{
			// In the reload branch no pager or tabs are built here. They appear only after the
			// relaunch in onResult.
			if (AppConstants.RELOAD_REQUIRED) {
				fetchData();
			}else{
				// The user-info request runs while the pager is built. The adapter must be set
				// before setupWithViewPager, which creates one tab per page, and setupTabs then
				// addresses those tabs by index.
				requestUserInfo();
				this.viewPager = findViewById(R.id.viewpager);
				setupViewPager(viewPager);
				this.tabLayout =  findViewById(R.id.tabs);
				tabLayout.setupWithViewPager(viewPager);
				setupTabs();
			}

		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().recordException(e);
			e.printStackTrace();
		}

		// In both branches the button re-runs fetchData, which is the retry path after a failed
		// result in onResult.
		findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchData();
			}

		});
	}
	/**
	 * Sends the session's API token and the source key to the load-data URL through ApiRequester.
	 * The progress dialog opens first and is closed only in onResult. When offline, a warning is
	 * shown and the progress dialog never opens.
	 */
	public void fetchData(){
		try {
			if(NetworkHelper.connectivity.isConnected(getApplicationContext())) {
				progressDialog.setMessage("Please wait Loading.....");
				showProgress();
				Map<String, String> params = new HashMap<>();
				params.put(AppConstants.KEY_TOKEN, user.getApiToken());
				params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
				// making api call
				ApiRequester.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.LOAD_DATA_URL, params);
			} else {
				new MessageDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have taken the static fields; they stay with it.
		if (AppConstants.activityContext == this) {
			AppConstants.activityContext = null;
		}
		if (AppConstants.currentListener == this) {
			AppConstants.currentListener = null;
		}
	}

	/**
	 * The tag must equal "OP" exactly. RELOAD_REQUIRED is cleared before the relaunch so the new
	 * instance takes the pager branch of onCreate. startActivity(getIntent()) followed by finish
	 * replaces this instance. Any other tag shows a warning, the no-internet background and the
	 * retry button.
	 */
	@Override
	public void onResult(String tag, String message) {
		try {
			// hiding the progress dialog
			dismissProgress();
			if (tag.equals("OP")) {
				AppConstants.RELOAD_REQUIRED = false;
				fab.hide();
				startActivity(getIntent());
				finish();
			} else {
				new MessageDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
				coordinatorLayout.setBackgroundResource(R.drawable.no_internet);
				fab.show();
			}
		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * The tab indexes must match the pages added in setupViewPager. Vendor and Member get three
	 * pages (Home, Recharge, More), so indexes 0 to 2 exist. Every other role gets two pages, so
	 * only 0 and 1 exist, and getTabAt(2) would return null there.
	 */
	public final void setupTabs() {
		if(user.getUserRole().equals("Vendor")||user.getUserRole().equals("Member")){
			// Each tab gets its own freshly inflated view; a single view cannot be set as the
			// custom view of two tabs.
			TextView mHome = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
			mHome.setText(getApplicationContext().getResources().getString(R.string.icon_home));
			mHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_white, 0, 0);
			tabLayout.getTabAt(0).setCustomView(mHome);

			TextView mRecharge = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
			mRecharge.setText(getApplicationContext().getResources().getString(R.string.icon_recharge));
			mRecharge.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flash_on_white, 0, 0);
			tabLayout.getTabAt(1).setCustomView(mRecharge);

			TextView mMore = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
			mMore.setText(getApplicationContext().getResources().getString(R.string.icon_more));
			mMore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_horiz_white, 0, 0);
			tabLayout.getTabAt(2).setCustomView(mMore);
		}else {
			TextView mHome = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
			mHome.setText(getApplicationContext().getResources().getString(R.string.icon_home));
			mHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_white, 0, 0);
			tabLayout.getTabAt(0).setCustomView(mHome);

			TextView mMore = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
			mMore.setText(getApplicationContext().getResources().getString(R.string.icon_more));
			mMore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_horiz_white, 0, 0);
			tabLayout.getTabAt(1).setCustomView(mMore);
		}

	}

	/**
	 * Home is always page 0. Roles are matched as exact, case-sensitive strings, and a role
	 * matching none of them falls through to MoreTabFragment. The order of addFragment calls fixes
	 * the page positions that setupTabs relies on.
	 */
	public final void setupViewPager(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new HomeFragment(), "Home");
		if(user.getUserRole().equals("SDealer")){
			adapter.addFragment(new MoreMenuFragment(), "More");
		}else if(user.getUserRole().equals("MDealer")){
			adapter.addFragment(new DealerMoreTabFragment(), "More");
		}else if(user.getUserRole().equals("Dealer")){
			adapter.addFragment(new DealerAccountTabsFragment(), "More");
		}else if(user.getUserRole().equals("API Member")) {
			adapter.addFragment(new AccountTabsFragment(), "More");
		}else if(user.getUserRole().equals("Vendor")||user.getUserRole().equals("Member")){
			adapter.addFragment(new RechargeFragment(), "Recharge");
			adapter.addFragment(new MoreTabFragment(), "More");
		}else{
			adapter.addFragment(new MoreTabFragment(), "More");
		}
		viewPager.setAdapter(adapter);
	}

	/**
	 * Holds the pages in two parallel lists; a position indexes both the fragment and its title.
	 * Every page is created up front, and getItem returns that stored instance rather than
	 * building a new one.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		public final List<Fragment> fragments = new ArrayList<>();
		public final List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * Appends to both lists together, so they keep the same length and titles.get(position)
		 * always names fragments.get(position).
		 */
		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}
}
