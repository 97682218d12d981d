/*
 * Lists wallet top-up records from five parallel string lists, one row per index. getCount follows
 * arrDescription's size. getView inflates or reuses a row through its Holder tag and styles the
 * description's leading label with spans. It also prefixes each amount with a label, the currency
 * string resource and a space.
 */
package Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import technology.icash.R;

public class TopupAdapter extends BaseAdapter {
    ArrayList<String> arrDescription = new ArrayList<>();
    ArrayList<String> arrDate = new ArrayList<>();
    ArrayList<String> arrBeforeAmount = new ArrayList<>();
    ArrayList<String> arrTopupAmount = new ArrayList<>();
    ArrayList<String> arrBalance = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private Holder mHolder;

    /**
     * Lists are stored by reference. Each must be at least as long as arrDescription, since
     * getView indexes them all with the same position.
     */
    public TopupAdapter(Context c, ArrayList<String> arrDescription, ArrayList<String> arrDate, ArrayList<String> arrBeforeAmount, ArrayList<String> arrTopupAmount, ArrayList<String> arrBalance) {
        mContext = c;
        this.arrDescription = arrDescription;
        this.arrDate = arrDate;
        this.arrBeforeAmount = arrBeforeAmount;
        this.arrTopupAmount = arrTopupAmount;
        this.arrBalance = arrBalance;
    }

    public int getCount() {
        return arrDescription.size();

    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {
        if (child == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = layoutInflater.inflate(R.layout.inflatetopup, null);
            mHolder = new Holder();
            mHolder.tvDescription = (TextView) child.findViewById(R.id.tv_description);
            mHolder.tvDate = (TextView) child.findViewById(R.id.tvDate);
            mHolder.tvBeforeBalance = (TextView) child.findViewById(R.id.tv_before_bal);
            mHolder.tvAmount = (TextView) child.findViewById(R.id.tv_topup_amt);
            mHolder.tvBalance = (TextView) child.findViewById(R.id.tv_balance);

            child.setTag(mHolder);
        } else {
            mHolder = (Holder) child.getTag();
        }

        // "Description:" label in bold black
        Spannable desc = new SpannableString("Description: "+arrDescription.get(pos));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan color = new ForegroundColorSpan(Color.BLACK);
        // "Description:" is 12 characters, so the span covers indices 0 to 11 and stops before the
        // space and the value. Renaming the label means changing this end index in both setSpan
        // calls. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary unstyled.
        desc.setSpan(color, 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc.setSpan(boldSpan, 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mHolder.tvDescription.setText(desc);
        mHolder.tvDate.setText(arrDate.get(pos));
        // With an arrBeforeAmount value of 500, the text is 'Before Balance: ', then the Rs
        // string, a space and 500. The currency string is fetched again for each of the three
        // lines.
        mHolder.tvBeforeBalance.setText("Before Balance: "+ mContext.getResources().getString(R.string.Rs) +" "+arrBeforeAmount.get(pos));
        mHolder.tvAmount.setText("Topup Amount: "+ mContext.getResources().getString(R.string.Rs) +" "+arrTopupAmount.get(pos));
        mHolder.tvBalance.setText("Balance: "+ mContext.getResources().getString(R.string.Rs) +" "+arrBalance.get(pos));

        return child;
    }

    /**
     * Holds the five TextViews, found once per inflated row and attached to the view as its tag.
     */
    public class Holder {
        TextView tvDescription;
        TextView tvDate;
        TextView tvBeforeBalance;
        TextView tvAmount;
        TextView tvBalance;
    }
}
