/*
 * Feeds a banner gallery from a list of AdvertiseInfo items. It inflates one full-width image view
 * per position and loads each banner's logo through the shared ImageLoader. Callers fill the list
 * with SetAdvList and empty it with ClearDataList. Both notify the view, so it asks again for
 * getCount and getView. The holder pattern limits inflation and sizing to newly created views.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

/**
 * Banner adapter that appears endless. getCount reports Integer.MAX_VALUE once data_list has items, and getView wraps each
 * position back onto data_list.
 */
public class BannerGalleryAdapter2 extends BaseAdapter{
	private static final String TAG ="BannerGalleryAdapter2";
	
	private List<AdvertiseInfo> data_list = new ArrayList<AdvertiseInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	
	public BannerGalleryAdapter2(Context context){
		super();
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends rather than replaces. Loading a fresh set needs ClearDataList first, or the old
	 * banners stay in the cycle.
	 */
	public void SetAdvList(List<AdvertiseInfo> infos){
		this.data_list.addAll(infos);
		this.notifyDataSetChanged();
	}
	
	public void ClearDataList(){
		data_list.clear();
		this.notifyDataSetChanged();
	}
	/**
	 * Returns the live list itself, not a copy.
	 */
	public List<AdvertiseInfo> getDataList() {
		return data_list;
	}
	@Override
	public int getCount() {
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position the same way getView does. This only works while data_list has items,
		// because an empty list makes the modulo divide by zero.
		return data_list.get(position % data_list.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, so the same banner gets a different id on each pass.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		
		HolderView holder;
		if (convertView == null) {
			holder=new HolderView();
			convertView=mInflater.inflate(R.layout.gallery_item, null);
			holder.adv_image=(ImageView) convertView.findViewById(R.id.good_image);
			// The cast requires gallery_item to place the image inside a RelativeLayout. Sizing
			// happens only when a view is inflated, since recycled views keep these params. On a
			// 1080-pixel-wide screen the image becomes 1080 by 540.
			RelativeLayout.LayoutParams layoutParams=(android.widget.RelativeLayout.LayoutParams) holder.adv_image.getLayoutParams();
			layoutParams.width=AdvDataShare.SCREEN_WIDTH;
			layoutParams.height=(int) (layoutParams.width/2);
			holder.adv_image.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else {
			holder=(HolderView) convertView.getTag();
		}
		Log.e(TAG, "适配器里data_list.size()="+data_list.size());
		// getCount is 0 for an empty data_list, so size is never 0 here. With 3 banners, position 7 maps
		// to banner 1.
		String adv_image_url=data_list.get(position%data_list.size()).getAdvertise_logo();
		String adv_name=data_list.get(position%data_list.size()).getAdvertise_title();
		String adv_url=data_list.get(position%data_list.size()).getAdvertise_url();
		Log.e(TAG, "------adv_image_url="+adv_image_url);
		ImageLoader.getInstance().displayImage("https://img.example/lifeService/"+adv_image_url, holder.adv_image);
		
		return convertView;
	}

	class HolderView
	{		
		ImageView adv_image;
	}
	

}
