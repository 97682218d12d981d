/*
 * Builds numbered list rows of operator, commission, amount and phone number, each taken at the
 * same index from four parallel string lists passed to the constructor, with the size of the
 * operator list as the row count. When the list supplies no view to recycle, getView inflates the
 * second commission layout, looks up five TextViews once and stores them in a Holder as the view's
 * tag; otherwise it reads that Holder back. All five fields are set on every call, which keeps
 * recycled rows from carrying values of earlier positions.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import technology.icash.R;

public class CommtionNewAdapter2 extends BaseAdapter{
	private Context mContext;

	ArrayList<String> arrOprator =new ArrayList<>();
	ArrayList<String> arrCommition =new ArrayList<>();
	ArrayList<String> arrAmount =new ArrayList<>();
	ArrayList<String> arrPhoneNo =new ArrayList<>();
	private Holder mHolder;
	private LayoutInflater layoutInflater;

	/**
	 * Stores the lists themselves, so rows read whatever they hold when drawn.
	 */
	public CommtionNewAdapter2(Context c, ArrayList<String> arrOprator, ArrayList<String> arrCommition, ArrayList<String> arrAmount, ArrayList<String> arrPhoneNo) {
		mContext = c;
		this.arrOprator=arrOprator;
		this.arrCommition=arrCommition;
		this.arrAmount=arrAmount;
		this.arrPhoneNo=arrPhoneNo;
	}
	@Override
	public int getCount() {
		return arrOprator.size();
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
	public View getView(int pos, View child, ViewGroup parent) {
		if (child == null) {
			layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			child = layoutInflater.inflate(R.layout.inflater_commision1, null);

			mHolder = new Holder();
			mHolder.tvDisputeId= (TextView)child.findViewById(R.id.TvOprator);
			mHolder.tvDMobile= (TextView)child.findViewById(R.id.TvCommition);
			mHolder.TvSrno= (TextView)child.findViewById(R.id.TvSNO);
			mHolder.TvAmount= (TextView)child.findViewById(R.id.TvAmount);
			mHolder.TvPhone= (TextView)child.findViewById(R.id.TvPhone);

			child.setTag(mHolder);
			child.setTag(mHolder);
		} else {
			mHolder = (Holder) child.getTag();
		}
		// Adds one to the zero-based position, giving 1 for the first row.
		mHolder.TvSrno.setText(""+(pos+1));
		mHolder.tvDisputeId.setText(arrOprator.get(pos));
		mHolder.tvDMobile.setText(arrCommition.get(pos));
		mHolder.TvAmount.setText(arrAmount.get(pos));
		mHolder.TvPhone.setText(arrPhoneNo.get(pos));

		return child;
	}
	public class Holder
	{
		TextView tvDisputeId,tvDMobile,tvDMessage,tvDStatus,TvSrno,TvAmount,TvPhone;

	}

}
