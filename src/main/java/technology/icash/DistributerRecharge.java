/*
 * Shows a recharge report screen: the user picks a from/to date and an optional mobile number, and
 * a background task posts them with the stored credentials to a report URL. The task splits the
 * text reply into parallel lists that feed a TransactionAdapter. Tapping a row opens a dialog that
 * posts a dispute for that row's recharge. Both network tasks read the single shared
 * postDataParams map and share one pDialog field, so each request depends on whatever keys were
 * put into that map before execute().
 */
package technology.icash;

import Adapter.TransactionAdapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements View.OnClickListener only for the add-money button, which is registered with `this`;
 * every other view gets its own anonymous listener.
 */
public class DistributerRecharge extends AppCompatActivity implements View.OnClickListener {
	private ConnectionDetector cd;
	private WebServiceURL url = new WebServiceURL();
	/**
	 * The report search posts to passUrl; distUrl is not read anywhere in this class.
	 */
	private String passUrl = url.dist_recharge_report_new;
	private String distUrl = url.dist_recharge_report;
	/**
	 * Endpoint for dispute requests; AddDisputeRequest is the only code that reads it.
	 */
	private String dispUrl=url.disputeRequest;
	private HTTPURLConnection service;
	/**
	 * Created once in onCreate and reused by every request, so keys persist between calls: a
	 * dispute sent after a search still carries "todate", and a later search still carries
	 * "message" and "subject".
	 */
	private HashMap<String, String> postDataParams;
	private Button btnSearch;
	private TextView tvBalance, btnAddMoney;
	private EditText etDateForm, etDateTo, etMobile;
	private String[] bankNamem, bankId;
	private ProgressDialog pDialog;
	private ListView lvTransaction;
	private SimpleDateFormat sdf;
	private int mYear,mMonth,mDay;
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID2= 2;
	/**
	 * Set to 1 by the from-date field and to 2 by the to-date field before the picker opens;
	 * datePickerListener reads it to decide which field gets the chosen date.
	 */
	private int flagStartorEndDate=0;
	public SharedPreferences settings;
	public static final String PREFS_NAME = "MyPrefs";
	public static final String userID = "userID";
	public static final String userPassword = "userPassword";
	public static final String walletBalance = "walletBalance";
	private Calendar c;
	private RelativeLayout relative_toolbar;
	/**
	 * Parallel lists filled in step by GetTransactionDetail: index i in each list belongs to the
	 * same report record, and the item-click dialog depends on that alignment.
	 */
	ArrayList<String> arrRechargeId=new ArrayList<String>();
	ArrayList<String> arrOperatorId=new ArrayList<String>();
	ArrayList<String> arrOperator=new ArrayList<String>();
	ArrayList<String> arrAmount=new ArrayList<String>();
	ArrayList<String> arrDate=new ArrayList<String>();
	ArrayList<String> arrStatus=new ArrayList<String>();
	ArrayList<String> arrPhoneNo=new ArrayList<String>();


