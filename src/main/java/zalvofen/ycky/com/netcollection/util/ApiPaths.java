/*
 * Holds the relative request paths the app joins to base URLs, plus a few fixed values such as a
 * service phone number, a temp picture location and a download link. Each field is picked once,
 * when the class loads: if ApiUrls.useTestServer is true it copies the matching Endpoints field,
 * otherwise it takes the literal after the colon. Changing useTestServer after this class has
 * loaded therefore changes none of these fields, while the base URL getters in ApiUrls read the
 * flag again on every call. init must run with the Application before isDebug can report anything
 * but false.
 */
package zalvofen.ycky.com.netcollection.util;

import android.app.Application;

/**
 * Api的调用信息
 */
public class ApiPaths {
    /**
     * Same text as Endpoints.LOG_TAG, but the two constants are separate, so editing one does not
     * change the other.
     */
    public static final String LOG_TAG = "a_yc_log";
    /**
     * Stays false until init copies the debuggable flag from Endpoints; ApiUrls reads it through
     * isDebug on each call, so any URL built before init takes the non-debug branch.
     */
    private static boolean debugFlag = false;

    //临时图片
    public static String tempPicPath = ApiUrls.useTestServer ? Endpoints.tempPicPath : "sdcard/yc_net/cache/temp_pic.png";
    //下载地址
    public static String baiduDownloadUrl = ApiUrls.useTestServer ? Endpoints.baiduDownloadUrl : "https://mobile.baidu.com/item?docid=10253098&source=pc";

    /**
     * The Endpoints value and the literal hold identical text here, so appCode comes out the same
     * under either branch; the same is true of servicePhone, tempPicPath and the download link
     * above.
     */
    public static String appCode = ApiUrls.useTestServer ? Endpoints.appCode : "ycapp";
    //服务电话
    public static String servicePhone = ApiUrls.useTestServer ? Endpoints.servicePhone : "4000000000";
    //登陆
    public static String waiterLoginPath = ApiUrls.useTestServer ? Endpoints.loginPath : "Applogin/newWaiterlogin.do";
    //代理人密码修改
    public static String updatePwdPath = ApiUrls.useTestServer ? Endpoints.proxyPasswordUpdatePath : "Applogin/updatePwd.do";
    //网点人员密码修改
    public static String updateWaiterPwdPath = ApiUrls.useTestServer ? Endpoints.waiterPasswordUpdatePath : "locWaiter/updateLocWaiterPwd.do";
    //获取验证码
    public static String addVerifyCodePath = ApiUrls.useTestServer ? Endpoints.verifyCodePath : "Appverfycode/addVerfycode.do";
    //我的订单
    public static String myOrderListPath = ApiUrls.useTestServer ? Endpoints.proxyOrderPath : "proxySave/getMyOrderList.do";
    //扫描订单
    public static String scanRecordPath = ApiUrls.useTestServer ? Endpoints.scanRecordPath : "receivePack/scanRecord.do";
    //揽件订单状态
    public static String updateOrderStatusPath = ApiUrls.useTestServer ? Endpoints.receivePackStatusPath : "receivePack/updateAppOrderStatus.do";
    //修改网点人员位置
    public static String updateWaiterCoordinatePath = ApiUrls.useTestServer ? Endpoints.waiterLocationPath : "locWaiter/updateLocWaiterCoordinate.do";
    //加盟商签到信息
    public static String signInAgentListPath = ApiUrls.useTestServer ? Endpoints.signInAgentsPath : "punchsign/getSignInAgentList.do";
    //网点签到信息
    public static String signInStoreListPath = ApiUrls.useTestServer ? Endpoints.signInStoresPath : "punchsign/getSignInStoreList.do";
    //我的收益
    public static String earningsListPath = ApiUrls.useTestServer ? Endpoints.myGainsPath : "proxySave/getEarningsList.do";
    //无客户代理件核销
    public static String writeoffStatusPath = ApiUrls.useTestServer ? Endpoints.writeOffStatusPath : "proxySave/writeoffStatus.do";

    /**
     * With the test branch this becomes owner_site/get_by_emp_code, without the .do suffix.
     */
    public static String ownerSiteByEmpCodePath = ApiUrls.useTestServer ? Endpoints.ownerSiteByEmpCodePath : "ownerSite/getOwnerSiteByEmpCode.do";
    /**
     * inputWeightPath, downOrderPath, downPaymentPath and takeInHandlePath carry the same text in
     * both branches, so they do not depend on useTestServer.
     */
    public static String inputWeightPath = ApiUrls.useTestServer ? Endpoints.inputWeightPath : "udapi/inputWeight.do";

