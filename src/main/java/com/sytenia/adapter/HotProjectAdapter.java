/*
 * Binds HotProjectModel entries to rows of the hot project layout, each with a cover image,
 * category tag, title, recommendation reasons and sale price. Image paths that lack a fixed portal
 * prefix get it added before SetImageUtils loads them. Rows keep their child views in a ViewHolder
 * stored as the view's tag.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.models.HotProjectModel;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.yim.R;

import java.util.List;

public class HotProjectAdapter extends BaseAdapter {
	private List<HotProjectModel> listModel;
	private Context context;
	public HotProjectAdapter(List<HotProjectModel> listModel,Context context){
		this.listModel=listModel;
		this.context=context;
		}
	@Override
	public int getCount() {
		return listModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_hot_project2, null);
			holder=new ViewHolder();
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			holder.tv_hint=(TextView) convertView.findViewById(R.id.tv_hint);
			holder.tv_hotproject_hit=(TextView) convertView.findViewById(R.id.tv_hotproject_hit);
			holder.ptitle=(TextView) convertView.findViewById(R.id.tv_hotproject_ptitle);
			holder.preasons=(TextView) convertView.findViewById(R.id.tv_hotproject_preasons);
			holder.saleprice=(TextView) convertView.findViewById(R.id.tv_saleprice);
			holder.pservicefree=(TextView) convertView.findViewById(R.id.tv_pservicefee);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(listModel!=null&&listModel.size()>0){
			// Alpha 123 out of 255 leaves the hint background a little under half opaque.
			holder.tv_hint.getBackground().setAlpha(123);
			String iv_url=listModel.get(position).getCpicurl();
			// A URL already containing the portal prefix is used as is; any other value is taken
			// as a relative path, e.g. "img/a.jpg" is loaded as the prefix followed by
			// "img/a.jpg".
			if(iv_url.contains("http://m.portal.example/")){
				SetImageUtils.setImage(iv_url, holder.iv, context);
			}else{
				SetImageUtils.setImage("http://m.portal.example/"+iv_url, holder.iv, context);
			}
			String ptitle=listModel.get(position).getPtitle();
			String preasons=listModel.get(position).getPreasons();
			// The price is shown after a yen sign and a space.
			String saleprice="￥ "+listModel.get(position).getSaleprice();
			String tag=listModel.get(position).getTag();
			// Category codes "1" to "4" become bracketed labels, e.g. "2" becomes [海外置业]; other
			// codes are shown unchanged and a null code leaves the field as it was.
			if(tag!=null){
				if(tag.equals("1")){
					tag="[投资移民]";
				}else if(tag.equals("2")){
					tag="[海外置业]";
				}else if(tag.equals("3")){
					tag="[技术移民]";
				}else if(tag.equals("4")){
					tag="[留学移民]";
				}
				holder.tv_hotproject_hit.setText(tag);
			}
			holder.ptitle.setText(ptitle);
			holder.preasons.setText(preasons);
			holder.saleprice.setText(saleprice);
		}
		return convertView;
	}
	/**
	 * Caches the row's child views, found once when the row is inflated.
	 */
	public static class ViewHolder{
		ImageView iv;
		TextView tv_hint;
		TextView tv_hotproject_hit;
		TextView ptitle;
		TextView preasons;
		TextView saleprice;
		TextView pservicefree;
	}
}
