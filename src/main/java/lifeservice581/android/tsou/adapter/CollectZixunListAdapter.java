/*
 * Shows collected articles as checkable rows of title and collect date. Check flags are kept in
 * item_is_checked by row position; SetDataList appends data and sets every flag to false, getView
 * binds each flag to its row's CheckBox, and a tap reports position and new state to the listener
 * from setListener. The adapter never writes the map, so callers update it through the public
 * field. ClearDataList empties the rows.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sylavik.entity.ContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.OnCheckCartItemListener;

public class CollectZixunListAdapter extends BaseAdapter implements OnClickListener{
	private static final String TAG = "CollectZiXunListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ContentInfo> data_list = new ArrayList<ContentInfo>();
	/**
	 * Needs a key for each position shown, because getView unboxes the stored Boolean and a
	 * missing key would throw.
	 */
	public Map<Integer,Boolean> item_is_checked = new HashMap<Integer,Boolean>();
	
	
	public CollectZixunListAdapter(Context context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	private OnCheckCartItemListener listener;
	
	
	public OnCheckCartItemListener getListener() {
		return listener;
	}
	public void setListener(OnCheckCartItemListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Appends, then resets all keys: with 4 items already and 2 added, keys 0 to 5 become false,
	 * clearing earlier check marks.
	 */
	public void SetDataList(List<ContentInfo> infos){
		this.data_list.addAll(infos);
		for (int i=0;i<data_list.size();i++){
			item_is_checked.put(i, false);
		}
		this.notifyDataSetChanged();
	}
	public List<ContentInfo> GetDataList(){
		return this.data_list;
	}
	
	public void ClearDataList(){
		data_list.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HolderView holder;
		if (convertView == null) {
			holder=new HolderView();
			convertView=mInflater.inflate(R.layout.zixun_collect_item, null);
			holder.zixun_select=(CheckBox) convertView.findViewById(R.id.zixun_select);
			holder.news_title=(TextView) convertView.findViewById(R.id.news_title);
			holder.news_date=(TextView) convertView.findViewById(R.id.news_date);
			
			convertView.setTag(holder);
		}else {
			holder=(HolderView) convertView.getTag();
		}
		
		// onClick casts this tag back to Integer to tell the listener which row was tapped.
		holder.zixun_select.setTag(position); 
		holder.zixun_select.setOnClickListener(this);
		// Reading the flag back keeps a recycled CheckBox from showing the previous row's state.
		holder.zixun_select.setChecked(item_is_checked.get(position));
		holder.news_title.setText(data_list.get(position).getContent_title());
		holder.news_date.setText(data_list.get(position).getCollect_createDate());
		return convertView;
	}
	class HolderView {	
		CheckBox zixun_select;
		TextView news_title;
		TextView news_date;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zixun_select:			
			if (getListener() != null) {
				// isChecked is already the new state, since the CheckBox toggles before its click
				// listener runs.
				getListener().onCheckCartItem((Integer)v.getTag(),((CheckBox) v).isChecked());
			}
			break;

		default:
			break;
		}
	}

}