    public static String downOrderPath = ApiUrls.useTestServer ? Endpoints.downOrderPath : "udapi/downOrder.do";
    //为实现第三方平台支付提供对外支付接口
    public static String downPaymentPath = ApiUrls.useTestServer ? Endpoints.downPaymentPath : "udapi/downPayment.do";

    public static String takeInHandlePath = ApiUrls.useTestServer ? Endpoints.takeInHandlePath : "AppControll/takeInHandle.do";//客户预约

    /**
     * From here to updateAgentSitePath the test branch swaps in a different path, for example
     * receive/pack in place of receivePack/receivePackBatch.do, so the flag decides which server
     * route is called.
     */
    public static String receivePackBatchPath = ApiUrls.useTestServer ? Endpoints.receivePackPath : "receivePack/receivePackBatch.do";//揽件接口

    public static String uploadAttachmentPath = ApiUrls.useTestServer ? Endpoints.attachmentAddPath : "attachment/upload";//附件上传

    public static String addSignInPath = ApiUrls.useTestServer ? Endpoints.signInPath : "punchsign/addSignIn.do";//新增考勤

    public static String updateWaiterPath = ApiUrls.useTestServer ? Endpoints.waiterUpdatePath : "locWaiter/updateWaiter.do";//修改网点人员信息

    public static String updateAgentSitePath = ApiUrls.useTestServer ? Endpoints.agentSiteUpdatePath : "agentsite/updateAgentSite.do";//修改加盟商信息

    /**
     * From checkWayBillPath down to siteQueryPath both branches give identical text, so these
     * paths stay the same whichever value useTestServer has.
     */
    public static String checkWayBillPath = ApiUrls.useTestServer ? Endpoints.checkWayBillPath : "mobilepayment/checkWayBill.do";//一级运单号校验

    public static String wayBillInfoPath = ApiUrls.useTestServer ? Endpoints.wayBillInfoPath : "mobilepayment/getWayBillInfo.do";//获取运单信息

    public static String customerScanPaymentPath = ApiUrls.useTestServer ? Endpoints.customerScanPaymentPath : "mobilepayment/customerScanPayment.do";//客户扫码支付

    public static String validSignBillCodePath = ApiUrls.useTestServer ? Endpoints.validSignBillCodePath : "verifySignBillCode/validSignBillCode";//检验签单号

    public static String uploadSignPath = ApiUrls.useTestServer ? Endpoints.srmSignUploadPath : "SrmSign/upload";//签名上传

    public static String saveSignPath = ApiUrls.useTestServer ? Endpoints.srmSaveSignPath : "SrmSign/saveSign";//保存签收记录

    public static String dictionaryTypePath = ApiUrls.useTestServer ? Endpoints.dictionaryTypePath : "dictionaryType/getdictionaryType";//种类

    public static String srmOrderPagePath = ApiUrls.useTestServer ? Endpoints.srmOrderPagePath : "SrmOrder/getSrmOrderPage";//分批扫件

    public static String srmOrderDetailPath = ApiUrls.useTestServer ? Endpoints.srmOrderDetailPath : "SrmOrder/getSrmOrderDetail";//件号详情

    public static String addOrder2BillPath = ApiUrls.useTestServer ? Endpoints.addOrder2BillPath : "SrmOrder/addOrder2BillPDA";//添加订单到运单

    public static String addDeliveryBillPath = ApiUrls.useTestServer ? Endpoints.addDeliveryBillPath : "SrmDeliveryBill/addDeliveryBill";//配送单揽件

    public static String rejectOrderPath = ApiUrls.useTestServer ? Endpoints.rejectionOrderPath : "SrmOrder/rejectionOrder";//拒收

    public static String printSubBillInfoPath = ApiUrls.useTestServer ? Endpoints.printSubBillInfoPath : "PrintSubBillInfo/getPrintSubBillInfo2Wbms";//打印面单

    /**
     * Resolves to the same path as dictionaryTypePath in both branches, so the two fields call one
     * route.
     */
    public static String dictionaryTypeQueryPath = ApiUrls.useTestServer ? Endpoints.dictionaryTypeQueryPath : "dictionaryType/getdictionaryType";//小类

    public static String siteQueryPath = ApiUrls.useTestServer ? Endpoints.siteQueryPath : "base/SiteQuery/Query";//网点信息查询

    public static String addFeedbackPath = ApiUrls.useTestServer ? Endpoints.feedbackAddPath : "feedback/addFeedbake.do";//意见反馈