	/**
	 * Sets up the custom toolbar, the search form and the dispute dialog; the report stays empty
	 * until the search button is pressed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distributer_recharge);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		service = new HTTPURLConnection();
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mCustomView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		Toolbar parent =(Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0,0);
		View v = getSupportActionBar().getCustomView();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);
		relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
		tvBalance = (TextView) findViewById(R.id.tv_action_balance);
		// Fills the toolbar balance from the cached preference; the field is reassigned to the
		// body's balance view further down, which gets the same text.
		tvBalance.setText(settings.getString(walletBalance, ""));
		TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
		tv_heading.setTextSize(18);
		tv_heading.setText("Recharge Report");
		TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
		ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

		// Tapping the toolbar returns to the home screen that matches the stored user type
		// ("Agent" or any other value) and closes this screen.
		relative_toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settings.getString("userType", "").equals("Agent"))
				{
					Intent intent = new Intent(DistributerRecharge.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(DistributerRecharge.this, DistributorDashbord.class);
					startActivity(intent);
					finish();
				}
			}
		});
		lasttrans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DistributerRecharge.this, LastFiveTransaction.class);
				startActivity(intent);

			}
		});
		addbal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DistributerRecharge.this, AddMoney.class);
				startActivity(intent);
			}
		});

		postDataParams = new HashMap<>();
		cd = new ConnectionDetector(getApplicationContext());
		lvTransaction = (ListView) findViewById(R.id.lvTransaction);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		etDateForm = (EditText) findViewById(R.id.etSearch);
		etDateTo = (EditText) findViewById(R.id.etDateTo);
		etMobile = (EditText) findViewById(R.id.etMobile);

		tvBalance = (TextView) findViewById(R.id.tvBalance);
		tvBalance.setText(settings.getString(walletBalance, ""));
		btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);

		btnAddMoney.setOnClickListener(this);

		etMobile.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		// Each press overwrites the search keys with the current field text and the saved
		// credentials, then starts a new fetch; empty fields are sent as empty strings.
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postDataParams.put("date", etDateForm.getText().toString());
				postDataParams.put("todate", etDateTo.getText().toString());
				postDataParams.put("mobile", etMobile.getText().toString());
				postDataParams.put("username", settings.getString("userID", ""));
				postDataParams.put("pwd", settings.getString("userPassword", ""));

				new GetTransactionDetail().execute();
			}
		});

		// Both date fields start on today's date in yyyy-MM-dd form, so a search with no picks
		// covers the current day only.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		sdf = new SimpleDateFormat("yyyy-MM-dd");

		etDateForm.setText(sdf.format(c.getTime()));
		etDateTo.setText(sdf.format(c.getTime()));


		etDateForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flagStartorEndDate=1;
				showDialog(DATE_DIALOG_ID);
			}
		});
		etDateTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flagStartorEndDate=2;
				showDialog(DATE_DIALOG_ID2);
			}
		});
		// Builds a fresh dispute dialog on every tap; position indexes the parallel lists, which
		// line up with the adapter rows built from the same lists.
		lvTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
				LayoutInflater li = LayoutInflater.from(DistributerRecharge.this);
				View promptView = li.inflate(R.layout.raisdispute, null);
				final AlertDialog alertD = new AlertDialog.Builder(DistributerRecharge.this).create();
				TextView tvRechargeId=(TextView) promptView.findViewById(R.id.tvRechargeId);
				final EditText etSubject=(EditText) promptView.findViewById(R.id.etSubject);
				final EditText etMessage = (EditText) promptView.findViewById(R.id.etMessage);
				tvRechargeId.setText(arrRechargeId.get(position));
				Button btnSend = (Button) promptView.findViewById(R.id.btnSend);
				Button btnCancel=(Button) promptView.findViewById(R.id.btnCancel);
				btnSend.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Connectivity is checked before the fields; with no connection the dialog
						// stays open and only a toast is shown.
						if(cd.isConnectingToInternet())
						{
							// The message is trimmed before the empty check but the subject is
							// not, so a subject made only of spaces still passes.
							if(!etMessage.getText().toString().trim().isEmpty() && !etSubject.getText().toString().isEmpty())
							{
								postDataParams.put("username", settings.getString("userID", ""));
								postDataParams.put("pwd", settings.getString("userPassword", ""));
								// Phone, amount and date come from the tapped record rather than
								// from the search form, overwriting the search values in the
								// shared map.
								postDataParams.put("mobile",arrPhoneNo.get(position));
								postDataParams.put("amount",arrAmount.get(position));
								postDataParams.put("date",arrDate.get(position));
								postDataParams.put("message", etMessage.getText().toString());
								postDataParams.put("subject", etSubject.getText().toString());
								// The dialog closes as soon as the task starts; success or failure
								// is reported later by a toast from AddDisputeRequest.
								new AddDisputeRequest().execute();
								alertD.dismiss();
							}
							else
								Toast.makeText(DistributerRecharge.this, "Fill all the fields", Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(DistributerRecharge.this, "Check internet Connection", Toast.LENGTH_LONG).show();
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
	}

	/**
	 * Calls the default back handling first, then opens the dashboard for the stored user type the
	 * same way the toolbar tap does, and finishes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (settings.getString("userType", "").equals("Agent")) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, DistributorDashbord.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Only btnAddMoney is registered with this listener in onCreate, so the tvTransaction case
	 * runs only if that view is given this listener as well.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddMoney:
			Intent intent = new Intent(this, AddMoney.class);
			startActivity(intent);
			break;
			case R.id.tvTransaction:
				Intent intent1 = new Intent(this, LastFiveTransaction.class);
				startActivity(intent1);
				break;
		default:
			break;
		}
	}

	int cur=0;
	/**
	 * Called through showDialog; Android creates a managed dialog only once per id and reuses it
	 * after that, so each picker opens on the mYear/mMonth/mDay held when it was first built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch(id) {
			case DATE_DIALOG_ID:
				System.out.println("onCreateDialog  : "+id);
				cur=0;
				dialog = new DatePickerDialog(this, datePickerListener, mYear, mMonth, mDay);
				break;
			case DATE_DIALOG_ID2:
				cur=2;
				System.out.println("onCreateDialog2  : "+id);
				dialog = new DatePickerDialog(this, datePickerListener, mYear, mMonth, mDay);
				break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear + 1;
					mDay = dayOfMonth;

					if(flagStartorEndDate==1)
					{
						etDateForm.setText(new StringBuilder().append(mYear).append("-").append(mMonth).append("-").append(mDay));
						etDateTo.setText(etDateForm.getText().toString());
					}
				}
			};
	/**
	 * Stores the pick in mYear/mMonth/mDay and writes it to the field chosen by
	 * flagStartorEndDate; any value other than 1 goes to the to-date field. The month index starts
	 * at 0, so picking month index 2, day 7 writes year-3-7 followed by a space, without zero
	 * padding.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;

			if(flagStartorEndDate==1)
			{
				etDateForm.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(
						" "));
			}
			else
			{
				etDateTo.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(
						" "));
			}
		}

	};

	/**
	 * Runs the report request off the UI thread and rebuilds the list on the UI thread; the
	 * progress dialog cannot be cancelled, so the screen is blocked until onPostExecute.
	 */
	private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {
		private String[] data;
		private String[] data1;
		private String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(DistributerRecharge.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			response = "";
			Log.e("userType", settings.getString("userType", ""));
			// Sends whatever keys postDataParams holds at this moment, which the search button
			// filled just before execute().
			response = service.ServerData(passUrl, postDataParams);
			Log.d("ResponseDate",passUrl+"  "+ response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// An empty reply clears the list and shows "Data not available"; any other reply is
			// parsed even if it holds no usable record.
			if (!"".equals(response)) {
				// Records are separated by '@', fields within a record by '#'
				data = response.split("@");
				Log.d("array element"," Size " + data.length);
				// Clearing all seven lists before refilling keeps them the same length and stops
				// results from an earlier search mixing with the new ones.
				arrRechargeId.clear();
				arrOperatorId.clear();
				arrOperator.clear();
				arrAmount.clear();
				arrStatus.clear();
				arrDate.clear();
				arrPhoneNo.clear();
				for(int i=0;i<data.length;i++)
				{
					Log.d("array element"," Size " + data[i]);
					data1=data[i].split("#");
					// skip empty or incomplete records
					if (data1.length < 7) {
						continue;
					}
					Log.d("arr parametrs",data1[0]+" "+data1[1]+" "+data1[2]+" "+data1[3]+" "+data1[4]+" "+data1[5]+" "+data1[6]+" ");
					arrRechargeId.add(data1[0]);
					arrOperatorId.add(data1[1]);
					arrOperator.add(data1[2]);
					arrAmount.add(data1[3]);
					arrStatus.add(data1[4]);
					arrDate.add(data1[5]);
					arrPhoneNo.add(data1[6]);
				}
				// If every record was skipped, the list is cleared and the same "Data not
				// available" toast is shown as for an empty reply.
				if(arrRechargeId.size() > 0)
				{
					Log.e("arrDate", arrDate.toString());
					// The adapter takes the date list before the status list, unlike the order in
					// which the fields are parsed.
					TransactionAdapter adapter = new TransactionAdapter(DistributerRecharge.this,
							arrRechargeId,arrOperatorId,arrOperator,arrAmount,arrDate,arrStatus,arrPhoneNo);
					lvTransaction.setAdapter(adapter);
				} else {
					lvTransaction.setAdapter(null);
					Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
				}
			} else {
				lvTransaction.setAdapter(null);
				Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts a dispute built by the row dialog; it reassigns the shared pDialog, so the last task
	 * started owns the dialog field.
	 */
	private class AddDisputeRequest extends AsyncTask<Void, Void, Void> {
		private String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(DistributerRecharge.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			response = "";
			// The map still holds any search keys such as "todate" alongside the dispute fields.
			response = service.ServerData(dispUrl, postDataParams);
			Log.d("Response",passUrl+"  "+ response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Only the exact reply "success" counts as success; any other text, including an empty
			// reply, shows the failure toast.
			if(response.equals("success"))
				Toast.makeText(getApplicationContext(), "Thank You , Your Complaint Raised Sucessfully !", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "Something went wrong.. !", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dismisses a still-showing progress dialog before the activity is destroyed, since a task may
	 * be destroyed mid-request.
	 */
	@Override
	protected void onDestroy() {
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		super.onDestroy();
	}
}
