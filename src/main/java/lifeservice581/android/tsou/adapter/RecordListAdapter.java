/*
 * Shows points records (JifenRecord) in rows built from jifen_record_item. Each row has a label
 * chosen by score type, the record time and the amount. SetList appends and ClearList empties the
 * adapter's own list, and both call notifyDataSetChanged. Rows are recycled through a HolderView
 * kept in the row tag.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylavik.entity.JifenRecord;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class RecordListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * The adapter's own list. SetList adds to it rather than replacing it, so a reload needs
	 * ClearList first.
	 */
	private List<JifenRecord> datalist = new ArrayList<JifenRecord>();
	private static final String TAG = "RecordListAdapter";

	public RecordListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	// 添加数据
	public void SetList(List<JifenRecord> list) {
		this.datalist.addAll(list);

		notifyDataSetChanged();
	}

	// 清空数据
	public void ClearList() {
		this.datalist.clear();
		notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 */
	public List<JifenRecord> getDataList() {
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
		// The id is the position itself.
		return position;
	}

	class HolderView {
		TextView record_createDate;
		TextView record_name;
		TextView record_point;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.jifen_record_item, null);

			/*
			 * record_name int score_type record_createDate String record_time
			 * record_point int amount
			 */
			holder.record_name = (TextView) convertView.findViewById(R.id.record_name);
			holder.record_createDate = (TextView) convertView.findViewById(R.id.record_createDate);
			holder.record_point = (TextView) convertView.findViewById(R.id.record_point);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// score_type: 10 登录, 20 下单, 30 抽奖, 40 兑换
		if (datalist.get(position).getScore_type().intValue() == 10) {
			// Only types 10, 20, 30 and 40 set a label. Any other type leaves record_name
			// unchanged, which on a recycled row is the previous record's label.
			holder.record_name.setText("登录");
		} else if (datalist.get(position).getScore_type().intValue() == 20) {
			holder.record_name.setText("下单");
		} else if (datalist.get(position).getScore_type().intValue() == 30) {
			holder.record_name.setText("抽奖");
		} else if (datalist.get(position).getScore_type().intValue() == 40) {
			holder.record_name.setText("兑换");
		}
		holder.record_createDate.setText(datalist.get(position).getRecord_time());
		// Concatenating with "" turns the amount into text. Passing an int straight to setText
		// would be read as a string resource id.
		holder.record_point.setText("" + datalist.get(position).getAmount());
		return convertView;
	}

}
