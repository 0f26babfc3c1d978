/*
 * Maps each result code string the app can receive or raise to the Android string resource that
 * holds its user-facing text. Each constant pairs a code with a resource ID through the
 * constructor. getMessage turns that ID into localized text using the Resources object the caller
 * passes in, and toString yields the code. The constants are process-wide singletons, so the
 * public setters change the code or message ID for every user of that constant until the process
 * ends. Codes come in several shapes: "0", B-prefixed and D-prefixed numbers, upper-case words,
 * and dotted csp.* keys.
 */
package com.welsalia.quicktransfer.status;

import android.content.res.Resources;

import com.bluelinelabs.conductor.demo.R;

/**
 * json返回码
 */
public enum ResultCode2 {
    // 状态码以及字样
    STATUS_SUCCESS("0", R.string.STATUS_SUCCESS),

    //查询转账
    MERCAHNT_PAMERR("PAMERR", R.string.MERCAHNT_PARAM_ERORR),

    //基础
    MERCAHNT_PASSWORD_ERROR("B00002", R.string.MERCAHNT_PASSWORD_ERROR),
    MERCAHNT_USER_EXCEPTION("B00003", R.string.MERCAHNT_USER_EXCEPTION),
    MERCAHNT_IS_LOCKED("B00004", R.string.MERCAHNT_IS_LOCKED),
    MERCAHNT_USER_ID_NULL("B00005", R.string.MERCAHNT_USER_ID_NULL),
    MERCAHNT_ID_NULL("B00006", R.string.MERCAHNT_ID_NULL),
    MERCAHNT_PWD_NULL("B00007", R.string.MERCAHNT_PWD_NULL),
    MERCAHNT_PWD_ERORR("B00008", R.string.MERCAHNT_PWD_ERORR),
    MERCAHNT_LOGIN_EX("B00009", R.string.MERCAHNT_LOGIN_EX),
    /**
     * The code "B000010" is also given to USER_NOTEXIST further down. Any search that matches on
     * getCode() and stops at the first hit returns this constant, because values() lists constants
     * in declaration order.
     */
    MERCAHNT_USER_NULL("B000010", R.string.MERCAHNT_USER_NULL),
    MERCAHNT_WRONG_POST_REQUEST("B000012", R.string.MERCAHNT_WRONG_POST_REQUEST),
    MERCAHNT_WORKSPACE_ERROR("B000013", R.string.MERCAHNT_WORKSPACE_ERROR),
    MERCAHNT_SEARCHORDER_NULL("B000014", R.string.MERCAHNT_SEARCHORDER_NULL),
    MERCAHNT_SEARCHORDER_ERROR("B000015", R.string.MERCAHNT_SEARCHORDER_ERROR),
    MERCAHNT_USERINFO_ERROR("B000016", R.string.MERCAHNT_USERINFO_ERROR),
    MERCAHNT_LOGINOUT_ERROR("B000017", R.string.MERCAHNT_LOGINOUT_ERROR),
    MERCAHNT_TRANSFER_ERROR("B000018", R.string.MERCAHNT_TRANSFER_ERROR),
    MERCAHNT_TRANSFER_QUERYTYPE_NULL("B000019", R.string.MERCAHNT_TRANSFER_QUERYTYPE_NULL),
    MERCAHNT_TRANSFER_PAGE_NULL("B000020", R.string.MERCAHNT_TRANSFER_PAGE_NULL),
    VERSION_ERROR("B000021", R.string.VERSION_ERROR),

    /*设置支付密码*/
    PASSWORD_VALIDATION("B000023", R.string.PASSWORD_VALIDATION),
    /**
     * Constants are not kept in numeric code order: B000023 is declared before B000022. ordinal()
     * and values() follow declaration order, so neither can be used to sort or compare codes.
     */
    PASSWORD_PARAMETERS_EMPTY("B000022", R.string.PASSWORD_EMPTY),
    BALANCE_DETAILS("B000024", R.string.BALANCE_DETAILS),

    //发起支付接口
    NOT_OPEN_PAY_BUSINESS("B000028", R.string.NOT_OPEN_PAY_BUSINESS),

    MERCAHNT_CODE_INVALID("B99997", R.string.MERCAHNT_CODE_INVALID2),//上下文的md5值不对，服务器端games_sign验证失败
    MERCAHNT_PARAM_ERORR("B99998", R.string.MERCAHNT_PARAM_ERORR),//接口参数错误
    SYSNOTICE_NULL("B000025", R.string.SYSNOTICE_NULL),

