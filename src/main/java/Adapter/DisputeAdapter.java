/*
 * Supplies dispute rows, each showing an ID, mobile number, message and status taken from four
 * parallel string lists; the ID list sets the row count and the other lists must be at least that
 * long. getView inflates the dispute layout only when no recycled view is passed, caches the four
 * TextViews in a Holder stored as the view's tag, and then sets all four texts for the position so
 * that reused rows never keep earlier values.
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

public class DisputeAdapter extends BaseAdapter{
	private Context mContext;

	ArrayList<String> arrDisputeId =new ArrayList<>();
	ArrayList<String> arrMobile =new ArrayList<>();
	ArrayList<String> arrMessage =new ArrayList<>();
	ArrayList<String> arrStatus =new ArrayList<>();
	private Holder mHolder;
	private LayoutInflater layoutInflater;

	/**
	 * References are kept rather than copied, so edits to the lists are seen by later getView
	 * calls.
	 */
	public DisputeAdapter(Context c, ArrayList<String> arrDisputeId, ArrayList<String> arrMobile, ArrayList<String> arrMessage, ArrayList<String> arrStatus) {
		mContext = c;
		this.arrDisputeId=arrDisputeId;
		this.arrMobile=arrMobile;
		this.arrMessage=arrMessage;
		this.arrStatus=arrStatus;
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
			mHolder.tvDMessage= (TextView)child.findViewById(R.id.tvDMessage);
			mHolder.tvDStatus= (TextView)child.findViewById(R.id.tvDStatus);
			child.setTag(mHolder);
			child.setTag(mHolder);
		} else {
			mHolder = (Holder) child.getTag();
		}
		mHolder.tvDisputeId.setText(arrDisputeId.get(pos));
		mHolder.tvDMobile.setText(arrMobile.get(pos));
		mHolder.tvDMessage.setText(arrMessage.get(pos));
		mHolder.tvDStatus.setText(arrStatus.get(pos));

		return child;
	}
	public class Holder
	{
		TextView tvDisputeId,tvDMobile,tvDMessage,tvDStatus;

	}

}
