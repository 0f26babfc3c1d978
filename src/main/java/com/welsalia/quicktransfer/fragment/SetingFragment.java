/*
 * Shows a "More" menu whose entries all share one click listener that switches on view id. The
 * actions are: open the logout dialog, open the collection page, move the main pager to page 2, or
 * push the balance, summary graph, trade chart or settings controller. initViews attaches the
 * listener and calls updateCollectionVisibility, which sets the toolbar title and shows or hides
 * the Collection entry from stored preferences. setMainController must run before the Collection
 * or transaction management entries are clicked, because both read mainController.
 */
package com.welsalia.quicktransfer.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseFragment;
import com.welsalia.quicktransfer.controllers.BalanceController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.SetController;
import com.welsalia.quicktransfer.controllers.SummaryGraphsController;
import com.welsalia.quicktransfer.controllers.TradeChartController;
import com.welsalia.quicktransfer.util.ExitAppDialog;
import com.welsalia.quicktransfer.util.NavigationUtil;

public class SetingFragment extends BaseFragment {
    private static final int REQUEST_CODE_FIRST = 1000;
    private static final int REQUEST_CODE_SECOND = 1001;
    @BindView(R.id.Collection)
    RelativeLayout Collection;

    @BindView(R.id.transaction_management)
    RelativeLayout transaction_management;
    @BindView(R.id.balance_enquiry)
    RelativeLayout balance_enquiry;
    @BindView(R.id.summary_figure)
    RelativeLayout summary_figure;
    @BindView(R.id.transaction_figure)
    RelativeLayout transaction_figure;

    @BindView(R.id.set)
    RelativeLayout set;
    @BindView(R.id.btn_seting_exit)
    LinearLayout btn_seting_exit;
    boolean flagOne, flagTwo, flagThree;
    MainController mainController;

    private Activity activity;
    private ExitAppDialog helper;
    /**
     * A single instance serves every entry; a view id not listed in the switch does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_seting_exit:
                    mainActivity.showLogoutDialog();
                    break;
                case R.id.Collection:
                    NavigationUtil.openGetMoneyPageWithFetch(mainController, false);
                    break;
                case R.id.transaction_management:
                    // When the controller's vp2 is null, the pager is found by id vp_2 in the
                    // activity instead; in both cases it moves to page index 2.
                    if (mainController.vp2 != null) {
                        mainController.vp2.setCurrentItem(2);
                    } else {
                        ((ViewPager) mainActivity.findViewById(R.id.vp_2)).setCurrentItem(2);
                    }
                    break;
                case R.id.balance_enquiry:
                    pushController(new BalanceController());
                    break;
                case R.id.summary_figure:
                    pushController(new SummaryGraphsController());
                    break;
                case R.id.transaction_figure:
                    pushController(new TradeChartController());
                    break;
                case R.id.set:
                    pushController(new SetController());
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.more;
    }

    @Override
    public void initViews() {
        // Collection is deliberately absent here; updateCollectionVisibility attaches its listener
        // only for the merchant cases that show it.
        set.setOnClickListener(clickListener);
        btn_seting_exit.setOnClickListener(clickListener);
        transaction_management.setOnClickListener(clickListener);
        balance_enquiry.setOnClickListener(clickListener);
        summary_figure.setOnClickListener(clickListener);
        transaction_figure.setOnClickListener(clickListener);
        updateCollectionVisibility();
    }

    /**
     * merchantType "0" hides Collection. merchantType "1" with position "0", "1" or "2" shows it
     * and attaches the listener. Any other combination, including missing values, leaves
     * Collection's visibility and listener unchanged. The toolbar title is reset on every call.
     */
    public void updateCollectionVisibility() {
        toolbar.setTitle(R.string.More);
        String merchantType = SPUtil.getStringValue("merchantType");
        String position = SPUtil.getStringValue("position");

        if ("0".equals(merchantType)) {
            Collection.setVisibility(View.GONE);
        } else if ("1".equals(merchantType) && "0".equals(position)) {
            Collection.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        } else if ("1".equals(merchantType) && "1".equals(position)) {
            Collection.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        } else if ("1".equals(merchantType) && "2".equals(position)) {
            Collection.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        }
    }

    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