    // 服务端接入的一些错误码
    MERCAHNT_PARAM_EX("B99999", R.string.MERCAHNT_PARAM_EX),//服务端异常 SERVEREXCEPTION,

    NO_NETWORK("D00001", R.string.NO_NETWORK),//网络问题  当前网络不可用，请检查设置.
    NET_NOTRESPOND("D00002", R.string.NET_NOTRESPOND),// 网络超时 当前请求无响应，请稍后再试.
    SERVER_ERROR("D00003", R.string.SERVER_ERROR), // 服务器内部错误，可能是网络超时或参数错误
    // 系统消息
    NOTICE_FAIL("B000026", R.string.NOTICE_FAIL),//消息推送失败

    // 同步帐户
    USER_NOTEXIST("B000010", R.string.USER_NOTEXIST),//用户不存在

    // 受理、申请转账
    ACCEPT_FAILED("ACCEPT_FAILED", R.string.accept_failed),//受理或申请转账失败
    NOT_ACCEPT("NOT_ACCEPT", R.string.not_accept),//转账受理失败
    MECHSEQID_REPEAT("MECHSEQID_REPEAT", R.string.mechshqid_repeat),//流水重复
    AMOUNT_IS_OVER("AMOUNT_IS_OVER", R.string.amount_is_over),//金额超限
    /**
     * This entry has a D-prefixed code, unlike the word-style codes around it. Any matching must
     * compare the exact string "D00004", not the constant name.
     */
    OPERATION_FREQUENT("D00004", R.string.too_many_action),//接口访问过于频繁

    //风控相关，特殊处理
    VIOLATE_MERCHANT_DAY_MAXAMOUNT("csp.violate_merchant_day_maxamount", R.string.VIOLATE_MERCHANT_DAY_MAXAMOUNT),//收款单笔累计超限
    VIOLATE_MERCHANT_DAY_MAXCOUNT("csp.violate_merchant_day_maxcount", R.string.VIOLATE_MERCHANT_DAY_MAXCOUNT),//收款笔数累计超限

    //业务系统错误码
    SYSERR("SYSERR", R.string.syserr),//系统错误

    //A4——>mA6 退款

    AMOUNT_LESS_THAN_ZERO("B000029", R.string.RefundAmountles),//退款金额小于0
    PAYMENT_STATUS_NOT_SUCCESS("B000030", R.string.limitSucStatue),//发起退款的交易不是处理成功状态
    PAY_DATE_MORE_THAN_60DAY("B000031", R.string.limit60Day),//发起退款的订单已经超过60天
    REFUND_AMOUNT_GREATER_THAN_ORDER("B000032", R.string.RefundAmountMax),//退款金额大于订单支付金额
    REFUND_AMOUNT_ALL_FREEZE_ORDER("B000033", R.string.dispute_warn),//申请部分退款的金额全部被冻结

    /**
     * Dotted codes such as this one are plain strings compared as a whole. Nothing in this enum
     * splits or parses them by segment.
     */
    ACCOUNT_NOT_EXIST("csp.accountservice.getaccount.account-not-exist", R.string.accountNotExist),//该账户不存在

    // C4,C5  线下
    REPORT_LOSS("B000040", R.string.REPORT_LOSS),//该账户已经挂失
    DISABLE("B000039", R.string.DISABLE),//该账户已经冻结
    NOT_BOUND("B000038", R.string.NOT_BOUND),//该卡号未绑定线下账户
    NOT_POS_MERCHANT("B000041", R.string.NOT_POS_MERCHANT),//不是拍电商

    // B7 交易详情添加的错误码
    CURRENCY_NOT_MATCH("B000036", R.string.CURRENCY_NOT_MATCH),//币种不匹配

    CURRENCY_TYPE_NOT_MATCH("B000037", R.string.CURRENCY_TYPE_NOT_MATCH),//币种不匹配

    /**
     * This constant shares R.string.amount_is_over with AMOUNT_IS_OVER. Both codes therefore show
     * the same text, and editing that resource changes the message for both.
     */
    AMOUNT_TOO_LARGE("B000043", R.string.amount_is_over),//转账金额超限
    RATE_SET_TOO_LARGE("B000044", R.string.RATE_SET_TOO_LARGE),//收费标准设置超限

