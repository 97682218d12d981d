/*
 * Shows refund history rows from four parallel string lists, one row per index, with each value
 * written unchanged into its own TextView. getCount follows arrRefund's size. getView inflates a
 * row only when no recycled view is passed in, and caches the lookups in a Holder tag.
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

public class RefundAdapter extends BaseAdapter {
    ArrayList<String> arrRefund = new ArrayList<>();
    ArrayList<String> arrBeforeAmount = new ArrayList<>();
    ArrayList<String> arrRefundAmount = new ArrayList<>();
    ArrayList<String> arrBalance = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private Holder mHolder;

    /**
     * The lists are kept by reference. Each must be at least as long as arrRefund, or getView
     * throws IndexOutOfBoundsException for the extra rows.
     */
    public RefundAdapter(Context c, ArrayList<String> arrRefund, ArrayList<String> arrBeforeAmount, ArrayList<String> arrRefundAmount, ArrayList<String> arrBalance) {
        mContext = c;
        this.arrRefund = arrRefund;
        this.arrBeforeAmount = arrBeforeAmount;
        this.arrRefundAmount = arrRefundAmount;
        this.arrBalance = arrBalance;
    }

    public int getCount() {
        return arrRefund.size();

    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {
        // mHolder is a shared field rebound on each call, so it always points at the holder of the
        // row just bound.
        if (child == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = layoutInflater.inflate(R.layout.inflaterefund, null);
            mHolder = new Holder();
            mHolder.tvRefund = (TextView) child.findViewById(R.id.tvRefund);
            mHolder.tvBeforeAmount = (TextView) child.findViewById(R.id.tvBeforeAmount);
            mHolder.tvRefundAmount = (TextView) child.findViewById(R.id.tvRefundAmount);
            mHolder.tvBalance = (TextView) child.findViewById(R.id.tvBalance);

            child.setTag(mHolder);
        } else {
            mHolder = (Holder) child.getTag();
        }

        // Every field is replaced on each bind, so a recycled row keeps nothing from its previous
        // position.
        mHolder.tvRefund.setText(arrRefund.get(pos));
        mHolder.tvBeforeAmount.setText(arrBeforeAmount.get(pos));
        mHolder.tvRefundAmount.setText(arrRefundAmount.get(pos));
        mHolder.tvBalance.setText(arrBalance.get(pos));

        return child;
    }

    public class Holder {
        TextView tvRefund;
        TextView tvBeforeAmount;
        TextView tvRefundAmount;
        TextView tvBalance;
    }
}
