/*
 * Supplies a dashboard grid with nine fixed tiles, each an icon drawable paired with a title
 * string resource. The static ICONS table is built once, at class load, by indexing
 * dashboardIcons. getCount reports the table's length, and getView inflates or reuses a tile view
 * and fills it from the entry at the requested position.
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

public class MyImageAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Drawable IDs read by index when ICONS is initialised. LauncherIcon copies each int, so later
     * changes to this array do not alter ICONS.
     */
    public static int[] dashboardIcons = {R.mipmap.mobile_recharge, R.mipmap.ic_data, R.mipmap.dth_recharge, R.mipmap.bill_payment,
            R.mipmap.utility_bill, R.mipmap.reversal, R.mipmap.reportsgv, R.mipmap.quick_recharge,R.mipmap.ic_kyc_pending};

    /**
     * Row order here is the on-screen tile order, because getView reads entry n for position n.
     */
    public static final LauncherIcon[] ICONS = new LauncherIcon[]{

            new LauncherIcon(dashboardIcons[0], R.string.mobile, ""),
            new LauncherIcon(dashboardIcons[1], R.string.datacard, ""),
            new LauncherIcon(dashboardIcons[2], R.string.dth, ""),
            new LauncherIcon(dashboardIcons[3], R.string.postpaid, ""),

            new LauncherIcon(dashboardIcons[4], R.string.electricity, ""),
            new LauncherIcon(dashboardIcons[5], R.string.moneytransfer, ""),
            new LauncherIcon(dashboardIcons[6], R.string.rechagereport, ""),
            new LauncherIcon(dashboardIcons[7], R.string.addmoney, ""),

            new LauncherIcon(dashboardIcons[8], R.string.acreport, "")
    };


    public MyImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return ICONS.length;

    }

    /**
     * Returns null for every position, so a tile's data can only be reached through ICONS by its
     * position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // A null convertView means no recycled tile is available, so the layout is inflated and
        // its two child views are cached in a tag. Otherwise the cached holder is reused, and
        // findViewById is not called again.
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