    /**
     * Like the other csp.* keys, these long codes are matched only as exact, case-sensitive
     * strings, since this enum does no normalising.
     */
    PARTREFUND_APPLY_ACCOUNTAMOUNT_NOT_ENOUGH("csp.orderService.partrefund-apply-accountamount-is-not-enough", R.string.refund_apply_not_enough),//部分申请退款金额不足
    PARTREFUND_CANCEL_ACCOUNTAMOUNT_NOT_ENOUGH("csp.orderService.partrefund-cancel-accountamount-is-not-enough", R.string.refund_cancel_not_enough),//撤销退款前部分退款金额不足

    //用户管理
    ONLINE_USER_OPERATE("B000060", R.string.fail_changeUserStates_b000060),//在线用户不允许操作
    ACTIVE_ADMINISTRATION_OPERATE("B000061", R.string.fail_changeUserStates_b000061),//激活用户不允许操作
    ADMIN_FORBIDDEN_DELETE("B000062", R.string.fail_changeUserStates_b000062),//不允许删除管理员用户
    MERCHANT_DELETE_NUM("B000063", R.string.fail_changeUserStates_b000063),//商户超出删除数量
    SUPER_ADMINISTRATION_FORBIDDEN_DELETE("B000065", R.string.fail_changeUserStates_b000065),//超级管理不允许删除
    ADMINISTRATION_DELETE_POWER("B000066", R.string.fail_changeUserStates_b000066),//您的权限不支持删除用户
    SUPER_ADMINISTRATION_FORBIDDEN_ENABLE("B000067", R.string.fail_changeUserStates_b000067),//超级管理不允许修改密码

    //商户异常
    MERCHANT_EXCEPTION_SUSPENDED("B000068", R.string.MERCHANT_EXCEPTION_SUSPENDED),//该商户当前为待审核，无法收款
    MERCHANT_EXCEPTION_NOT_EXIST("B000069", R.string.MERCHANT_EXCEPTION_NOT_EXIST),//该商户不存在
    MERCHANT_EXCEPTION_DELETED("B000070", R.string.MERCHANT_EXCEPTION_DELETED),//该商户已被删除
    //帐户异常
    ACCOUNT_EXCEPTION_UNVERIFIED("B000071", R.string.ACCOUNT_EXCEPTION_UNVERIFIED),//该商户账户当前为待审核，无法收款
    ACCOUNT_EXCEPTION_DELETED("B000072", R.string.ACCOUNT_EXCEPTION_DELETED),//该商户账户已被删除
    ACCOUNT_EXCEPTION_LOCKED("B000073", R.string.ACCOUNT_EXCEPTION_LOCKED),//该商户账户已被锁定
    ACCOUNT_EXCEPTION_DISABLE("B000074", R.string.ACCOUNT_EXCEPTION_DISABLE),//该商户账户已被冻结
    ACCOUNT_EXCEPTION_NOT_ACTIVATED("B000075", R.string.ACCOUNT_EXCEPTION_NOT_ACTIVATED),//该商户账户未激活
    MERCHANT_AUTH_UN_PASS_CONTACT_CLIENT("B000076", R.string.ACCOUNT_EXCEPTION_NOT_VERIFIED),//该商户账户未通过认证,请联系客户经理

