/*
 * Binds a list of recharge transactions to rows and lets the user file a complaint about any row.
 * The adapter is built from seven parallel string lists indexed by row position. getView colours
 * the ID and detail text with spans, picks an operator icon by name, and wires a button that opens
 * a complaint dialog. The dialog's send button fills the shared postDataParams map and then starts
 * AddDisputeRequest. That task posts the map to dispUrl and reports the server's reply in a toast.
 */
package Adapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import technology.icash.R;

public class TransactionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holder of the row being bound right now; getView reassigns it on every call, so it only
     * describes the current row.
     */
    private Holder mHolder;
    private LayoutInflater layoutInflater;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Name of the preferences file; the userID and userPassword constants below are key names
     * inside it, not values.
     */
    public static final String PREFS_NAME = "MyPrefs";
    private String passUrl = url.getTransaction;
    private String passUrl1 = url.dist_getTransaction;
    private String dispUrl = url.disputeRequest;
    public static final String walletBalance="walletBalance";
    public static final String userName="userName";
    public static final String userID="userID";
    public static final String userPassword="userPassword";
    public static final String oldlogin="oldlogin";
    public SharedPreferences settings;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    private HashMap<String, String> postDataParams;
    private HTTPURLConnection service;
    /**
     * All seven lists are parallel: index i of each one describes the same transaction, and
     * getView reads every list at the same position.
     */
    ArrayList<String> arrOperator = new ArrayList<String>();
    ArrayList<String> arrAmount = new ArrayList<String>();
    ArrayList<String> arrDate = new ArrayList<String>();
    ArrayList<String> arrStatus = new ArrayList<String>();
    ArrayList<String> arrPhoneNo = new ArrayList<String>();
    ArrayList<String> arrRechargeId = new ArrayList<String>();
    ArrayList<String> arrOperatorId = new ArrayList<String>();

    /**
     * Keeps the caller's lists rather than copies, so the caller must keep them the same length; a
     * shorter list throws when getView reads that row.
     */
    public TransactionAdapter(Context c, ArrayList<String> arrRechargeId, ArrayList<String> arrOperatorId, ArrayList<String> arrOperator, ArrayList<String> arrAmount, ArrayList<String> arrDate, ArrayList<String> arrStatus, ArrayList<String> arrPhoneNo) {
        mContext = c;
        this.arrRechargeId = arrRechargeId;
        this.arrOperatorId = arrOperatorId;
        this.arrOperator = arrOperator;
        this.arrAmount = arrAmount;
        this.arrDate = arrDate;
        this.arrStatus = arrStatus;
        this.arrPhoneNo = arrPhoneNo;
    }

    @Override
    public int getCount() {
        // The row count comes from arrOperator alone, so the other six lists must hold at least as
        // many entries.
        return arrOperator.size();
    }

    /**
     * Returns only the operator name of the row, not a full record.
     */
    public Object getItem(int position) {
        return this.arrOperator.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View child, ViewGroup parent) {

        // A null view means no row is being recycled, so one is inflated and its child views are
        // looked up once and kept in the tag.
        if (child == null) {
            mHolder = new Holder();
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = layoutInflater.inflate(R.layout.newreport, null);
            mHolder.idno = (TextView) child.findViewById(R.id.tv_idno);
            mHolder.rechargedetail = (TextView) child.findViewById(R.id.tv_recharge_details);
            mHolder.amount = (TextView) child.findViewById(R.id.tv_amount);
            mHolder.operator = (ImageView) child.findViewById(R.id.iv_operator_image);
            mHolder.reportdispute = (Button) child.findViewById(R.id.btn_reportdispute);
            child.setTag(mHolder);

        } else {
            // A recycled row reuses its stored Holder, so every field set below must be set again
            // to overwrite the previous row's content.
            mHolder = (Holder) child.getTag();
        }

        // Span offsets are counted from the fixed text pieces of each message
        Spannable idno =
                new SpannableString("ID " + arrRechargeId.get(pos) + "  OP.REF : " + arrOperatorId.get(pos) + "\n" + arrDate.get(pos));
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
        // The operator reference starts after the "ID " prefix (3), the recharge id and the "
        // OP.REF : " label (11), which is 14 plus the id length. For a 2-char id and a 2-char
        // reference, the end offset is 13+2+2+1 = 18, which stops just before the newline, so the
        // date stays in the default colour.
        int idOffset = 13 + arrRechargeId.get(pos).length();
        idno.setSpan(fcs, 0, idOffset + arrOperatorId.get(pos).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHolder.idno.setText(idno);
        mHolder.amount.setText(mContext.getResources().getString(R.string.Rs) + " " + arrAmount.get(pos));


        Spannable rechargedetail =
                new SpannableString("Your Recharge of " + arrOperator.get(pos) + " Mobile \n" + arrPhoneNo.get(pos) + "\n Your Recharge is " + arrStatus.get(pos));
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.BLACK);
        // The black span covers the "Your Recharge of " prefix (17), the operator, " Mobile \n"
        // (9) and the phone number, which ends at 26 plus the operator and phone lengths. For a
        // 6-char operator and a 10-char phone, the black text ends at offset 42.
        int detailOffset = 19 + arrOperator.get(pos).length();
        rechargedetail.setSpan(fcs2, 0, detailOffset + arrPhoneNo.get(pos).length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The status word starts after "\n Your Recharge is " (19), at 45 plus the operator and
        // phone lengths; with the 6-char operator and 10-char phone above that is offset 61. Only
        // the exact, case-sensitive values Pending, Success and Failure get a colour; any other
        // status is left uncoloured.
        if (arrStatus.get(pos).equals("Pending")) {
            ForegroundColorSpan fcs4 = new ForegroundColorSpan(Color.parseColor("#FF5722"));
            int statusOffset = 19 + arrOperator.get(pos).length();
            rechargedetail.setSpan(fcs4, statusOffset + arrPhoneNo.get(pos).length() + 26, rechargedetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (arrStatus.get(pos).equals("Success")) {
            ForegroundColorSpan fcs3 = new ForegroundColorSpan(Color.GREEN);
            int statusOffset = 19 + arrOperator.get(pos).length();
            rechargedetail.setSpan(fcs3, statusOffset + arrPhoneNo.get(pos).length() + 26, rechargedetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (arrStatus.get(pos).equals("Failure")) {
            ForegroundColorSpan fcs4 = new ForegroundColorSpan(Color.RED);
            int statusOffset = 19 + arrOperator.get(pos).length();
            rechargedetail.setSpan(fcs4, statusOffset + arrPhoneNo.get(pos).length() + 26, rechargedetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mHolder.rechargedetail.setText(rechargedetail);
        // Clears the icon first so a recycled row whose operator matches none of the names below
        // shows no image instead of the last row's icon.
        mHolder.operator.setImageDrawable(null);
        // These checks do not stop at the first hit, so when several names match, the last
        // matching check sets the icon. The first two use exact equality, so a name such as
        // "Airtel 3G" gets no icon from them; the rest match any substring and are case-sensitive.
        if (arrOperator.get(pos).equals("Airtel")) {
            mHolder.operator.setImageResource(R.mipmap.ic_airtel);
        }

        if (arrOperator.get(pos).equals("Postpaid Airtel")) {
            mHolder.operator.setImageResource(R.mipmap.ic_airtel);
        }

        if (arrOperator.get(pos).contains("Aircel")) {
            mHolder.operator.setImageResource(R.mipmap.ic_aircel);
        }

        if (arrOperator.get(pos).contains("BSNL - 3G")) {
            mHolder.operator.setImageResource(R.mipmap.ic_bsnl);
        }

        if (arrOperator.get(pos).contains("BSNL - STV")) {
            mHolder.operator.setImageResource(R.mipmap.ic_bsnl);
        }

        if (arrOperator.get(pos).contains("BSNL - TOPUP")) {
            mHolder.operator.setImageResource(R.mipmap.ic_bsnl);
        }

        if (arrOperator.get(pos).contains("BSNL Postpaid")) {
            mHolder.operator.setImageResource(R.mipmap.ic_bsnl);
        }

        if (arrOperator.get(pos).contains("BSNL Recharge")) {
            mHolder.operator.setImageResource(R.mipmap.ic_bsnl);
        }

        if (arrOperator.get(pos).contains("Vodafone")) {
            mHolder.operator.setImageResource(R.mipmap.ic_vodafone);
        }


        if (arrOperator.get(pos).contains("Postpaid Vodafone")) {
            mHolder.operator.setImageResource(R.mipmap.ic_vodafone);
        }

        if (arrOperator.get(pos).contains("IDEA")) {
            mHolder.operator.setImageResource(R.mipmap.ic_idea);
        }


        if (arrOperator.get(pos).contains("Postpaid Idea")) {
            mHolder.operator.setImageResource(R.mipmap.ic_idea);
        }

        // A name like "RELIANCE - CDMA" also matches this broader check, and both checks set the
        // same icon, so the order does not matter here.
        if (arrOperator.get(pos).contains("RELIANCE")) {
            mHolder.operator.setImageResource(R.mipmap.ic_reliance);
        }

        if (arrOperator.get(pos).contains("RELIANCE - CDMA")) {
            mHolder.operator.setImageResource(R.mipmap.ic_reliance);
        }
        if (arrOperator.get(pos).contains("RELIANCE - GSM")) {
            mHolder.operator.setImageResource(R.mipmap.ic_reliance);
        }

        if (arrOperator.get(pos).contains("DOCOME-SPECIAL")) {
            mHolder.operator.setImageResource(R.mipmap.ic_docomo);
        }

        if (arrOperator.get(pos).contains("DOCOMO")) {
            mHolder.operator.setImageResource(R.mipmap.ic_docomo);
        }

        if (arrOperator.get(pos).contains("Tata Docomo GSM")) {
            mHolder.operator.setImageResource(R.mipmap.ic_docomo);
        }

        if (arrOperator.get(pos).contains("TATA INDICOM")) {
            mHolder.operator.setImageResource(R.mipmap.ic_tata_indicom);
        }

        if (arrOperator.get(pos).contains("Tata Indicom")) {
            mHolder.operator.setImageResource(R.mipmap.ic_tata_indicom);
        }

        if (arrOperator.get(pos).contains("Tata Walky")) {
            mHolder.operator.setImageResource(R.mipmap.ic_tata_indicom);
        }

        if (arrOperator.get(pos).contains("MTS")) {
            mHolder.operator.setImageResource(R.mipmap.ic_mts);
        }

        if (arrOperator.get(pos).contains("UNINOR")) {
            mHolder.operator.setImageResource(R.mipmap.ic_telenor);
        }

        if (arrOperator.get(pos).contains("UNINOR - SPL")) {
            mHolder.operator.setImageResource(R.mipmap.ic_telenor);
        }

        if (arrOperator.get(pos).contains("RECHARGE VIDEOCON - SPL")) {
            mHolder.operator.setImageResource(R.mipmap.ic_videocon);
        }

        if (arrOperator.get(pos).contains("RECHARGE VIDEOCON")) {
            mHolder.operator.setImageResource(R.mipmap.ic_videocon);
        }

        if (arrOperator.get(pos).contains("MTNL - Recharge")) {
            mHolder.operator.setImageResource(R.mipmap.ic_mtnl);
        }

        // The separator in this name is an en dash, not a hyphen, so "MTNL - TOPUP" with a plain
        // hyphen does not match it.
        if (arrOperator.get(pos).contains("MTNL \u2013 TOPUP")) {
            mHolder.operator.setImageResource(R.mipmap.ic_mtnl);
        }

        if (arrOperator.get(pos).contains("Maharashtra Electricity")) {
            mHolder.operator.setImageResource(R.mipmap.mseb);
        }

        if (arrOperator.get(pos).contains("MSEB")) {
            mHolder.operator.setImageResource(R.mipmap.mseb);
        }

        // "Airtel Digital DTH TV" fails the exact "Airtel" test above, so this later substring
        // check alone decides its icon.
        if (arrOperator.get(pos).contains("Airtel Digital DTH TV")) {
            mHolder.operator.setImageResource(R.mipmap.dth_airlel);
        }

        if (arrOperator.get(pos).contains("BIG TV")) {
            mHolder.operator.setImageResource(R.mipmap.dth_bigtv_relince);
        }

        if (arrOperator.get(pos).contains("DISH TV")) {
            mHolder.operator.setImageResource(R.mipmap.dth_dishtv);
        }

        if (arrOperator.get(pos).contains("SUNDIRECT DTH TV")) {
            mHolder.operator.setImageResource(R.mipmap.dth_sundirect);
        }

        if (arrOperator.get(pos).contains("TATASKY DTH TV")) {
            mHolder.operator.setImageResource(R.mipmap.dth_tatasky);
        }

        if (arrOperator.get(pos).contains("VIDEOCON DTH TV")) {
            mHolder.operator.setImageResource(R.mipmap.dth_videocon);
        }

        if (arrOperator.get(pos).contains("VIRGIN - CDMA")) {
            mHolder.operator.setImageResource(R.mipmap.virgin);
        }
        if (arrOperator.get(pos).contains("VIRGIN - GSM")) {
            mHolder.operator.setImageResource(R.mipmap.virgin);
        }


        // A new listener is attached on every bind; it captures pos, so a recycled button always
        // refers to the row it currently shows.
        mHolder.reportdispute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(mContext);
                View promptsView = li.inflate(R.layout.raisdispute, null);

                // The login is read from the userID and userPassword keys of "MyPrefs".
                settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // A new connection helper and an empty parameter map are created for each dialog.
                // AddDisputeRequest reads these fields, not copies, so the map must be filled
                // before the task starts.
                service = new HTTPURLConnection();
                postDataParams = new HashMap<String, String>();

                final AlertDialog alertD = new AlertDialog.Builder(
                        mContext).create();

                final TextView tvRechargeId = (TextView) promptsView.findViewById(R.id.tvRechargeId);
                final EditText etSubject = (EditText) promptsView.findViewById(R.id.etSubject);
                final EditText etMessage = (EditText) promptsView.findViewById(R.id.etMessage);
                cd = new ConnectionDetector(mContext);
                // The recharge id is only shown in the dialog, so the user can see which
                // transaction the complaint is about.
                tvRechargeId.setText(arrRechargeId.get(pos));
                Button btnSend = (Button) promptsView.findViewById(R.id.btnSend);
                Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked first, so with no network nothing is validated
                        // or sent, and the dialog stays open.
                        if (cd.isConnectingToInternet()) {
                            // The message must contain something other than spaces, while the
                            // subject only has to be non-empty, so a subject of spaces alone
                            // passes.
                            if (!etMessage.getText().toString().trim().isEmpty() && !etSubject.getText().toString().isEmpty()) {
                                // The stored credentials are sent with every complaint; a missing
                                // key sends an empty string. The transaction itself is identified
                                // by mobile, amount and date.
                                postDataParams.put("username", settings.getString(userID, ""));
                                postDataParams.put("pwd", settings.getString(userPassword, ""));
                                postDataParams.put("mobile", arrPhoneNo.get(pos));
                                postDataParams.put("amount", arrAmount.get(pos));
                                postDataParams.put("date", arrDate.get(pos));
                                postDataParams.put("message", etMessage.getText().toString());
                                postDataParams.put("subject", etSubject.getText().toString());

                                // The dialog is dismissed right after the task starts, so the
                                // outcome reaches the user only through the toast in
                                // onPostExecute.
                                new AddDisputeRequest().execute();
                                alertD.dismiss();
                            } else {
                                Toast.makeText(mContext, "Fill all the fields", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "Check internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertD.dismiss();
                    }
                });
                alertD.setView(promptsView);
                alertD.show();
            }
        });
        return child;

    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public class Holder {
        TextView idno, rechargedetail, amount;
        ImageView operator;
        Button reportdispute;
    }


    /**
     * Posts the complaint off the main thread and shows a blocking progress dialog until the
     * server replies.
     */
    private class AddDisputeRequest extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the server reply between doInBackground and onPostExecute; it is reset before each
         * request.
         */
        private String response = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is kept in the adapter field pDialog and cannot be cancelled, so
            // the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = "";
            // Sends the map that the send button filled. The log line that follows pairs the reply
            // with passUrl.
            response = service.ServerData(dispUrl, postDataParams);
            Log.d("Response", passUrl+"  "+response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing, before any toast appears.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

                // Only the exact reply "success" counts as accepted; any other reply, including an
                // empty one, is shown to the user as it was received.
                if (response.equals("success")) {
                    Toast.makeText(mContext, "Thank You , Your Complaint Raised Successfully !", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                }
        }
    }

}
