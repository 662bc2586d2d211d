/*
 * Collects one scan record: site and user codes and names, source, scan time, bill code, signer
 * and sign type, payment type, COD and to-pay amounts, a picture URL, and an error type, name and
 * remark. Fields are public and also have setters but no getters, so readers access the fields
 * directly. Direct assignment and the setters both write the same fields.
 */
package zalvofen.ycky.com.netcollection.enity;

import zalvofen.ycky.com.netcollection.util.DateUtils;

public class SRMQS {
    //    	ScanSiteCode 扫描站点编码
//    	ScanSite 扫描站点
//    	ScanUserCode 扫描人编码
//    	ScanUser 扫描人
//    	Source 数据来源
//    	ScanTime 扫描时间
//    	BillCode 运单号
//    	SignMan 签收人名称
//    	SignType 签收类型
//    	PaymentType 付款方式
//    	CodFee COD货款金额
//    	Topayment 到付款
//    	UrlPic 签收图片
//    	ErrorType 问题件类型
//    	ErrorTypeName 问题件类型名称
//    	ErrorRemark 问题件备注说明


    public String ScanSiteCode;
    public String ScanSite;
    public String ScanUserCode;
    public String ScanUser;
    public String Source;
    /**
     * The scan time is set once, from the current clock, when the object is constructed. An
     * instance built early and used later keeps the earlier time unless setScanTime replaces it.
     */
    public String ScanTime = DateUtils.format2(System.currentTimeMillis());
    public String BillCode;
    public String SignMan;
    public String SignType;
    public String PaymentType;
    /**
     * The two amounts are boxed Doubles, so null means not given, and unboxing a null into a
     * double throws NullPointerException.
     */
    public Double CodFee;
    public Double Topayment;
    public String UrlPic;
    public String ErrorType;
    public String ErrorTypeName;
    public String ErrorRemark;


    public void setScanSiteCode(String scanSiteCode) {
        ScanSiteCode = scanSiteCode;
    }

    public void setScanSite(String scanSite) {
        ScanSite = scanSite;
    }

    public void setScanUserCode(String scanUserCode) {
        ScanUserCode = scanUserCode;
    }

    public void setScanUser(String scanUser) {
        ScanUser = scanUser;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setScanTime(String scanTime) {
        ScanTime = scanTime;
    }

    public void setBillCode(String billCode) {
        BillCode = billCode;
    }

    public void setSignMan(String signMan) {
        SignMan = signMan;
    }

    public void setSignType(String signType) {
        SignType = signType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public void setCodFee(Double codFee) {
        CodFee = codFee;
    }

    public void setUrlPic(String urlPic) {
        UrlPic = urlPic;
    }

    public void setErrorType(String errorType) {
        ErrorType = errorType;
    }

    public void setErrorTypeName(String errorTypeName) {
        ErrorTypeName = errorTypeName;
    }

    public void setErrorRemark(String errorRemark) {
        ErrorRemark = errorRemark;
    }

    public void setTopayment(Double topayment) {
        Topayment = topayment;
    }
}
