/*
 * Renders payment report rows from eight parallel string lists, where index i in every list
 * describes the same payment. getCount takes its size from the user-name list. getView recycles or
 * inflates a row, joins user type, user name, description, remark and date into one sentence, and
 * shows credit, debit and balance in their own fields. The lists are held by reference, not
 * copied.
 */
package Adapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import technology.icash.R;

public class PaymentReportAdapter extends BaseAdapter {
    ConnectionDetector cd;
    ArrayList<String> arrPaymentDate = new ArrayList<>();
    ArrayList<String> arrUserName = new ArrayList<>();
    ArrayList<String> arrDescription = new ArrayList<>();
    ArrayList<String> arrUserType = new ArrayList<>();
    ArrayList<String> arrRemark = new ArrayList<>();
    ArrayList<String> arrCreditAmount = new ArrayList<>();
    ArrayList<String> arrDebitAmount = new ArrayList<>();
    ArrayList<String> arrBalance = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private Holder mHolder;
    int position;
    /**
     * Preference file and key names exposed as constants. Within this class only PREFS_NAME is
     * read, when getView opens the preferences.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public SharedPreferences settings;
    public static final String userID = "userID";
    public static final String userName = "userName";
    public static final String oldlogin = "oldlogin";
    public static final String userPassword = "userPassword";
    public static final String walletBalance = "walletBalance";
    private ProgressDialog pDialog;
    private HashMap<String, String> postDataParams;
    private HTTPURLConnection service;

    /**
     * Every list must be at least as long as arrUserName. getView reads each list at the same
     * index, so a shorter one throws IndexOutOfBoundsException.
     */
    public PaymentReportAdapter(Context context, ArrayList<String> arrPaymentDate, ArrayList<String> arrUserName, ArrayList<String> arrDescription, ArrayList<String> arrUserType, ArrayList<String> arrRemark, ArrayList<String> arrCreditAmount, ArrayList<String> arrDebitAmount, ArrayList<String> arrBalance) {
        this.context = context;
        this.arrPaymentDate = arrPaymentDate;
        this.arrUserName = arrUserName;
        this.arrDescription = arrDescription;
        this.arrUserType = arrUserType;
        this.arrRemark = arrRemark;
        this.arrCreditAmount = arrCreditAmount;
        this.arrDebitAmount = arrDebitAmount;
        this.arrBalance = arrBalance;
    }

    @Override
    public int getCount() {
        // Row count comes from arrUserName alone; the other lists are not checked against it.
        return arrUserName.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View child, ViewGroup parent) {
        // These fields are overwritten on every call, so they reflect only the most recently bound
        // row.
        this.position = pos;
        service = new HTTPURLConnection();

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cd = new ConnectionDetector(context);
        postDataParams = new HashMap<>();

        if (child == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = layoutInflater.inflate(R.layout.inflate_payment_report, null);
            mHolder = new Holder();
            mHolder.tvPaymentDate = (TextView) child.findViewById(R.id.tvPaymentDate);
            mHolder.tvUserName = (TextView) child.findViewById(R.id.tvUserName);
            mHolder.tvDescription = (TextView) child.findViewById(R.id.tvDescription);
            mHolder.tvUserType = (TextView) child.findViewById(R.id.tvUserType);
            mHolder.tvRemark = (TextView) child.findViewById(R.id.tvRemark);
            mHolder.tvCreditAmount = (TextView) child.findViewById(R.id.tvCreditAmount);
            mHolder.tvDebitAmount = (TextView) child.findViewById(R.id.tvDebitAmount);
            mHolder.tvBalance = (TextView) child.findViewById(R.id.tvBalance);

            child.setTag(mHolder);
        } else {
            mHolder = (Holder) child.getTag();
        }

        // Builds a three-line summary. For example, type Retailer, user 101, description Shop A,
        // remark Cash and date D give 'Retailer with User Id 101', then 'has made Payment to Shop
        // A', then 'with Remark Cash on D'.
        mHolder.tvPaymentDate.setText(arrUserType.get(pos) + " with User Id "+arrUserName.get(pos) + "\nhas made Payment to "+arrDescription.get(pos)+
                "\nwith Remark "+arrRemark.get(pos)+" on "+arrPaymentDate.get(pos));
// Amounts are shown exactly as received, with no currency symbol or formatting added.
mHolder.tvCreditAmount.setText(arrCreditAmount.get(pos));
mHolder.tvDebitAmount.setText(arrDebitAmount.get(pos));
mHolder.tvBalance.setText(arrBalance.get(pos));




        return child;
    }

    /**
     * Caches the row's TextViews in the view tag. tvUserName, tvDescription, tvUserType and
     * tvRemark are looked up, but their data is written into tvPaymentDate.
     */
    public class Holder {
        TextView tvPaymentDate;
        TextView tvUserName;
        TextView tvUserType;
        TextView tvDescription;
        TextView tvRemark;
        TextView tvCreditAmount;
        TextView tvDebitAmount;
        TextView tvBalance;
    }
}
