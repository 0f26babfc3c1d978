/*
 * Routes a request to a screen: the type string picks an announcement detail, an order or
 * transaction screen, or the notice list, and the id is passed on in a Bundle. It reads
 * merchantType and position from SPUtil and inspects the Router's back stack to decide whether to
 * push a new controller or switch an existing MainController to page 2.
 */
package com.welsalia.quicktransfer.util;

import android.os.Bundle;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.controllers.AnnounceDetailController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.NoticeController;
import com.welsalia.quicktransfer.controllers.OfflineOrderDetailController;
import com.welsalia.quicktransfer.controllers.OrderDetailController;
import com.welsalia.quicktransfer.controllers.TransactionController;
import com.welsalia.quicktransfer.controllers.UnlockGesturePasswordContrller;

import java.util.List;

public class NavigationHelper {

    /**
     * Does nothing when router is null or type is none of "0", "1" or "2"; a null type throws on
     * equals. The back-stack lookups assume at least one controller is on the stack.
     */
    public static void navigate(Router router, String type, String id) {
        if (router != null) {
            if (type.equals("0")) {// 公告
                List<RouterTransaction> rs = router.getBackstack();
                RouterTransaction t = rs.get(rs.size() - 1);
                // No announcement is pushed while the gesture unlock screen is on top.
                if(!(t.controller() instanceof UnlockGesturePasswordContrller)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("announceId", id);
                    router.pushController(RouterTransaction.with(new AnnounceDetailController(bundle)));
                }
            } else if (type.equals("1")) {// 订单id可有可无
                if (id != null && !id.equals("")) {
                    String merchantType = SPUtil.getStringValue("merchantType");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", id);
                    // Example: merchantType "2" opens OfflineOrderDetailController; an empty value
                    // or "0" opens OrderDetailController.
                    if (!SignUtils.isEmpty(merchantType) && !merchantType.equals("0")) {// 线下的
                        router.pushController(RouterTransaction.with(new OfflineOrderDetailController(bundle)));
                    } else {
                        router.pushController(RouterTransaction.with(new OrderDetailController(bundle)));
                    }
                } else {
                    String merchantType = SPUtil.getStringValue("merchantType");
                    // Without an order id, position "3" together with merchantType "1" opens
                    // TransactionController; every other case switches MainController to page 2.
                    if ("3".equals(SPUtil.getStringValue("position")) && "1".equals(merchantType)) {
                        router.pushController(RouterTransaction.with(new TransactionController()));
                    } else {
                        List<RouterTransaction> rs = router.getBackstack();
                        RouterTransaction t = rs.get(rs.size() - 1);
                        if (t.controller() instanceof MainController) {
                            // after the pager made its pages (Main may have just been set as root), as fromSet does
                            final MainController main = (MainController) t.controller();
                            main.vp2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    main.vp2.setCurrentItem(2);
                                }
                            }, 1L);
                        } else if (router.getControllerWithTag("Main") != null) {
                            // Pops the top controller and then back to the one tagged Main, so
                            // Main is on top when its page is switched.
                            router.popCurrentController();
                            router.popToTag("Main");
                            ((MainController) router.getControllerWithTag("Main")).vp2.setCurrentItem(2);
                        }
                    }
                }
            } else if (type.equals("2")) {// 通知
                router.pushController(RouterTransaction.with(new NoticeController()));
            }
        }
    }

}
