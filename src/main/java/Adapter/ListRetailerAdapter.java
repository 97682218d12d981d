/*
 * Lists retailers from four parallel string lists and lets the user add balance to, or take
 * balance back from, the retailer on a row. Tapping a row's add or revert view opens a dialog with
 * amount and message fields; Send checks connectivity and that both fields are filled, writes the
 * stored user ID and password, the row's user ID and the inputs into the shared request map, and
 * starts an AsyncTask. The task shows a non-cancelable progress dialog, posts the map to the add
 * or revert URL from WebServiceURL on a background thread, then toasts the server's reply.
 */
package Adapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import technology.icash.R;

public class ListRetailerAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Parallel lists: index i in each describes the same retailer, and arrUserId sets the row
	 * count.
	 */
	ArrayList<String> arrUserId =new ArrayList<>();
	ArrayList<String> arrBusinessName =new ArrayList<>();
	ArrayList<String> arrMobileNumber =new ArrayList<>();
	ArrayList<String> arrEmailId =new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Holder mHolder;
	private ProgressDialog pDialog;
	private HTTPURLConnection service;
	ConnectionDetector cd;
	public SharedPreferences settings;
	/**
	 * Preference file and key names; the user ID and password stored under these keys are sent
	 * with each balance request.
	 */
	public static final String PREFS_NAME = "MyPrefs";
	public static final String oldlogin="oldlogin";
	public static final String userName="userName";
	public static final String walletBalance="walletBalance";
	public static final String userID="userID";
	public static final String userPassword="userPassword";

	/**
	 * One request map shared by both tasks. getView makes it once, and the tasks read this field
	 * when doInBackground runs.
	 */
	private HashMap<String, String> postDataParams;
	private WebServiceURL url = new WebServiceURL();
	/**
	 * Both endpoint URLs are read once, when the adapter is built.
	 */
	private String addBalance = url.addBalance;
	private String revertBalance = url.revertBalance;
	/**
	 * Only the revert dialog stores its buttons in these fields; the add dialog declares its own
	 * locals.
	 */
	Button btnSend,btnCancel;
	int position;



	public ListRetailerAdapter(Context c, ArrayList<String> arrUserId, ArrayList<String> arrBusinessName, ArrayList<String> arrMobileNumber, ArrayList<String> arrEmailId) {
		mContext = c;
		this.arrUserId=arrUserId;
		this.arrBusinessName=arrBusinessName;
		this.arrMobileNumber=arrMobileNumber;
		this.arrEmailId=arrEmailId;
	}
	@Override
	public int getCount() {
		return arrUserId.size();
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
		position= pos;
		// A new connection helper, preferences handle and connectivity checker are made on every
		// getView call, so the tasks use whichever service object the latest drawn row created.
		service =new HTTPURLConnection();
		settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		cd=new ConnectionDetector(mContext);
		// Each send overwrites the same five keys, so no value from an earlier request survives in
		// the map.
		if(postDataParams==null) postDataParams=new HashMap<>();

		if (child == null) {
			mHolder = new Holder();
			layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			child = layoutInflater.inflate(R.layout.inflate_list_retailer, null);

			mHolder.tvRetailerId = (TextView) child.findViewById(R.id.tvRetailerId);
			mHolder.tvBusinessName = (TextView) child.findViewById(R.id.tvUserName);
			mHolder.tvPhoneNumber = (TextView) child.findViewById(R.id.tvUserType);
			mHolder.tvEmail = (TextView) child.findViewById(R.id.tvRemark);
			mHolder.tvAddBal= (TextView)child.findViewById(R.id.tvAddBal);
			mHolder.tvRevertBal= (TextView)child.findViewById(R.id.tvRevertBal);
			child.setTag(mHolder);
		} else {
			mHolder = (Holder) child.getTag();
		}

		// Texts are refilled and both listeners replaced on each call, so a recycled view acts on
		// its new position.
		mHolder.tvRetailerId.setText(arrUserId.get(pos));
		mHolder.tvBusinessName.setText(arrBusinessName.get(pos));
		mHolder.tvPhoneNumber.setText(arrMobileNumber.get(pos));
		mHolder.tvEmail.setText(arrEmailId.get(pos));
		// Opens a fresh dialog on each tap; pos is the final parameter captured here, so the
		// request names the retailer shown when this listener was set.
		mHolder.tvAddBal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View promptView = LayoutInflater.from(mContext).inflate(R.layout.popup_add_bal, null);
				final AlertDialog alertD = new AlertDialog.Builder(mContext).create();
				final EditText etAmount = (EditText) promptView.findViewById(R.id.etAmount);
				final EditText etMessage= (EditText)promptView.findViewById(R.id.etMessage);
				 Button btnSend = (Button) promptView.findViewById(R.id.btnSend);
				 Button btnCancel = (Button) promptView.findViewById(R.id.btnCancel);

				btnSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cd.isConnectingToInternet()) {
							// Message is trimmed but amount is not: a message of spaces is refused
							// while an amount of a single space passes, and the amount is sent as
							// typed with no number check.
							if(!etMessage.getText().toString().trim().isEmpty() && !etAmount.getText().toString().isEmpty())
							{
								// Missing preferences send empty strings for username and
								// password.
								postDataParams.put("username", settings.getString(userID,""));
								postDataParams.put("pwd", settings.getString(userPassword,""));
								postDataParams.put("OthersId", arrUserId.get(pos));
								postDataParams.put("amount", etAmount.getText().toString());
								postDataParams.put("message", etMessage.getText().toString());
								Log.d("Iddddddddddddddd", arrUserId.get(pos));
								// The input dialog closes right after the task starts, and the
								// task's non-cancelable progress dialog takes its place.
								new AddBal().execute();
								alertD.dismiss();
							}
							else
							{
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

				alertD.setView(promptView);

				alertD.show();



			}
		});
		mHolder.tvRevertBal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same flow as adding balance, but Send starts the task that posts to the revert
				// URL.
				View promptView = LayoutInflater.from(mContext).inflate(R.layout.popup_revert_bal,null);
				final AlertDialog alertD = new AlertDialog.Builder(mContext).create();
				final EditText etAmount = (EditText) promptView.findViewById(R.id.etAmount);
				final EditText etMessage= (EditText)promptView.findViewById(R.id.etMessage);
				btnSend=(Button) promptView.findViewById(R.id.btnSend);
				btnCancel=(Button)promptView.findViewById(R.id.btnCancel);

				btnSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cd.isConnectingToInternet()) {
							// Same input rule as the add dialog: a blank message is refused, the
							// amount only checked for being empty.
							if(!etMessage.getText().toString().trim().isEmpty() && !etAmount.getText().toString().isEmpty())
							{
								postDataParams.put("username", settings.getString(userID,""));
								postDataParams.put("pwd", settings.getString(userPassword,""));
								postDataParams.put("OthersId", arrUserId.get(pos));
								postDataParams.put("amount", etAmount.getText().toString());
								postDataParams.put("message", etMessage.getText().toString());
								new RevertBal().execute();
								alertD.dismiss();
							}
							else
							{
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

				alertD.setView(promptView);

				alertD.show();


			}
		});
		return child;
	}
	/**
	 * Six views looked up once per inflated row; tvAddBal and tvRevertBal act as the two action
	 * buttons.
	 */
	public class Holder {
		TextView tvRetailerId,tvBusinessName,tvPhoneNumber,tvEmail,tvAddBal,tvRevertBal;

	}

	/**
	 * Posts the shared request map to the revert URL off the main thread and shows the server's
	 * reply as a toast.
	 */
	private class RevertBal extends AsyncTask<Void, Void, Void>
	{   private String response="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... voids) {
			// ServerData runs on the background thread and reads postDataParams as it is at this
			// moment.
			response="";

			response = service.ServerData(revertBalance, postDataParams);
			Log.d("Response",response);


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			// The raw response text is shown as is; the code does not parse it for success.
			Toast.makeText(mContext,response,Toast.LENGTH_SHORT).show();

		}
	}


	/**
	 * Same steps as RevertBal, aimed at the add-balance URL.
	 */
	private class AddBal extends AsyncTask<Void, Void, Void>
	{   private String response="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... voids) {
			response="";

			// Sends username, pwd, OthersId, amount and message as filled in by the Send handler.
			response = service.ServerData(addBalance, postDataParams);
			Log.d("Response",response);



			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

				Toast.makeText(mContext,response,Toast.LENGTH_SHORT).show();

		}
	}


}
