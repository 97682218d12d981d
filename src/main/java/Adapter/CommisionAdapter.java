/*
 * Supplies list rows from two parallel string lists, a dispute ID and a mobile number per row,
 * with the ID list fixing the row count. getView inflates the dispute row layout only when no
 * recycled view is passed in, caches its two TextViews in a Holder kept as the view's tag, and
 * then writes the values at the row's position into them.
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

public class CommisionAdapter extends BaseAdapter{
	private Context mContext;

	ArrayList<String> arrDisputeId =new ArrayList<>();
	ArrayList<String> arrMobile =new ArrayList<>();
	private Holder mHolder;
	private LayoutInflater layoutInflater;

	/**
	 * Keeps the caller's list objects rather than copies, so later changes to them are seen by
	 * getView; arrMobile needs at least as many entries as arrDisputeId or getView throws
	 * IndexOutOfBoundsException.
	 */
	public CommisionAdapter(Context c, ArrayList<String> arrDisputeId, ArrayList<String> arrMobile, ArrayList<String> arrMessage, ArrayList<String> arrStatus) {
		mContext = c;
		this.arrDisputeId=arrDisputeId;
		this.arrMobile=arrMobile;
	}
	@Override
	public int getCount() {
		return arrDisputeId.size();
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
			child = layoutInflater.inflate(R.layout.inflater_dispute, null);

			mHolder = new Holder();
			mHolder.tvDisputeId= (TextView)child.findViewById(R.id.tvDisputeId);
			mHolder.tvDMobile= (TextView)child.findViewById(R.id.tvDMobile);
			child.setTag(mHolder);
			child.setTag(mHolder);
		} else {
			mHolder = (Holder) child.getTag();
		}
		mHolder.tvDisputeId.setText(arrDisputeId.get(pos));
		mHolder.tvDMobile.setText(arrMobile.get(pos));

		return child;
	}
	public class Holder
	{
		TextView tvDisputeId,tvDMobile,tvDMessage,tvDStatus;

	}

}
