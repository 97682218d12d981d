/*
 * Feeds a dashboard grid with twelve fixed tiles, each showing an icon and a title from resources.
 * ICONS is built once, at class load, by indexing dashboardIcons. getCount returns its length, and
 * getView recycles a holder-tagged view before binding the entry at the given position. The first
 * six tiles match those of MyImageAdapter; from the seventh onward the titles differ.
 */
package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import technology.icash.R;

public class MyImageAdapter1 extends BaseAdapter {

    private Context mContext;

    /**
     * Holds twelve entries, one per ICONS slot. Some drawables repeat: bill_payment sits at
     * indices 3 and 9, so those two tiles share an image but have different titles.
     */
    public static int[] dashboardIcons = {R.mipmap.mobile_recharge, R.mipmap.ic_data, R.mipmap.dth_recharge, R.mipmap.bill_payment,
            R.mipmap.utility_bill, R.mipmap.reversal, R.mipmap.reportsgv, R.mipmap.quick_recharge,R.mipmap.ic_kyc_pending,
            R.mipmap.bill_payment,R.mipmap.ic_data,R.mipmap.reversal};

    /**
     * Each entry reads dashboardIcons at its own index. Adding a tile therefore needs an element
     * appended to both arrays, or class initialisation fails with ArrayIndexOutOfBoundsException.
     */
    public static final LauncherIcon[] ICONS = new LauncherIcon[]{

            new LauncherIcon(dashboardIcons[0], R.string.mobile, ""),
            new LauncherIcon(dashboardIcons[1], R.string.datacard, ""),
            new LauncherIcon(dashboardIcons[2], R.string.dth, ""),
            new LauncherIcon(dashboardIcons[3], R.string.postpaid, ""),

            new LauncherIcon(dashboardIcons[4], R.string.electricity, ""),
            new LauncherIcon(dashboardIcons[5], R.string.moneytransfer, ""),
            new LauncherIcon(dashboardIcons[6], R.string.AddRetailer, ""),
            new LauncherIcon(dashboardIcons[7], R.string.PaymentReport, ""),

            new LauncherIcon(dashboardIcons[8], R.string.RetailerList, ""),
            new LauncherIcon(dashboardIcons[9], R.string.RechargeReport, ""),
            new LauncherIcon(dashboardIcons[10], R.string.RetailerReport, ""),
            new LauncherIcon(dashboardIcons[11], R.string.commission, "")
    };


    public MyImageAdapter1(Context c) {
        mContext = c;
    }

    public int getCount() {
        return ICONS.length;

    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * position ranges from 0 to getCount minus one, that is 0 to 11. A recycled view carries its
     * ViewHolder as a tag, so only new views pay for inflation and lookups.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.inflatedashboard, null);
            holder = new ViewHolder();
            holder.text = (TextView) v.findViewById(R.id.tvTitle);
            holder.icon = (ImageView) v.findViewById(R.id.ivImage);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.icon.setImageResource(ICONS[position].imgId);
        holder.text.setText(ICONS[position].text);

        return v;
    }

    public static class LauncherIcon {
        final int imgId;
        final int text;
        final String map;

        public LauncherIcon(int imgId, int text, String map) {
            this.imgId = imgId;
            this.text = text;
            this.map = map;
        }
    }

    class ViewHolder {
        public TextView text;
        public ImageView icon;


    }
}