    /**
     * Under the test branch this takes Endpoints.heartbeatsPath, so the version lookup and the
     * heartbeat share one path there.
     */
    public static String versionInfoPath = ApiUrls.useTestServer ? Endpoints.heartbeatsPath : "versionInfo/getInformationOfVersion.do";

    public static String proxyDepositRetrievePath = ApiUrls.useTestServer ? Endpoints.proxyDepositRetrievePath : "proxySave/proxyDepositRetrieve.do";//无客户代理件寄存领取

    public static String addAttendanceCardPath = ApiUrls.useTestServer ? Endpoints.attendanceCardPath : "punchsign/addAttendanceCard.do";//请假申请

    public static String currentMonthCardListPath = ApiUrls.useTestServer ? Endpoints.calendarPath : "punchsign/getCurrentMonthCardList.do";//当前月排版和审核通过考勤记录查询

    public static String agentOrderByAgentPath = ApiUrls.useTestServer ? Endpoints.agentOrderByAgentPath : "agentSiteOrder/getOrderByAgent.do";//加盟商我的订单

    public static String agentSiteOrderPath = ApiUrls.useTestServer ? Endpoints.agentOrderSitePath : "agentSiteOrder/getAgentSiteOrder.do";//加盟商运单查询

    public static String agentPendingOrderPath = ApiUrls.useTestServer ? Endpoints.agentPendingOrderPath : "agentSiteOrder/getAgentPendingOrder.do";//加盟商待处理订单

    public static String deliveryRangePath = ApiUrls.useTestServer ? Endpoints.siteDeliveryRangePath : "deliveryrange/getDeliveryRange.do";//配送范围

    public static String customerCheckupPath = ApiUrls.useTestServer ? Endpoints.customerCheckPath : "proxySave/customerCheckup.do";//客户校验接口

    public static String resendDeliveryCodePath = ApiUrls.useTestServer ? Endpoints.resendVcodePath : "proxySave/resendDeliveryCode.do";//重新发送领取码接口

    public static String addProxySavePath = ApiUrls.useTestServer ? Endpoints.proxyScanPath : "proxySave/addProxySave.do";//代理件添加

    public static String assetByMainCodePath = ApiUrls.useTestServer ? Endpoints.assetByMainCodePath : "assets/getAssetByMainCode.do";//资产扫描信息获取

    public static String addAssetsPath = ApiUrls.useTestServer ? Endpoints.addAssetsPath : "assets/addAssets.do";//添加资产

    public static String assetHistoryPath = ApiUrls.useTestServer ? Endpoints.assetHistoryPath : "assets/getAssertHistory.do";//扫描记录

    public static String phoneByBillCodePath = ApiUrls.useTestServer ? Endpoints.phoneByBillCodePath : "scandial/getPhoneByBillCode.do";//呼出

    /**
     * The only path with no useTestServer branch: it keeps this literal whichever server set is
     * chosen.
     */
    public static String addPrintSubBillInfoLogsPath ="PrintSubBillInfo/addPrintSubBillInfoLogs";

    public static String dispatchRoutingPath = ApiUrls.useTestServer ? Endpoints.routingPath : "routing/getDispatchRouting.do";//分拣

    public static String labelPath = ApiUrls.useTestServer ? Endpoints.labelPath : "app/label/getLabel.do";//智能标签

    public static String addTerminalAddressPath = ApiUrls.useTestServer ? Endpoints.terminalAddressPath : "app/terminaladdress/addTerminalAddress.do";//发货人常用地址新增

    public static String terminalAddressListPath = ApiUrls.useTestServer ? Endpoints.terminalAddressListPath : "app/terminaladdress/getTerminalAddressList.do";//发货人常用地址查询

    public static String deleteTerminalAddressPath = ApiUrls.useTestServer ? Endpoints.terminalAddressDelPath : "app/terminaladdress/deleteTerminalAddressList.do";//发货人常用地址删除

    /**
     * Returns a boxed Boolean wrapping the primitive debugFlag, so callers that unbox it never
     * meet null.
     */
    public static Boolean isDebug(){
        return debugFlag;
    }

    /**
     * Must run once at startup, before any URL getter matters: it lets Endpoints compute the
     * debuggable flag from the Application and then copies it, so both classes report the same
     * value. Calling it again recomputes and copies again.
     */
    public static void init(Application app) {
        Endpoints.initDebugFlag(app);
        // Read only after initDebugFlag; reading first would copy the default false.
        debugFlag = Endpoints.isDebug();
    }
}