    //非系统错误码，需后台处理
    RISKCONTROL_IS_CLOSE("csp.riskcontrol_is_close", R.string.RISKCONTROL_IS_CLOSE),//风控开关关闭
    REQUESTURL_IN_BLACK("csp.requesturl_in_black", R.string.REQUESTURL_IN_BLACK),//商户地址在黑名单上
    TRANSACTIONREJECTED_001("TransactionRejected_001", R.string.TRANSACTIONREJECTED_001),//风控信息不全
    TRANSFER_REJECTED("csp.transfer_rejected", R.string.TRANSFER_REJECTED),//转账被拒绝
    RISKCONTROL_NO_EXIT("csp.riskcontrol_no_exit", R.string.RISKCONTROL_NO_EXIT),//风控规则信息不存在
    VIOLATE_MERCHANT_MONTH_MAXAMOUNT("csp.violate_merchant_month_maxamount", R.string.VIOLATE_MERCHANT_MONTH_MAXAMOUNT),//收款单月累计总金额>xx万越过了阀值xx万
    VIOLATE_MERCHANT_MONTH_MAXCOUNT("csp.violate_merchant_month_maxcount", R.string.VIOLATE_MERCHANT_MONTH_MAXCOUNT), //收款单月累计总笔数>xx万越过了阀值xx万
    VIOLATE_MERCHANT_SING_MAXAMOUNT("csp.violate_merchant_sing_maxamount", R.string.VIOLATE_MERCHANT_SING_MAXAMOUNT), //收款单笔>xx万越过了阀值xx万
    VIOLATE_DAYDECLINE_RATIO("csp.violate_daydecline_ratio", R.string.VIOLATE_DAYDECLINE_RATIO), //日交易额下降幅度大于xx%
    VIOLATE_DAYRISE_RATIO("csp.violate_dayrise_ratio", R.string.VIOLATE_DAYRISE_RATIO), //日交易额上升幅度大于xx%
    VIOLATE_WEEKDECLINE_RATIO("csp.violate_weekdecline_ratio", R.string.VIOLATE_WEEKDECLINE_RATIO), //周交易额下降幅度大于xx%
    VIOLATE_WEEKRISE_RATIO("csp.violate_weekrise_ratio", R.string.VIOLATE_WEEKRISE_RATIO), //周交易额上升幅度大于xx%
    VIOLATE_MONTHDECLINE_RATIO("csp.violate_monthdecline_ratio", R.string.VIOLATE_MONTHDECLINE_RATIO), //月交易额下降幅度大于xx%
    VIOLATE_MONTHRISE_RATIO("csp.violate_monthrise_ratio", R.string.VIOLATE_MONTHRISE_RATIO), //月交易额上升幅度大于xx%
    VIOLATE_REFUNDAMOUNT_OVER("csp.violate_refundamount_over", R.string.VIOLATE_REFUNDAMOUNT_OVER), //退款累计总金额>xx万越过了阀值xx万
    VIOLATE_REFUNDCOUNT_OVER("csp.violate_refundcount_over", R.string.VIOLATE_REFUNDCOUNT_OVER), //退款累计总笔数>xx万越过了阀值xx万
    VIOLATE_COMPLAINTAMOUNT_OVER("csp.violate_complaintamount_over", R.string.VIOLATE_COMPLAINTAMOUNT_OVER), //投诉单累计总金额>xx万越过了阀值xx万
    VIOLATE_COMPLAINTCOUNT_OVER("csp.violate_complaintcount_over", R.string.VIOLATE_COMPLAINTCOUNT_OVER), //投诉累计总笔数>xx万越过了阀值xx万
    VIOLATE_TXAMOUNTTOTAL_LOW("csp.violate_txamounttotal_low", R.string.VIOLATE_TXAMOUNTTOTAL_LOW), //非入账交易可能有风险，累计支付总额小于100，交易额小于等于50
    VIOLATE_TXCOUNTTOTOTAL_LOW("csp.violate_txcounttototal_low", R.string.VIOLATE_TXCOUNTTOTOTAL_LOW), //客户累计成功笔数小于等于5,可能在用有风险,请及时联系客户
    VIOLATE_WITHCARD_SINGLE("csp.violate_withcard_single_over", R.string.VIOLATE_WITHCARD_SINGLE), //提现卡单卡单笔金额超限
    VIOLATE_WITHCARD_DAY_COUNTTOTOTAL("csp.violate_withcard_day_counttototal_over", R.string.VIOLATE_WITHCARD_DAY_COUNTTOTOTAL), //提现卡单卡单日累积超限
    VIOLATE_WITHCARD_DEBIT_COUNTTOTOTAL_OVER("csp.violate_withcard_debit_counttototal_over", R.string.VIOLATE_WITHCARD_DEBIT_COUNTTOTOTAL_OVER), //提现卡单卡单日轧差超限
    VIOLATE_WITHCARD_TRANFE("csp.violate_withcard_tranfer_over", R.string.VIOLATE_WITHCARD_TRANFE), //商家存在转入、转出频繁，
    VIOLATE_SHORTTIME_WITHCARDT_RANFERTIMES("csp.violate_shorttime_withcardt_ranfertimes_over", R.string.VIOLATE_SHORTTIME_WITHCARDT_RANFERTIMES), //短期内提现与转账同一银行卡次数超限
    VIOLATE_WITHCARD_TRANSFER_COUNTSUM("csp.violate_withcard_transfer_countsum_over", R.string.VIOLATE_WITHCARD_TRANSFER_COUNTSUM), //客户转账、提现频繁需审核后方可进行后续转账、提现操作
    VIOLATE_WITHCARD_MONTHRISE_RATIO("csp.violate_withcard_monthrise_ratio_over", R.string.VIOLATE_WITHCARD_MONTHRISE_RATIO), //日提现交易额上升幅度大于xx%
    VIOLATE_WITHCARD_MONTHRISETIME_RATIO("csp.violate_withcard_monthrisetime_ratio_over", R.string.VIOLATE_WITHCARD_MONTHRISETIME_RATIO), //日提现笔数上升幅度大于xx%
    NOVIOLATE_RISK_RULE("csp.noviolate_risk_rule", R.string.NOVIOLATE_RISK_RULE), //风控未触发任何规则或未进行风控校验
    INSERT_EVENT_EXCEPTION("csp.insert_event_exception", R.string.INSERT_EVENT_EXCEPTION), //插入风控异常事件信息异常
    RISKCOTROL_IS_EXCEPTION("csp.riskcotrol_is_exception", R.string.RISKCOTROL_IS_EXCEPTION), //风控验证结果异常
    UPDATE_ORDER_LEVEL_EXCEPTION("csp.update_order_level_exception", R.string.UPDATE_ORDER_LEVEL_EXCEPTION), //更新订单风险等级异常
    RISKCONTROLSERVICEBEGIN("csp.riskControlServiceBegin.RpcException", R.string.RISKCONTROLSERVICEBEGIN), //存在风控事件异常或风控进行中，请稍后再试
    RISKCONTROLSERVICEAFTER("csp.riskControlServiceAfter.RpcException", R.string.RISKCONTROLSERVICEAFTER), //更新统计报表异常
    RISKCONTROLSERVICEBACKTASK("csp.riskControlServiceBackTask.RpcException", R.string.RISKCONTROLSERVICEBACKTASK), //更新统计数据异常
    RISKCONTROLSERVICETXLOW("csp.riskControlServiceTxLow.RpcException", R.string.RISKCONTROLSERVICETXLOW), //修改客户是否存在风险异常
    RISKCONTROLSERVICE_INVALID_PARAMETER("csp.riskControlService.invalid-parameter", R.string.RISKCONTROLSERVICE_INVALID_PARAMETER), //风控服务参数不合法异常
    /**
     * The semicolon ends the constant list. Each constant above is built once, when the enum class
     * is first initialised, through the constructor below.
     */
    ORDERSERVICE_ORDER_IS_ALREADY("csp.orderService.order-is-already-exist", R.string.ORDERSERVICE_ORDER_IS_ALREADY);//订单已存在

