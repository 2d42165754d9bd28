/*
 * Binds a list of receiver entries to rows that show a name, a region line, an address and a phone
 * number, each row with a delete icon. Callers fill the list through SetDataList, which appends
 * and then refreshes the view. getView builds a row or reuses one through a cached HolderView, and
 * stamps the row's position on the icon. A tap on the icon reaches onClick, which passes that
 * stored position to the registered DeleteUserReceiveListener so the caller can act on the
 * matching entry.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.UserReceiverInfo;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.DeleteUserReceiveListener;

/**
 * The adapter is the one click listener for every row's delete icon, so the clicked view's tag,
 * not any field, tells which row was tapped.
 */
public class UserReceiverAdapter extends BaseAdapter implements View.OnClickListener{
	private final static String TAG = "UserReceiverAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * This list starts empty and is only grown or emptied in place, so GetDataList hands out this
	 * same list, and changes made through it show up in getCount and getView.
	 */
	private List<UserReceiverInfo> user_receiver_list = new ArrayList<UserReceiverInfo>();
	private DeleteUserReceiveListener delete_user_receive_listener;
	
	public UserReceiverAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public DeleteUserReceiveListener getDelete_user_receive_listener() {
		return delete_user_receive_listener;
	}

	/**
	 * Appends rather than replaces, so passing the same items twice shows them twice; call
	 * ClearList first to swap in a new set.
	 */
	public void SetDataList(List<UserReceiverInfo> from){
		this.user_receiver_list.addAll(from);
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify the view, so the list widget redraws only after a later SetDataList or an
	 * explicit notifyDataSetChanged.
	 */
	public void ClearList(){
		this.user_receiver_list.clear();
	}

	public List<UserReceiverInfo> GetDataList(){
		return this.user_receiver_list;
	}

	@Override
	public int getCount() {
		return this.user_receiver_list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.user_receiver_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever entries shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// saved in its tag.
		if(null == convertView) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.user_receiver_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.receive_name);
			holder.quyu = (TextView) convertView.findViewById(R.id.receive_quyu);
			holder.address = (TextView) convertView.findViewById(R.id.receive_address);
			holder.phone = (TextView) convertView.findViewById(R.id.receive_phone);

			holder.main_style_img = (ImageView)convertView.findViewById(R.id.main_style_img);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Builds the region line from up to three parts and skips any that are null or empty: the
		// province after the label, then the city and the region, each after "--". With only city
		// and region set, the line starts with "--" and has no label.
		StringBuffer quyu_str = new StringBuffer();
		if (user_receiver_list.get(position).getProvince_name() != null && !user_receiver_list.get(position).getProvince_name().equals("")) {
			Log.e(TAG,"555555555555");
			quyu_str.append("区域:"+user_receiver_list.get(position).getProvince_name());
		}else{
			Log.e(TAG,"66666666666");
		}
		if (user_receiver_list.get(position).getCity_name() != null && !user_receiver_list.get(position).getCity_name().equals("")) {
			quyu_str.append("--"+user_receiver_list.get(position).getCity_name());
		}
		if (user_receiver_list.get(position).getRegion_name() != null && !user_receiver_list.get(position).getRegion_name().equals("")) {
			quyu_str.append("--"+user_receiver_list.get(position).getRegion_name());
		}
		holder.quyu.setText(quyu_str.toString());

		// Re-tagged on every bind because a recycled row may now stand for a different position;
		// onClick reads this value back.
		holder.main_style_img.setTag(Integer.valueOf(position));
		holder.name.setText("姓名:"+user_receiver_list.get(position).getName());
		holder.address.setText("地址:"+user_receiver_list.get(position).getAddress());
		holder.phone.setText("电话:"+user_receiver_list.get(position).getTelphone());
		holder.main_style_img.setImageResource(R.drawable.delete_image);
		holder.main_style_img.setOnClickListener(this);
		return convertView;
	}

	public void setDelete_user_receive_listener(DeleteUserReceiveListener delete_user_receive_listener) {
		this.delete_user_receive_listener = delete_user_receive_listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_style_img:
				// Taps are ignored until setDelete_user_receive_listener has been called.
				if (delete_user_receive_listener != null) {
					delete_user_receive_listener.onClickDeleteUserReceive((Integer) v.getTag());
				}
				break;
		}
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	class HolderView {
		TextView name;
		TextView quyu;
		TextView address;
		TextView phone;
		ImageView main_style_img;
	}
}
