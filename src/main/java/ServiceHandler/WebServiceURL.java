/*
 * Holds the server endpoint addresses the app's screens post to, each built by appending a path to
 * one base string. Each field is computed once when a WebServiceURL is constructed, and a screen
 * reads the address from its own instance, as AccountReport does with account_report. Changing the
 * system property after an instance exists has no effect on that instance.
 */
package ServiceHandler;

public class WebServiceURL {

   /**
    * Every field below builds on this base. Changing it moves every endpoint at once; the system
    * property icash.webUrl sets it for a run.
    */
   final String webUrl=System.getProperty("icash.webUrl", "https://paysite.example/");

    /**
     * Field initializers run in declaration order, so webUrl must stay declared above every field
     * that reads it. Moved below them, these fields would be built while it is still null and
     * would begin with the text null.
     */
    public String loginurl=webUrl+"/mobile_api/balance";
    public String rechargeurlmsed=webUrl+"mobile_api/mseb";
    public String rechargeurl=webUrl+"mobile_api/api";

    public String money_transfer = webUrl+"mobile_api/money_transfer";
    public String rechargeUrlGetAmount=webUrl+"mobile_api/mseb_amt";
    public String changepassword=webUrl+"mobile_api/change_pwd";

    public String dist_getTransaction=webUrl+"mobile_api/dist_getTransaction";

    public String getTransaction= webUrl+"mobile_api/getTransaction";
    public String getTransaction1 = webUrl+"mobile_api/getTransaction1";

    /**
     * recharge_report and recharge_report_date hold the identical address, so requests sent to
     * them differ only in the parameters the caller posts.
     */
    public String recharge_report=webUrl+"mobile/recharge_report";
    public String recharge_report_date=webUrl+"mobile/recharge_report";
    public String refund_report=webUrl+"mobile/refund_report";
    public String topup_history=webUrl+"mobile/topup_history";

    public String account_report=webUrl+"mobile/account_report";

    public String disputeRequest = webUrl+"mobile_api/complain";
    public String addMoney = webUrl+"androidapp_mobile_api/payment_request";
    public String addRetailerData = webUrl+"androidapp_mobile_api/registration";

    public String dist_refund_report=webUrl+"mobile_api/dist_refund_report";

    public String sendOtpRequest = webUrl+"mobile_api/balance1";
    public String getOtpRequest = webUrl+"mobile_api/balance2";

    public String disputeReort=webUrl+"mobile_api/getComplain";
    public String getCommission = webUrl+"mobile_api/getCommission";
    public String addBalance=webUrl+"mobile_api/addBalance";
    public String revertBalance=webUrl+"mobile_api/revertBalance";
    public String payment_report=webUrl+"mobile_api/payment_report";
    public String searchTransaction=webUrl+"mobile_api/searchTransaction";
    public String searchTransaction1=webUrl+"mobile_api/searchTransaction1";

    public String list_retailar=webUrl+"mobile_api/list_retailar";
    public String searchTransactionDate=webUrl+"mobile_api/searchTransactionDate";
    public String dist_recharge_report=webUrl+"mobile_api/dist_recharge_report";

    /**
     * These fields are public and not final, so any holder of an instance can overwrite one; the
     * change stays local to that instance.
     */
    public String RefreshUrl=webUrl+"mobile_api/balance";
    public String alert=webUrl+"/mobile_api_new/alert";
    public String dist_LastTransaction=webUrl+"/androidapp_mobile_api_new/dist_LastTransaction";
    public String  dist_recharge_report_new=webUrl+"/androidapp_mobile_api_new/dist_recharge_report";
    public String  commission_report=webUrl+"/androidapp_mobile_api_new/commission_report";
    public String  DistRechage=webUrl+"/mobile_api_new/dist_recharge_report";
    public String commission_retaile=webUrl+"/androidapp_mobile_api_new/commission_retaile";
}
