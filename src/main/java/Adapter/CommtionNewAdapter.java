/*
 * Supplies numbered list rows pairing an operator name with its commission, read from two parallel
 * string lists where the operator list sets the row count. getView inflates the commission row
 * layout for new rows, caches the three TextViews in a Holder stored as the view's tag, and on
 * every call rewrites serial number, operator and commission for the given position.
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

public class CommtionNewAdapter extends BaseAdapter{
	private Context mContext;

	ArrayList<String> arrOprator =new ArrayList<>();
	ArrayList<String> arrCommition =new ArrayList<>();
	private Holder mHolder;
	private LayoutInflater layoutInflater;

	public CommtionNewAdapter(Context c, ArrayList<String> arrOprator, ArrayList<String> arrCommition) {
		mContext = c;
		this.arrOprator=arrOprator;
		this.arrCommition=arrCommition;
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
			child = layoutInflater.inflate(R.layout.inflater_commision, null);

			mHolder = new Holder();
			// The holder fields named for dispute ID and mobile are reused here for the operator
			// and commission views.
			mHolder.tvDisputeId= (TextView)child.findViewById(R.id.TvOprator);
			mHolder.tvDMobile= (TextView)child.findViewById(R.id.TvCommition);
			mHolder.TvSrno= (TextView)child.findViewById(R.id.TvSNO);
			child.setTag(mHolder);
			child.setTag(mHolder);
		} else {
			mHolder = (Holder) child.getTag();
		}
		// The serial number is one-based and built by string concatenation: position 0 shows 1,
		// position 9 shows 10.
		mHolder.TvSrno.setText(""+(pos+1));
		mHolder.tvDisputeId.setText(arrOprator.get(pos));
		mHolder.tvDMobile.setText(arrCommition.get(pos));

		return child;
	}
	public class Holder
	{
		TextView tvDisputeId,tvDMobile,tvDMessage,tvDStatus,TvSrno;

	}

}
