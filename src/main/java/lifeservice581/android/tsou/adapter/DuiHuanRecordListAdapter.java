/*
 * Shows exchange records in rows of duihuan_record_item with the goods name, amount, use time and
 * a remote main picture. The adapter owns its list. SetList appends to it and ClearList empties
 * it, and each then calls notifyDataSetChanged. A full refresh therefore needs ClearList before
 * SetList, while calling SetList alone adds pages. getView reuses rows through a HolderView kept
 * in each view's tag.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.DuiHuanRecord;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class DuiHuanRecordListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * Created empty and never replaced, so getCount is valid before any data arrives.
	 */
	private List<DuiHuanRecord> datalist = new ArrayList<DuiHuanRecord>();
	private static final String TAG = "DuiHuanRecordListAdapter";

	public DuiHuanRecordListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void SetList(List<DuiHuanRecord> list) {
		// Appends rather than replaces; the argument must be non-null because addAll is called on
		// it.
		datalist.addAll(list);
		this.notifyDataSetChanged();
	}

	public void ClearList() {
		datalist.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so a caller's changes appear only after
	 * notifyDataSetChanged.
	 */
	public List<DuiHuanRecord> getDataList() {
		return datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holder;
		if (view == null) {
			holder = new HolderView();
			view = mInflater.inflate(R.layout.duihuan_record_item, null);
			holder.good_image = (ImageView) view.findViewById(R.id.duihuan_good_image);
			holder.good_name = (TextView) view.findViewById(R.id.duihuan_good_name);
			holder.good_jifen = (TextView) view.findViewById(R.id.duihuan_good_jifen);
			holder.good_createDate = (TextView) view.findViewById(R.id.duihuan_createDate);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		holder.good_name.setText(datalist.get(position).getGood_name());
		// The amount is joined to an empty string so that setText gets text, since an int argument
		// would be read as a resource id.
		holder.good_jifen.setText(datalist.get(position).getExchange_amount() + "");
		holder.good_createDate.setText(datalist.get(position).getUse_time());
		if (datalist.get(position).getMain_picture() != null
				&& !datalist.get(position).getMain_picture().equals("")) {
			// The placeholder is set first so a recycled row does not show the previous record's
			// picture while the new one loads.
			holder.good_image.setImageResource(R.drawable.default_image);
			holder.good_image.setTag(datalist.get(position).getMain_picture());
			if (datalist.get(position).getMain_picture()
					.equals((String) holder.good_image.getTag())) {
				ImageLoader.getInstance().displayImage(
						"https://photos.example/lifeService/"+datalist.get(position).getMain_picture(),
						holder.good_image);
			} else {
				holder.good_image.setImageResource(R.drawable.default_image);
			}

		} else {
			// A null or empty picture name falls back to the default image.
			holder.good_image.setImageResource(R.drawable.default_image);
		}

		return view;
	}

	class HolderView {
		ImageView good_image;
		TextView good_name;
		TextView good_jifen;
		TextView good_createDate;
	}

}
