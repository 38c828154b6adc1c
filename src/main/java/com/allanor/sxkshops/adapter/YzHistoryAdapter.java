/*
 * Feeds order history rows to a list view: addDataToList replaces the backing list wholesale, and
 * getCount and getItem read that list by position. getView inflates a row only once, caches its
 * five child views in a Holder stored as the view's tag, then fills them from the YzHistory at
 * that position. The price and time strings are reformatted for display.
 */
package com.allanor.sxkshops.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanor.sxkshops.R;
import com.allanor.sxkshops.entity.YzHistory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class YzHistoryAdapter extends BaseAdapter{
	private Context context;
	private List<YzHistory> list;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	Holder holder = null;
	public YzHistoryAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<YzHistory>();
	}
	
	public void addDataToList(List<YzHistory> list){
		// Both branches end the same way: the old rows are dropped and only the given items
		// remain.
		if (this.list.size() != 0) {
			this.list.clear();
			this.list.addAll(list);
		}else {
			this.list.addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.listview_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.history_image);
			holder.tv_tiHuoQue = (TextView) convertView.findViewById(R.id.history_tihuo);
			holder.tv_dingdanNum = (TextView) convertView.findViewById(R.id.history_dingdan);
			holder.tv_dingDanPrice = (TextView) convertView.findViewById(R.id.history_price);
			holder.tv_dingDanTime = (TextView) convertView.findViewById(R.id.history_time);
			convertView.setTag(holder);
		}
		// Runs for new and recycled rows alike, so holder always matches convertView.
		holder = (Holder) convertView.getTag();
		holder.image.setImageResource(R.mipmap.icon_ticket);
		holder.tv_tiHuoQue.setText(list.get(position).getTihuoQue());
		holder.tv_dingdanNum.setText("订单号："+list.get(position).getDingdanNum());
		// price is stored in fen; show it in yuan
		BigDecimal bd = new BigDecimal(list.get(position).getDingdanPrice());
        // Dividing by 100 always terminates, so divide needs no rounding mode: "1250" shows as
        // ¥12.5 and "1200" as ¥12.
        holder.tv_dingDanPrice.setText("订单金额：¥"+bd.divide(new BigDecimal("100")));

        String time = list.get(position).getTime();
        // Cuts the text at the last dot, so "12:30:45.0" shows as "12:30:45"; text without a dot
        // is shown whole.
        if(time.lastIndexOf(".") != -1){
            holder.tv_dingDanTime.setText(time.substring(0,time.lastIndexOf(".")));
        }else{
            holder.tv_dingDanTime.setText(time);
        }
		return convertView;
	}
	
	public class Holder{
		private ImageView image;
		private TextView tv_tiHuoQue,tv_dingDanPrice,tv_dingdanNum,tv_dingDanTime;
	}
}
