/*
 * Shows three trade chart pages in a swipeable pager kept in step with a segmented tab bar, with a
 * menu item leading back to the summary graphs. initView builds the tab titles and three
 * fragments, and initData wires tabs and pager together and calls loadTradeStats. The reply's
 * open, closed and pending groups are handed to fragments 0, 1 and 2 on the io thread, and only
 * then is the adapter set on the main thread. onDestroyView detaches the adapter and removes the
 * fragments from the activity's fragment manager.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindString;
import butterknife.BindView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.controllers.base.ZoomOutPageTransformer;
import com.welsalia.flyco.tablayout.SegmentTabLayout;
import com.welsalia.flyco.tablayout.TabSelectListener;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.base.UserParams;
import com.welsalia.quicktransfer.fragment.TradeChartFrament;
import com.welsalia.quicktransfer.model.TradeLists;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;


public class TradeChartController extends BaseController {
  
  
  
  
  @BindView(R.id.tl_1)
  SegmentTabLayout tl_1;
  @BindView(R.id.viewpagers)
  ViewPager        viewPagers;
  @BindString(R.string.trade_ninedays)
  String           trade_ninedays;
  @BindString(R.string.trade_nineweek)
  String           trade_nineweek;
  @BindString(R.string.trade_ninemonth)
  String           trade_ninemonth;
  
  private List<TradeLists> tradeStats = null;
  /**
   * Used by the adapter, the load callback and onDestroyView, all by index 0 to 2.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();
  private String[]            tabTitles;
  public float                chartOffset;
  
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_chart;
  }
  
  @Override
  protected void onAttach(@NonNull View view) {
    super.onAttach(view);
    // Only the trades item gets a listener, and it replaces this screen with the summary graphs.
    toolbar.inflateMenu(R.menu.trade_menu);
    toolbar.getMenu().findItem(R.id.trades).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        replaceController(new SummaryGraphsController());
        return true;
      }
    });
    if (!CommUtils.isTabletScreen(mainActivity) && toolbar.getVisibility() == View.VISIBLE) ViewUtils.setupToolbarOffset(toolbar, -48);
  }
  
  @Override
  public void initView(@NonNull View view) {
    toolbar.setVisibility(View.VISIBLE);
    setTitle(R.string.title_collect_trade);
    // The order matches the fragment indexes, since the adapter returns tabTitles[position] as the
    // page title.
    tabTitles = new String[] { trade_ninedays, trade_nineweek, trade_ninemonth };
    // Cleared first so a rebuilt view does not append to the old fragments.
    fragments.clear();
    for (int i = 0; i < 3; i++) {
      TradeChartFrament fragment = new TradeChartFrament();
      fragments.add(fragment);
    }
    
    // A limit of 3 keeps all three pages alive once created.
    viewPagers.setOffscreenPageLimit(3);
    viewPagers.setPageTransformer(true, new ZoomOutPageTransformer());
  }
  
  @Override
  public void initData() {
    tl_1.setTabData(tabTitles);
    // Tab taps move the pager without animation and page swipes move the tab, so both stay in
    // step; reselecting does nothing.
    tl_1.setOnTabSelectListener(new TabSelectListener() {
      @Override
      public void onSelect(int position) {
        viewPagers.setCurrentItem(position, false);
      }
      
      @Override
      public void onReselect(int position) {}
    });
    
    viewPagers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      @Override
      public void onPageSelected(int position) {
        tl_1.setCurrentTab(position);
      }
      
      @Override
      public void onPageScrollStateChanged(int state) {}
    });
    loadTradeStats();
  }
  
  public void loadTradeStats() {
    String reqData = SignUtils.sign(new AuthParams(), 0);
    UserParams params = new UserParams();
    params.put("reqData", reqData);
    ServiceFactory.getUserService().getTransactionGraphs(params)
        .subscribeOn(Schedulers.io())
        .doOnNext(new Action1() {
          @Override
          public void call(Object t) {
            distributeTrades((TradeLists) t);
          }
          
          public void distributeTrades(TradeLists stats) {
            List<TradeLists.TradeGroup> openTrades = stats.getOpenTrades();
            List<TradeLists.TradeGroup> closedTrades = stats.getClosedTrades();
            List<TradeLists.TradeGroup> pendingTrades = stats.getPendingTrades();
            // Index 0 takes the open trades, 1 the closed and 2 the pending; the lists are
            // assigned by reference.
            for (int i = 0; i < 3; i++) {
              TradeChartFrament fragment = (TradeChartFrament) fragments.get(i);
              switch (i) {
                case 0:
                  fragment.tradeSummaries = openTrades;
                  break;
                case 1:
                  fragment.tradeSummaries = closedTrades;
                  break;
                case 2:
                  fragment.tradeSummaries = pendingTrades;
                  break;
                default:
                  break;
              }
            }
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxObserver() {
          
          @Override
          public boolean isNeedDialog() {
            return false;
          }
          
          @Override
          public void onSuccess(ResultCode result) {
            setupPager((TradeLists) result);
          }
          
          public void setupPager(TradeLists stats) {
            viewPagers.setAdapter(new TradePagerAdapter(mainActivity.getSupportFragmentManager()));
          }
        });
  }
  
  @Override
  protected void onDestroyView(View view) {
    // The adapter is dropped first, then every fragment is removed in one transaction.
    // commitAllowingStateLoss avoids the exception a plain commit throws after the activity has
    // saved its state.
    viewPagers.setAdapter(null);
    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
    for (Fragment fragment : fragments) transaction.remove(fragment);
    transaction.commitAllowingStateLoss();
    super.onDestroyView(view);
  }
  
  
  /**
   * Serves the shared fragments list; getCount and getPageTitle both rely on fragments and
   * tabTitles having the same length.
   */
  private class TradePagerAdapter extends FragmentPagerAdapter {
    
    public TradePagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }
    
    @Override
    public int getCount() {
      return fragments.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles[position];
    }
    
    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }
    
  }

 
  
}
