/*
 * Binds a list of OrderInfo records to the rows of a worker's order list. Each row gets an action
 * panel, a status text and its buttons chosen from the order's numeric status and from the role
 * value in AdvDataShare.userperm. Taps on the shared buttons go through the adapter's own onClick,
 * which finds the row from a position stored in the view tag. It then hands that position to an
 * optional callback (dingwei, reply or quxiao) or opens the phone dialer. The customer's avatar
 * and up to three review images are fetched with Universal Image Loader, and a tag check stops a
 * recycled row from showing another order's bitmap.
 */
package lifeservice581.android.tsou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.FeedBackActivity;
import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.OnClickDingWeiListener;
import shangqiu.android.tsou.listener.OnClickReplyListener;
import shangqiu.android.tsou.listener.QuXiaoOrderListener;
import shangqiu.android.tsou.tuils.ToastShow;

/**
 * One instance serves as the click listener for every row's shared buttons, so per-row data must
 * reach onClick through each button's tag rather than through fields.
 */
public class WorkerOrderListAdapter2 extends BaseAdapter implements OnClickListener {
	private static final String TAG = "WorkerOrderListAdapter";

	/**
	 * Used to inflate rows, start activities and show toasts; backgroundAlpha casts it to
	 * Activity, so that method needs an Activity here.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing data for the list. Row positions and the Integer tags on buttons index into it, so
	 * it must not change between a bind and the matching tap without a refresh.
	 */
	private List<OrderInfo> content_list = new ArrayList<OrderInfo>(); // 内容列表
	/**
	 * The three callbacks are optional; when one is null, a tap on its button does nothing.
	 */
	private OnClickReplyListener reply_listener;
	private OnClickDingWeiListener Action_listener;
	private QuXiaoOrderListener quxiao_listener;

