/*
 * Holds the second set of relative paths and fixed values that ApiPaths copies field by field when
 * ApiUrls.useTestServer is true, plus the debuggable-build check that ApiPaths.init drives. Most
 * paths are short REST-style names; the SRM, mobile payment and udapi entries repeat the same text
 * ApiPaths uses otherwise. The fields are public and not final, so a write to one before ApiPaths
 * loads reaches its copy, while a write afterwards does not.
 */
package zalvofen.ycky.com.netcollection.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class Endpoints {
    public static final String LOG_TAG = "a_yc_log";
    /**
     * Written only by initDebugFlag, so it stays false until that runs.
     */
    private static boolean debugFlag = false;
    /**
     * servicePhone, appCode and the temp picture and download values below match ApiPaths' own
     * literals, so these settings come out the same under either branch.
     */
    public static String servicePhone = "4000000000";
    public static String appCode = "ycapp";
    public static String ownerSiteByEmpCodePath = "owner_site/get_by_emp_code";
    //登陆
    public static String loginPath = "login";
    //心跳
    public static String heartbeatsPath = "heartbeats";
    //获取验证码
    public static String verifyCodePath = "verfycode";
    //附件上传
    public static String attachmentAddPath = "attachment/add";
    //修改网点人员信息
    public static String waiterUpdatePath = "waiter/update";
    //修改加盟商信息
    public static String agentSiteUpdatePath = "agent_site/update";
    //扫描包裹信息
    public static String scanRecordPath = "receive/scan_record";
    //更新网点人员坐标
    public static String waiterLocationPath = "waiter/location";
    //揽件接口
    public static String receivePackPath = "receive/pack";
    //网点代理件添加
    public static String proxyScanPath = "proxy/scan";
    //网点代理件寄存领取
    public static String proxyDepositRetrievePath = "proxy/deposit_retrieve";
    //加盟商我的订单
    public static String agentOrderByAgentPath = "site_order/agent_order/get_by_agent";
    //代理件订单
    public static String proxyOrderPath = "proxy/order";
    //加盟商待处理订单
    public static String agentPendingOrderPath = "site_order/agent_pending_order";
    //加盟商运单查询
    public static String agentOrderSitePath = "site_order/agent_order/get_order_site";
    //揽件订单状态
    public static String receivePackStatusPath = "receive/pack/status";
    //请假申请
    public static String attendanceCardPath = "punchsign/attendance_card";
    //当前月排版和审核通过考勤记录查询
    public static String calendarPath = "punchsign/calendar";
    //考勤签到
    public static String signInPath = "punchsign/sign_in";
    //加盟商签到列表
    public static String signInAgentsPath = "punchsign/sign_in_agents";
    //网点签到列表
    public static String signInStoresPath = "punchsign/sign_in_stores";
    //我的收益
    public static String myGainsPath = "proxy/my_gains";
    //无客户代理件核销
    public static String writeOffStatusPath = "proxy/write_off_status";
    //客户校验
    public static String customerCheckPath = "proxy/customer_check";
    //重新发送领取码
    public static String resendVcodePath = "proxy/resend_vcode";
    //资产扫描信息获取
    public static String assetByMainCodePath = "assets/get_by_main_code";
    //添加资产
    public static String addAssetsPath = "assets/add";
    //扫描记录
    public static String assetHistoryPath = "assets/history";
    //代理人密码修改
    public static String proxyPasswordUpdatePath = "proxy/auth/password/update";
    //网点人员密码修改
    public static String waiterPasswordUpdatePath = "waiter/auth/password/update";
    //意见反馈
    public static String feedbackAddPath = "feedback/add";
    //网点配送范围
    public static String siteDeliveryRangePath = "site/deliveryrange";
    //呼出
    public static String phoneByBillCodePath = "scandial/get_phone_by_billcode";
    //分批扫件
    public static String srmOrderPagePath = "SrmOrder/getSrmOrderPage";
    //检验签单号
    public static String validSignBillCodePath = "verifySignBillCode/validSignBillCode";
    //签名上传
    public static String srmSignUploadPath = "SrmSign/upload";
    //保存签收记录
    public static String srmSaveSignPath = "SrmSign/saveSign";
    //种类
    public static String dictionaryTypePath = "dictionaryType/getdictionaryType";
    //件号详情
    public static String srmOrderDetailPath = "SrmOrder/getSrmOrderDetail";
    //添加订单到运单
    public static String addOrder2BillPath = "SrmOrder/addOrder2BillPDA";
    //配送单揽件
    public static String addDeliveryBillPath = "SrmDeliveryBill/addDeliveryBill";
    //拒收
    public static String rejectionOrderPath = "SrmOrder/rejectionOrder";
    //打印面单
    public static String printSubBillInfoPath = "PrintSubBillInfo/getPrintSubBillInfo2Wbms";
    //小类
    public static String dictionaryTypeQueryPath = "dictionaryType/getdictionaryType";
    //网点信息查询
    public static String siteQueryPath = "base/SiteQuery/Query";
    //客户预约
    public static String takeInHandlePath = "AppControll/takeInHandle.do";

    //一级运单号校验
    public static String checkWayBillPath = "mobilepayment/checkWayBill.do";

    //获取运单信息
    public static String wayBillInfoPath = "mobilepayment/getWayBillInfo.do";

    //客户扫码支付
    public static String customerScanPaymentPath = "mobilepayment/customerScanPayment.do";

    //临时图片
    public static String tempPicPath = "sdcard/yc_net/cache/temp_pic.png";

    //下载地址
    public static String baiduDownloadUrl = "https://mobile.baidu.com/item?docid=10253098&source=pc";

    //录入重量
    public static String inputWeightPath = "udapi/inputWeight.do";

    /**
     * downOrderPath and downPaymentPath equal ApiPaths' literals and keep the .do suffix, unlike
     * the short paths around them.
     */
    public static String downOrderPath = "udapi/downOrder.do";
    //为实现第三方平台支付提供对外支付接口
    public static String downPaymentPath = "udapi/downPayment.do";

    //分拣
    public static String routingPath = "vrp";
    //智能标签
    public static String labelPath = "label/get";

    /**
     * These three share the terminal_address prefix; ApiPaths maps them to addTerminalAddressPath,
     * terminalAddressListPath and deleteTerminalAddressPath.
     */
    public static String terminalAddressPath = "terminal_address";
    public static String terminalAddressListPath = "terminal_address/list";
    public static String terminalAddressDelPath = "terminal_address/del";

    /**
     * Boxed Boolean wrapping the primitive flag, so it never returns null; ApiPaths.init copies it
     * right after initDebugFlag.
     */
    public static Boolean isDebug(){
        return debugFlag;
    }

    public static void initDebugFlag(Application app) {
        // True only when the FLAG_DEBUGGABLE bit is set in the application's flags; a null
        // ApplicationInfo gives false, and the && stops before the second getApplicationInfo call
        // in that case.
        debugFlag = app.getApplicationInfo() != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
