/*
 * Supplies numbered list rows showing operator, commission, amount and phone number from four
 * parallel string lists; the operator list gives the row count, so each of the other three must
 * hold at least as many entries or getView throws IndexOutOfBoundsException. New rows inflate the
 * second commission layout and cache five TextViews in a Holder set as the view's tag, while
 * recycled rows take the Holder back from the tag. Every call then rewrites all five fields, so a
 * recycled row shows no stale values.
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

public class CommtionNewAdapter1 extends BaseAdapter{
	private Context mContext;

	ArrayList<String> arrOprator =new ArrayList<>();
	ArrayList<String> arrCommition =new ArrayList<>();
	ArrayList<String> arrAmount =new ArrayList<>();
	ArrayList<String> arrPhoneNo =new ArrayList<>();
	private Holder mHolder;
	private LayoutInflater layoutInflater;

	public CommtionNewAdapter1(Context c, ArrayList<String> arrOprator, ArrayList<String> arrCommition, ArrayList<String> arrAmount, ArrayList<String> arrPhoneNo) {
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
			// Operator and commission go into the holder fields named for dispute ID and mobile.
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
		// One-based serial number: position 2 is shown as 3.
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