	public WorkerOrderListAdapter2(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public OnClickReplyListener getReply_listener() {
		return reply_listener;
	}

	public void setReply_listener(OnClickReplyListener reply_listener) {
		this.reply_listener = reply_listener;
	}

	public OnClickDingWeiListener getAction_listener() {
		return Action_listener;
	}

	public void setAction_listener(
			OnClickDingWeiListener action_listener) {
		Action_listener = action_listener;
	}

	public QuXiaoOrderListener getQuxiao_listener() {
		return quxiao_listener;
	}

	public void setQuxiao_listener(QuXiaoOrderListener quxiao_listener) {
		this.quxiao_listener = quxiao_listener;
	}

	/**
	 * Appends rather than replaces, so passing the same page twice shows each order twice; call
	 * ClearList first to replace the contents. An empty list still triggers a redraw.
	 */
	public void setDataList(List<OrderInfo> list) {
		this.content_list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Hands out the live list itself, so outside edits need a notifyDataSetChanged call before the
	 * list view sees them.
	 */
	public List<OrderInfo> getDataList() {
		return content_list;
	}

	public void ClearList() {
		content_list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return content_list.size();
	}

	@Override
	public Object getItem(int position) {
		return content_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever rows are added or removed ahead of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hView = null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// cached HolderView from the tag. Every field below must therefore be reset on each bind,
		// or it keeps the previous order's state.
		if (convertView == null) {
			hView = new HolderView();
			// Inflating with a null parent means the layout_ attributes on the item's root element
			// are not applied.
			convertView = mInflater.inflate(R.layout.item_worker_order, null);
			hView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			hView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hView.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			hView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			hView.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			hView.tv_remark = (TextView) convertView
					.findViewById(R.id.tv_remark);
			hView.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

			hView.btn01 = (TextView) convertView.findViewById(R.id.btn01);
			hView.btn03 = (TextView) convertView.findViewById(R.id.btn03);
			hView.btn11 = (TextView) convertView.findViewById(R.id.btn11);
			hView.btn12 = (TextView) convertView.findViewById(R.id.btn12);
			hView.btn13 = (TextView) convertView.findViewById(R.id.btn13);
			hView.btn21 = (TextView) convertView.findViewById(R.id.btn21);
			hView.btn22 = (TextView) convertView.findViewById(R.id.btn22);
			hView.btn23 = (TextView) convertView.findViewById(R.id.btn23);
			hView.btn31 = (TextView) convertView.findViewById(R.id.btn31);
			hView.btn32 = (TextView) convertView.findViewById(R.id.btn32);
			hView.btn33 = (TextView) convertView.findViewById(R.id.btn33);
			hView.tv_pinjia = (TextView) convertView.findViewById(R.id.tv_pinjia);
			hView.tv_pinlun_time = (TextView) convertView.findViewById(R.id.tv_pinlun_time);
			hView.tv_pinjia_content = (TextView) convertView.findViewById(R.id.tv_pinjia_content);
			
			hView.lin0 = (LinearLayout) convertView.findViewById(R.id.lin0);
			hView.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			hView.lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);
			hView.lin3 = (LinearLayout) convertView.findViewById(R.id.lin3);
			hView.lin_pinjia = (LinearLayout) convertView.findViewById(R.id.lin_pinjia);
			hView.lin_pinlun = (LinearLayout) convertView.findViewById(R.id.lin_pinlun);
			hView.lin_img = (LinearLayout) convertView.findViewById(R.id.lin_img);
			hView.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			hView.rat1 = (ImageView) convertView.findViewById(R.id.rat1);
			hView.rat2 = (ImageView) convertView.findViewById(R.id.rat2);
			hView.rat3 = (ImageView) convertView.findViewById(R.id.rat3);
			hView.rat4 = (ImageView) convertView.findViewById(R.id.rat4);
			hView.rat5 = (ImageView) convertView.findViewById(R.id.rat5);
			hView.img_pinjia1 = (ImageView) convertView.findViewById(R.id.img_pinjia1);
			hView.img_pinjia2 = (ImageView) convertView.findViewById(R.id.img_pinjia2);
			hView.img_pinjia3 = (ImageView) convertView.findViewById(R.id.img_pinjia3);
			convertView.setTag(hView);
		} else {
			hView = (HolderView) convertView.getTag();
		}
		OrderInfo entity = content_list.get(position);
		// 按钮设置
		final LinearLayout lin_pinjia = hView.lin_pinjia;
		LinearLayout lin_pinlun = hView.lin_pinlun;
		// order_status must be a decimal integer string, or parseInt throws. Only 0, 1, 3 and 4
		// get their own panel; for example, status "2" falls through to the default branch, which
		// hides every panel.
		switch (Integer.parseInt(entity.getOrder_status())) {
		case 0:
			hView.tv_state.setText("服务已完成");
			hView.lin0.setVisibility(View.GONE);
			hView.lin1.setVisibility(View.GONE);
			hView.lin2.setVisibility(View.GONE);
			hView.lin3.setVisibility(View.VISIBLE);
			hView.lin_pinjia.setVisibility(View.GONE);
			hView.lin_pinlun.setVisibility(View.VISIBLE);
			// The review image row is shown only when the order carries a comment image list.
			if(TextUtils.isEmpty(entity.getComment_imglist())){
				hView.lin_img.setVisibility(View.GONE);
			}else{
				hView.lin_img.setVisibility(View.VISIBLE);
			}
			// btn31 shows or hides the review panel on each tap. The listener is replaced on every
			// bind, so it always points at the current row's panel.
			hView.btn31.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lin_pinjia.getVisibility() == View.VISIBLE){
						lin_pinjia.setVisibility(View.GONE);
					}else{
						lin_pinjia.setVisibility(View.VISIBLE);
					}
				}
			});
			
			break;
		case 1:
			hView.tv_state.setText("雇主正等您接单");
			hView.lin0.setVisibility(View.VISIBLE);
			hView.lin1.setVisibility(View.GONE);
			hView.lin2.setVisibility(View.GONE);
			hView.lin3.setVisibility(View.GONE);
			hView.lin_pinjia.setVisibility(View.GONE);
			hView.lin_pinlun.setVisibility(View.GONE);
			break;
		case 3:
			hView.tv_state.setText("等待服务期结束");
			hView.lin0.setVisibility(View.GONE);
			hView.lin1.setVisibility(View.VISIBLE);
			hView.lin2.setVisibility(View.GONE);
			hView.lin3.setVisibility(View.GONE);
			hView.lin_pinjia.setVisibility(View.GONE);
			hView.lin_pinlun.setVisibility(View.GONE);
			break;

		case 4:
			hView.tv_state.setText("等待雇主评价");
			hView.lin0.setVisibility(View.GONE);
			hView.lin1.setVisibility(View.GONE);
			hView.lin2.setVisibility(View.VISIBLE);
			hView.lin3.setVisibility(View.GONE);
			hView.lin_pinjia.setVisibility(View.GONE);
			hView.lin_pinlun.setVisibility(View.GONE);
			// In status 4, btn21 does the same show/hide toggle on the review panel as btn31 does
			// in status 0.
			hView.btn21.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lin_pinjia.getVisibility() == View.VISIBLE){
						lin_pinjia.setVisibility(View.GONE);
					}else{
						lin_pinjia.setVisibility(View.VISIBLE);
					}
				}
			});
			break;
		// Any other status hides every panel and clears the status text.
		default:
			hView.tv_state.setText("");
			hView.lin0.setVisibility(View.GONE);
			hView.lin1.setVisibility(View.GONE);
			hView.lin2.setVisibility(View.GONE);
			hView.lin3.setVisibility(View.GONE);
			hView.lin_pinjia.setVisibility(View.GONE);
			hView.lin_pinlun.setVisibility(View.GONE);
			break;
		}
		
		// The three btn?3 buttons all dial one fixed number, so they need no tag. The others carry
		// the row position, which onClick casts back to Integer, so each must be tagged before it
		// can be tapped.
		hView.btn03.setOnClickListener(this);
		hView.btn13.setOnClickListener(this);
		hView.btn23.setOnClickListener(this);
		hView.btn12.setOnClickListener(this);
		hView.btn12.setTag(position);
		hView.btn22.setOnClickListener(this);
		hView.btn22.setTag(position);
		hView.btn32.setOnClickListener(this);
		hView.btn32.setTag(position);
		hView.btn33.setOnClickListener(this);
		hView.btn33.setTag(position);
		// 角色区分
		if ("2".equals(AdvDataShare.userperm)
				|| "4".equals(AdvDataShare.userperm)
				) {
			// btn01 gets its listener and position tag only for userperm "2" or "4"; for any other
			// role it is hidden instead.
			hView.btn01.setOnClickListener(this);
			hView.btn01.setTag(position);
			hView.btn01.setVisibility(View.VISIBLE);
			// With no reply message yet, btn22 and btn32 offer to add a note; once one exists they
			// offer to view it.
			if (TextUtils.isEmpty(entity
					.getReply_message())) {
				hView.btn22.setText("添加备注");
				hView.btn32.setText("添加备注");
			} else {
				hView.btn22.setText("查看备注");
				hView.btn32.setText("查看备注");
			}
		} else {
			hView.btn01.setVisibility(View.GONE);

			// For other roles these two buttons take a different label, and onClick dials the
			// order's own phone number for them instead of calling the reply callback.
			hView.btn22.setText("联系雇主");
			hView.btn32.setText("联系雇主");
		}
		// 角色区分
		if (("2".equals(AdvDataShare.userperm)
				|| "4".equals(AdvDataShare.userperm))
				) {
			// An empty apply_id leaves btn11 active, with a listener that opens FeedBackActivity.
			// A non-empty one greys the button out and removes its listener, so a recycled row
			// cannot keep the previous order's active listener.
			if (TextUtils.isEmpty(entity.getApply_id())) {// 没有申诉过,可申诉
				hView.btn11.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent inte = new Intent(mContext,
								FeedBackActivity.class);
						Bundle data = new Bundle();
						// The order is read from the list when tapped, not when bound, and
						// putSerializable compiles only because OrderInfo implements Serializable.
						// FeedBackActivity reads it back under the key "order".
						data.putSerializable("order",
								content_list.get(position));
						inte.putExtras(data);
						mContext.startActivity(inte);
					}
				});
				hView.btn11.setVisibility(View.VISIBLE);
				hView.btn11.setBackgroundResource(R.color.background);
				hView.btn11.setTextColor(Color.parseColor("#333333"));
				hView.btn11.setText("申诉");
			} else {// 已申诉
				hView.btn11.setVisibility(View.VISIBLE);
				hView.btn11.setBackgroundResource(R.drawable.btn_bg_grey);
				hView.btn11.setTextColor(Color.parseColor("#888888"));
				hView.btn11.setOnClickListener(null);
				hView.btn11.setText("已申诉");
			}
		}

		hView.tv_time.setText("下单时间：" + entity.getOrder_createDate());
		hView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		hView.tv_name.setText(entity.getReceive_person());
		hView.tv_address.setText("地址：" + entity.getReceive_address());
		// The price unit is per hour only when the service name equals that one value; any other
		// name, and a null or empty one, shows the per-month unit.
		if (!TextUtils.isEmpty(entity.getService_name())) {
			if (entity.getService_name().equals("钟点工")) {
				hView.tv_price.setText(entity.getOrder_total_price() + "元/小时");
			} else {
				hView.tv_price.setText(entity.getOrder_total_price() + "元/月");
			}
		} else {
			hView.tv_price.setText(entity.getOrder_total_price() + "元/月");
		}
		hView.tv_time2.setText("预约时间：" + entity.getReservation_time());
		hView.tv_remark.setText("雇主留言：" + entity.getBuyer_message());
		hView.tv_count.setText("数量：×" + entity.getOrder_good_total_num());
		
		// These review texts are filled for every status but can only be seen when the status
		// above has made the review panels visible.
		hView.tv_pinjia.setText("雇主在" + entity.getComment_createDate() + "  给您评了" + entity.getComment_score()+"颗星哦！");
		hView.tv_pinlun_time.setText("雇主在" + entity.getComment_updateDate() + "  给您的评论");
		hView.tv_pinjia_content.setText(entity.getComment_detail());
		// Maps the score string to five star images: for "3", rat1 to rat3 get rating_s and rat4
		// and rat5 get rating. An empty score shows one filled star, the same as "1".
		if(entity.getComment_score().equals("")){
			hView.rat1.setImageResource(R.drawable.rating_s);
			hView.rat2.setImageResource(R.drawable.rating);
			hView.rat3.setImageResource(R.drawable.rating);
			hView.rat4.setImageResource(R.drawable.rating);
			hView.rat5.setImageResource(R.drawable.rating);
		}else if(entity.getComment_score().equals("0")){
			hView.rat1.setImageResource(R.drawable.rating);
			hView.rat2.setImageResource(R.drawable.rating);
			hView.rat3.setImageResource(R.drawable.rating);
			hView.rat4.setImageResource(R.drawable.rating);
			hView.rat5.setImageResource(R.drawable.rating);
		}else if(entity.getComment_score().equals("1")){
			hView.rat1.setImageResource(R.drawable.rating_s);
			hView.rat2.setImageResource(R.drawable.rating);
			hView.rat3.setImageResource(R.drawable.rating);
			hView.rat4.setImageResource(R.drawable.rating);
			hView.rat5.setImageResource(R.drawable.rating);
		}else if(entity.getComment_score().equals("2")){
			hView.rat1.setImageResource(R.drawable.rating_s);
			hView.rat2.setImageResource(R.drawable.rating_s);
			hView.rat3.setImageResource(R.drawable.rating);
			hView.rat4.setImageResource(R.drawable.rating);
			hView.rat5.setImageResource(R.drawable.rating);
		}else if(entity.getComment_score().equals("3")){
			hView.rat1.setImageResource(R.drawable.rating_s);
			hView.rat2.setImageResource(R.drawable.rating_s);
			hView.rat3.setImageResource(R.drawable.rating_s);
			hView.rat4.setImageResource(R.drawable.rating);
			hView.rat5.setImageResource(R.drawable.rating);
		}else if(entity.getComment_score().equals("4")){
			hView.rat1.setImageResource(R.drawable.rating_s);
			hView.rat2.setImageResource(R.drawable.rating_s);
			hView.rat3.setImageResource(R.drawable.rating_s);
			hView.rat4.setImageResource(R.drawable.rating_s);
			hView.rat5.setImageResource(R.drawable.rating);
		}else if(entity.getComment_score().equals("5")){
			hView.rat1.setImageResource(R.drawable.rating_s);
			hView.rat2.setImageResource(R.drawable.rating_s);
			hView.rat3.setImageResource(R.drawable.rating_s);
			hView.rat4.setImageResource(R.drawable.rating_s);
			hView.rat5.setImageResource(R.drawable.rating_s);
		}
		
		// The tag holds the image name this row currently wants. onLoadingComplete compares the
		// loaded URI against the base prefix plus the tag. So if a row bound to a.jpg is rebound
		// to b.jpg before a.jpg arrives, the two URIs differ and the late a.jpg bitmap is dropped.
		hView.img_head.setTag(entity.getImage());
		if (!TextUtils.isEmpty(hView.img_head.getTag().toString())) {
			ImageLoader.getInstance().displayImage("https://img.example/lifeService/" + entity.getImage(), 
					hView.img_head, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							((ImageView) view).setImageResource(R.drawable.default_image);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (imageUri.equals("https://img.example/lifeService/"
									+ ((ImageView) view).getTag())) {
								((ImageView) view).setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							((ImageView) view).setImageResource(R.drawable.default_image);
						}
					});

		} else {
			// With no image name, the placeholder is set directly, with no network request.
			hView.img_head.setImageResource(R.drawable.default_image);
		}
		
		// All three thumbnails are hidden first so a recycled row that showed three images shows
		// only as many as the new order has.
		hView.img_pinjia1.setVisibility(View.GONE);
		hView.img_pinjia2.setVisibility(View.GONE);
		hView.img_pinjia3.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(entity.getComment_imglist())) {
			// Only the first three comma-separated names are used; more are ignored. For example,
			// "a.jpg,b.jpg" shows img_pinjia1 and img_pinjia2 and leaves img_pinjia3 hidden.
			// Because split drops trailing empty strings, "a.jpg," yields one image.
			String[] imgs = entity.getComment_imglist().split(",");
			for (int i = 0; i < imgs.length; i++) {
				if(i == 0){
					hView.img_pinjia1.setVisibility(View.VISIBLE);
					hView.img_pinjia1.setTag(imgs[0]);
					// A leading comma produces an empty first name: ",b.jpg" shows the default
					// image in img_pinjia1 and loads b.jpg into img_pinjia2.
					if (!TextUtils.isEmpty(hView.img_pinjia1.getTag().toString())) {
						ImageLoader.getInstance().displayImage("https://img.example/lifeService/" + imgs[0], 
								hView.img_pinjia1, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										((ImageView) view).setImageResource(R.drawable.default_image);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										// The same tag check as for the avatar: the bitmap is
										// applied only if this view still asks for imgs[0].
										if (imageUri.equals("https://img.example/lifeService/"
												+ ((ImageView) view).getTag())) {
											((ImageView) view).setImageBitmap(loadedImage);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										((ImageView) view).setImageResource(R.drawable.default_image);
									}
								});
			
					} else {
						hView.img_pinjia1.setImageResource(R.drawable.default_image);
					}
				}else if(i == 1){
					hView.img_pinjia2.setVisibility(View.VISIBLE);
					hView.img_pinjia2.setTag(imgs[1]);
					if (!TextUtils.isEmpty(hView.img_pinjia2.getTag().toString())) {
						// The second thumbnail follows the same load, tag-check and fallback steps
						// as the first, using imgs[1].
						ImageLoader.getInstance().displayImage("https://img.example/lifeService/" + imgs[1], 
								hView.img_pinjia2, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										((ImageView) view).setImageResource(R.drawable.default_image);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										if (imageUri.equals("https://img.example/lifeService/"
												+ ((ImageView) view).getTag())) {
											((ImageView) view).setImageBitmap(loadedImage);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										((ImageView) view).setImageResource(R.drawable.default_image);
									}
								});
			
					} else {
						hView.img_pinjia2.setImageResource(R.drawable.default_image);
					}
				}else if(i == 2){
					hView.img_pinjia3.setVisibility(View.VISIBLE);
					hView.img_pinjia3.setTag(imgs[2]);
					if (!TextUtils.isEmpty(hView.img_pinjia3.getTag().toString())) {
						// The third thumbnail works the same way with imgs[2]; this is the last
						// name the loop displays.
						ImageLoader.getInstance().displayImage("https://img.example/lifeService/" + imgs[2], 
								hView.img_pinjia3, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										((ImageView) view).setImageResource(R.drawable.default_image);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										if (imageUri.equals("https://img.example/lifeService/"
												+ ((ImageView) view).getTag())) {
											((ImageView) view).setImageBitmap(loadedImage);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										((ImageView) view).setImageResource(R.drawable.default_image);
									}
								});
			
					} else {
						hView.img_pinjia3.setImageResource(R.drawable.default_image);
					}
				}
			}
		}
		return convertView;
	}

	// 改变窗口透明度
	public void backgroundAlpha(float bgAlpha) {
		// Alpha runs from 0, fully transparent, to 1, opaque, and applies to the whole window. The
		// changed params take effect only when passed back through setAttributes. If mContext is
		// not an Activity, the cast throws ClassCastException.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View arg0) {
		// The handler tells the rows' buttons apart only by layout id; the row comes from the tag
		// set during getView.
		switch (arg0.getId()) {
		case R.id.btn01:
			if (getAction_listener() != null) {
				// Reached only for roles "2" and "4", the only case where getView attaches this
				// listener to btn01 and tags it.
				getAction_listener().onClickdingwei((Integer) arg0.getTag());
			}
			break;
		case R.id.btn03:
		case R.id.btn13:
		case R.id.btn23:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so no call permission is needed. An empty resource string shows a toast instead.
			String phone_num = mContext.getResources().getString(
					R.string.service_phone);
			if (phone_num != null && !(phone_num.equals(""))) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + phone_num);
				intent.setData(data);
				mContext.startActivity(intent);
			} else {
				ToastShow.getInstance(mContext).show("手机号码未填写");
			}
			break;
		case R.id.btn12:
		case R.id.btn22:
		case R.id.btn32:
			// 角色区分
			if ("2".equals(AdvDataShare.userperm)
					|| "4".equals(AdvDataShare.userperm)
					) {
				// For roles "2" and "4", the reply callback receives the row position; with no
				// callback set, the tap is ignored.
				if (getReply_listener() != null) {
					getReply_listener().onClickReply(
							(Integer) arg0.getTag());
				}
			} else {// 工人
				// For other roles, the row position selects the order, and its receive_phone is
				// dialed; a null or empty number shows a toast instead.
				String phone_num2 = content_list
						.get((Integer) arg0.getTag())
						.getReceive_phone();
				if (phone_num2 != null && !(phone_num2.equals(""))) {
					// 用intent启动拨打电话
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phone_num2);
					intent.setData(data);
					mContext.startActivity(intent);
				} else {
					ToastShow.getInstance(mContext).show("手机号码未填写");
				}
			}
			break;
		case R.id.btn33:
			// btn33 passes its row position to the quxiao callback; with no callback set, the tap
			// does nothing.
			if (getQuxiao_listener() != null) {
				getQuxiao_listener().onClickQuXiaoOrder(
						(Integer) arg0.getTag());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * One holder per inflated row caches its child views so getView need not search the view tree
	 * on every bind; it is stored as the row view's tag.
	 */
	class HolderView {
		private TextView tv_time;
		private TextView tv_state;
		private TextView tv_name;
		private TextView tv_address;
		private TextView tv_price;
		private TextView tv_time2;
		private TextView tv_remark;
		private TextView tv_count;
		private TextView tv_pinjia;
		private TextView tv_pinlun_time;
		private TextView tv_pinjia_content;
		private TextView btn01, btn03;
		private TextView btn11, btn12, btn13, btn21, btn22, btn23, btn31, btn32, btn33;
		private LinearLayout lin0,lin1,lin2,lin3,lin_pinjia,lin_img,lin_pinlun;
		private ImageView img_head;
		private ImageView rat1,rat2,rat3,rat4,rat5;
		private ImageView img_pinjia1,img_pinjia2,img_pinjia3;
	}
}