    /**
     * These fields are not final, so the setters can reassign them after initialisation. Because
     * each constant is a single shared instance, such a change is seen by every class that holds
     * it.
     */
    private String code;
    private int messageResId;

    /**
     * Returns the current code, which is the constructor value unless setCode has since replaced
     * it.
     */
    public String getCode() {
        return code;
    }

    /**
     * Reassigns the code of this shared constant. toString follows the new value, but valueOf
     * still looks up by constant name, which never changes.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns an R.string ID, not text. Call getMessage to get the localized string.
     */
    public int getMessageResId() {
        return messageResId;
    }

    /**
     * Accepts any int. getMessage only fails later, when the ID is resolved against Resources.
     */
    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * 传入参数
     */
    ResultCode2(String code, int messageResId) {
        // Enum constructors run only while the constants are built. They cannot be called from
        // other code, so the setters are the only way to change these values afterwards.
        this.code = code;
        this.messageResId = messageResId;
    }

    /**
     * 自定义输出状态码。
     */
    public String getMessage(Resources resources) {
        // Resolves the stored ID through the given Resources, so the text follows that object's
        // current configuration, for example its locale. resources must not be null.
        // Resources.getString throws Resources.NotFoundException if the ID is not in the app's
        // resource table, for example after setMessageResId(0).
        return resources.getString(messageResId);
    }

    @Override
    public String toString() {
        // Returns the code, not the constant name, so string concatenation and String.valueOf
        // print the code. For example, "" + USER_NOTEXIST gives "B000010". The reverse lookup
        // valueOf("B000010") throws IllegalArgumentException, because valueOf expects the name, as
        // in valueOf("USER_NOTEXIST").
        return getCode();
    }
}
