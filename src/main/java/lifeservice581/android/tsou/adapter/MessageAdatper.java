/*
 * Feeds a list view with message rows, building each row from item_message and reusing recycled
 * rows through a ViewHolder stored in the row's tag.
 */
package lifeservice581.android.tsou.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.sylavik.entity.MyMessage;
import lifeservice581.android.tsou.activity.R;

/**
 * 系统通知: one MyMessage per row, with its title, time and content. The list is kept by
 * reference, so what the caller adds or clears shows after notifyDataSetChanged().
 */
public class MessageAdatper extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyMessage> list;

	public MessageAdatper(Activity context, List<MyMessage> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow a message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for inflating and the three findViewById lookups; a recycled row
		// takes its holder from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The texts are set on every call, since a recycled row still shows the previous message.
		MyMessage message = list.get(position);
		holder.tv_title.setText(message.push_title);
		holder.tv_time.setText(message.create_time);
		holder.tv_content.setText(message.push_content);
		return convertView;
	}

	/**
	 * Holds the three text views of one row.
	 */
	class ViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_content;
	}
}
