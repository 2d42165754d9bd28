/*
 * Lists services as checkboxes labelled with each service name, and ticks those whose id appears
 * in the strs list given at construction. Both lists are held by reference rather than copied, so
 * changes the caller makes to them show after notifyDataSetChanged.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.sylavik.entity.ServiceInfo;

import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class ServiceKindAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceInfo> list;
	private List<String> strs;
	private LayoutInflater inflater;

	public ServiceKindAdapter(Context context, List<ServiceInfo> list,List<String> strs) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_servicecheck, null);
			vh.box = (CheckBox) convertView.findViewById(R.id.box);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		ServiceInfo entity = list.get(position);
		vh.box.setText(entity.getService_name());
		// The service id is stored as the checkbox's tag, so it can be read back from the box with
		// getTag.
		vh.box.setTag(entity.getId());
		// Each path sets the checked state explicitly because a recycled row keeps the state of
		// the row it last showed; with a null or empty selection list every box is unticked.
		if (strs != null && strs.size() > 0) {
			if (strs.contains(entity.getId())) {
				vh.box.setChecked(true);
			}else {
				vh.box.setChecked(false);
			}
		}else {
			vh.box.setChecked(false);
		}
		return convertView;
	}

	 class ViewHolder {
		CheckBox box;
	}

}
